/*
 * Stand-in for the reader engine's text helper (text.StringUtil2), which no registry serves.
 */
package text;

public class StringUtil2 {
    /** A title as one line: line breaks and runs of blanks become one space, ends trimmed. */
    public static String clean(String text) {
        return text.replaceAll("[\\s\\u3000]+", " ").trim();
    }
}
