/*
 * Unquotes a single CSV cell. escape hands the whole string to writeEscaped, which makes one
 * translateCsvCell call that consumes every code point at index 0. A value wrapped in double
 * quotes loses its outer quotes, and has each doubled quote collapsed, only when the inner text
 * holds a comma, quote, CR or LF. Any other value is written back unchanged. For example the cell
 * "a,""b""" becomes a,"b" while "abc" is returned with its quotes.
 */
package com.app.utils;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

public class CsvEscaper {
    private static final String QUOTE = String.valueOf('"');
    private static final char[] SPECIAL_CHARS = {',', '"', '\r', '\n'};

    /**
     * Reports whether any search char occurs in the sequence. A high surrogate matches only
     * together with the following char in both arrays, which cannot apply to SPECIAL_CHARS. Text
     * that isEmptyOrNull rejects, including the literal "null", yields false, so a quoted "null"
     * keeps its quotes.
     */
    private static boolean containsAny(CharSequence charSequence, char... searchChars) {
        if (MiscUtils.isEmptyOrNull(charSequence.toString()) || MiscUtils.isEmptyArray(searchChars)) {
            return false;
        } else {
            int csLength = charSequence.length();
            int searchLength = searchChars.length;
            int csLast = csLength - 1;
            int searchLast = searchLength - 1;

            for(int i = 0; i < csLength; ++i) {
                char ch = charSequence.charAt(i);

                for(int j = 0; j < searchLength; ++j) {
                    if (searchChars[j] == ch) {
                        if (!Character.isHighSurrogate(ch)) {
                            return true;
                        }

                        if (j == searchLast) {
                            return true;
                        }

                        if (i < csLast && searchChars[j + 1] == charSequence.charAt(i + 1)) {
                            return true;
                        }
                    }
                }
            }

            return false;
        }
    }

    /**
     * Replaces up to max occurrences from left to right. A negative max keeps counting down past
     * zero, so it acts as unlimited. The builder is presized for the growth of at most 64
     * replacements, or 16 when unlimited. A shrinking replacement such as "" to " adds nothing to
     * the size.
     */
    private static String replaceWithLimit(String inText, String searchString, String replacement, int max) {
        if (MiscUtils.isEmptyOrNull(inText) || MiscUtils.isEmptyOrNull(searchString) || replacement == null || max == 0) {
            return inText;
        } else {
            int start = 0;
            int end = inText.indexOf(searchString, start);
            if (end == -1) {
                return inText;
            } else {
                int replLength = searchString.length();
                int increase = replacement.length() - replLength;
                increase = increase < 0 ? 0 : increase;
                increase *= max < 0 ? 16 : (max > 64 ? 64 : max);

                StringBuilder buf;
                for(buf = new StringBuilder(inText.length() + increase); end != -1; end = inText.indexOf(searchString, start)) {
                    buf.append(inText.substring(start, end)).append(replacement);
                    start = end + replLength;
                    --max;
                    if (max == 0) {
                        break;
                    }
                }

                buf.append(inText.substring(start));
                return buf.toString();
            }
        }
    }

    /**
     * Only index 0 is accepted. The return value counts every code point of the input, so
     * writeEscaped finishes after this first call. The length must exceed 1 so that a lone quote
     * is not taken as both the opening and the closing quote.
     */
    private static int translateCsvCell(CharSequence input, int index, Writer out) throws IOException {
        if (index != 0) {
            throw new IllegalStateException("CsvUnescaper should never reach the [1] index");
        } else if (input.length() > 1 && input.charAt(0) == '"' && input.charAt(input.length() - 1) == '"') {
            CharSequence quoteless = input.subSequence(1, input.length() - 1);
            String s = quoteless.toString();
            if (containsAny(s, SPECIAL_CHARS)) {
                out.write(replaceWithLimit(s, QUOTE + QUOTE, QUOTE, -1));
            } else {
                out.write(input.toString());
            }

            return Character.codePointCount(input, 0, input.length());
        } else {
            out.write(input.toString());
            return Character.codePointCount(input, 0, input.length());
        }
    }
    public static String escape(String str) {
        if (str == null) {
            return null;
        } else {
            try {
                StringWriter writer = new StringWriter(str.length() * 2);
                writeEscaped(str, writer);
                return writer.toString();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static void writeEscaped(CharSequence input, Writer out) throws IOException {
        if (out == null) {
            throw new IllegalArgumentException("The Writer must not be null");
        } else if (input != null) {
            int pos = 0;
            int len = input.length();

            while (pos < len) {
                int consumed = translateCsvCell(input, pos, out);
                if (consumed == 0) {
                    char c1 = input.charAt(pos);
                    out.write(c1);
                    ++pos;
                    if (Character.isHighSurrogate(c1) && pos < len) {
                        char c2 = input.charAt(pos);
                        if (Character.isLowSurrogate(c2)) {
                            out.write(c2);
                            ++pos;
                        }
                    }
                } else {
                    // Converts the consumed code point count back to char positions, so a
                    // surrogate pair advances pos by two.
                    for(int i = 0; i < consumed; ++i) {
                        pos += Character.charCount(Character.codePointAt(input, pos));
                    }
                }
            }

        }
    }


}
