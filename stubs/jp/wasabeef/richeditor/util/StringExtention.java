/* Part of the stand-in for the rich-text editor library that the app's WRRichEditor extends (no registry serves this fork): only the members that the app calls. */
package jp.wasabeef.richeditor.util;

public class StringExtention {

    /** Null-safe equality: two nulls are equal. */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
