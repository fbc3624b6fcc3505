/*
 * Counts text units for getCharCount after HTML entities are unescaped. Whitespace and em dashes
 * are skipped, each run of printable ASCII counts once and splits after a double hyphen, and every
 * other char counts once. setText must precede counting, because the helpers bound their scans by
 * the length field it sets from the unescaped text. normalizeLineBreaks separately cleans up line
 * breaks and invisible spaces.
 */
package com.app.utils;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;

public class TextCounter {

    String text;
    String whitespaceChars = "\u3000\n\r\t ";
    String hyphenChars = "-";
    String emDashChar = "—";

    int length;
    int position = 0;
    int minChar = 0x21;
    int maxChar = 0x7e;

    public int getCharCount() {
        return countCharacters();
    }

    boolean isWhitespaceAtPosition() {
        return whitespaceChars.indexOf(text.charAt(position)) > -1;
    }
    boolean isSpaceOrDashAtPosition() {
        return isWhitespaceAtPosition() || emDashChar.indexOf(text.charAt(position)) > -1;
    }

    boolean isVisibleCharAtPosition() {
        char c = text.charAt(position);
        // Covers printable ASCII from ! to ~ plus U+00A7. Chars outside this range, such as CJK,
        // fall through and count one each.
        return (c >= minChar && c <= maxChar)
                || (c == 0xa7);
    }

    void advanceOverHyphens() {
        while ((++position < length) && (hyphenChars
                .indexOf(text.charAt(position)) > -1));
    }

    // Skips a run of visible characters, stopping after a double hyphen
    void skipHyphenSequence() {
        // Leaves position on the first char after the unit. For ab--cd it stops at c, so that text
        // counts as two units.
        for (;;) {
            if (position != 0) {
                if ((hyphenChars.indexOf(text.charAt(position)) > -1)
                        && (hyphenChars.indexOf(text.charAt(position - 1)) > -1)) {
                    advanceOverHyphens();
                    break;
                }
            } else if (length > 1) {
                if ((hyphenChars.indexOf(text.charAt(position)) > -1)
                        && (hyphenChars.indexOf(text.charAt(position + 1)) > -1)) {
                    advanceOverHyphens();
                    break;
                }
            } else if (length == 1) {
                position++;
                break;
            }
            if (++position >= length) {
                break;
            }
            if (!isVisibleCharAtPosition()) {
                break;
            }
        }
    }
    String replaceString(String source, String pattern,String replacement)
    {
        if (source == null || pattern == null || replacement == null ||
                pattern.length() == 0) {
            return source;
        }
        int index = source.indexOf(pattern);
        if (index < 0) {
            return source;
        }
        // Capacity doubles only when the replacement is longer; the builder grows past it anyway
        // if needed.
        int newCapacity = replacement.length() > pattern.length() ?
                    source.length() * 2 : source.length();
        StringBuilder result = new StringBuilder(newCapacity);
        int lastEnd = 0;
        while (index >= 0) {
            result.append(source, lastEnd, index).append(replacement);
            lastEnd = index + pattern.length();
            index = source.indexOf(pattern, lastEnd);
        }
        result.append(source, lastEnd, source.length());
        return result.toString();
    }
    public void setText(String text) {
        this.text = text;
        this.position = 0;

        this.length = (StringEscapeUtils.unescapeHtml4(text)==null) ? 0 : StringEscapeUtils.unescapeHtml4(text).length();
    }

    static final Pattern NEWLINE_PATTERN = Pattern.compile("(\r\n)+");
    private static final Pattern ZERO_WIDTH_PATTERN = Pattern.compile("[\\u200b-\\u200d]");
    private static final Pattern WHITESPACE_PATTERN = Pattern.compile("[\\u2000-\\u200a]");

    /**
     * Turns every CRLF, CR or LF into one CRLF and collapses runs of them, so a, CR, CR, b becomes
     * a, CRLF, b. It then maps U+2000-U+200A to spaces, deletes U+200B-U+200D and trims. A null
     * text throws at replaceAll.
     */
    public String normalizeLineBreaks(String text) {
        text=replaceString(text,"\r\n","\n");
        text=text.replaceAll("\r","\n");
        text=text.replaceAll("\n","\r\n");
        text= NEWLINE_PATTERN.matcher(text).replaceAll("\r\n");
        text= WHITESPACE_PATTERN.matcher(text).replaceAll(" ");
        text=ZERO_WIDTH_PATTERN.matcher(text).replaceAll("");
        return text.trim();
    }

    public int countCharacters() {
        if (text == null) return 0;
        // The field holds the unescaped text only while counting; the original is restored after.
        String originalText = text;
        text = StringEscapeUtils.unescapeHtml4(text);
        int textLength = text.length();
        position = 0;

        int count = 0;
        while (position < textLength) {
            if (isSpaceOrDashAtPosition()) {
                position++;
                continue;
            }
            if (isVisibleCharAtPosition()) {
                skipHyphenSequence();
            } else {
                position++;
            }
            // Hello 世界 counts as three: Hello once, the space skipped, and each CJK char once.
            count++;
        }
        text = originalText;
        return count;
    }
}
