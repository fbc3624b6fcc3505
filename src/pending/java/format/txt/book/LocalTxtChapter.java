/*
 * Extends TxtChapter with one mutable int field, charLen, starting at zero.
 */
package format.txt.book;

public class LocalTxtChapter extends TxtChapter {
    public int charLen = 0;
}
