/*
 * Static string helpers: emptiness checks, whitespace removal, turning tagged body text into plain
 * text, MD5 hex digests, Chinese numerals, thousand-separated formatting and turning a picked
 * image Uri into a file path. Many public methods only forward to one implementation, so changing
 * that implementation changes every alias with it. toChineseNumeral splits a number into
 * four-digit sections through chineseOf and spells each section with sectionToChinese.
 */
package com.app.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DecimalFormat;

/**
 * 字符串工具：判空、裁剪、正文清理、MD5、卷序号的中文数字。
 */
public class StringUtils {

    private static final String[] CN_DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] CN_UNITS = {"", "十", "百", "千"};
    private static final String[] CN_SECTIONS = {"", "万", "亿", "万亿", "亿亿"};

    /** 与 MiscUtils.isEmptyOrNull 相同：null、空串和字面量 "null" 都算空。 */
    public static boolean isEmpty(CharSequence str) {
        // contentEquals compares the whole content, so "null" counts as empty but "nulls" or "
        // null" does not.
        return str == null || str.length() == 0 || "null".contentEquals(str);
    }

    public static boolean isNullOrEmpty(CharSequence str) {
        return isEmpty(str);
    }

    public static boolean isBlank(CharSequence str) {
        // Unlike isEmpty, the text "null" is not blank here; String.trim only strips characters up
        // to U+0020, so a string of full-width spaces is not blank either.
        return str == null || str.toString().trim().length() == 0;
    }

    public static boolean isValid(CharSequence str) {
        return !isBlank(str);
    }

    public static boolean isDigitsOnly(CharSequence str) {
        // TextUtils.isDigitsOnly returns true for an empty sequence, so the isEmpty check is what
        // makes "" fail.
        return !isEmpty(str) && TextUtils.isDigitsOnly(str);
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    public static String safeString(String str) {
        return nullToEmpty(str);
    }

    public static String toNonNull(String str) {
        return nullToEmpty(str);
    }

    /** 与 MiscUtils.removeWhitespace 相同：去掉空格、制表、回车换行和全角空格；null 视为空串。 */
    public static String trim(String str) {
        if (str == null) {
            return "";
        }
        // Removes whitespace everywhere, not only at the ends: " a b\n" becomes "ab".
        return str.replaceAll("[ \t\r\n\u3000]", "");
    }

    public static String trimText(String str) {
        return trim(str);
    }

    public static String trimTitle(String str) {
        return trim(str);
    }

    public static String normalize(String str) {
        return trim(str);
    }

    public static String filterContent(String content) {
        return trim(content);
    }

    /** 正文的纯文本：段落标签换成换行，其余标签与实体去掉。 */
    public static String getPlainText(String content) {
        if (content == null) {
            return "";
        }
        // Line breaks are put in before the tag-stripping pass removes every remaining tag, and
        // &amp; is decoded last, so "&amp;lt;" ends as "&lt;" rather than "<".
        return content.replaceAll("(?i)<br\\s*/?>", "\n")
                .replaceAll("(?i)</p>", "\n")
                .replaceAll("<[^>]+>", "")
                .replace("&nbsp;", " ")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&amp;", "&");
    }

    public static String toPlainText(String content) {
        return getPlainText(content);
    }

    public static String clean(String content) {
        return getPlainText(content);
    }

    public static String cleanText(String content) {
        return getPlainText(content);
    }

    /** 小写十六进制 MD5，null 视为空串。 */
    public static String md5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(nullToEmpty(str).getBytes(StandardCharsets.UTF_8));
            // Signum 1 reads the digest as a positive number, and %032x pads with leading zeros so
            // the result is always 32 characters.
            return String.format("%032x", new BigInteger(1, bytes));
        } catch (Exception e) {
            // An empty string, not null, signals that the digest could not be computed.
            return "";
        }
    }

    public static String getMd5(String str) {
        return md5(str);
    }

    /** 卷序号等写成中文数字，如 12 -> 十二、105 -> 一百零五。 */
    public static String toChineseNumeral(long number) {
        if (number == 0) {
            return CN_DIGITS[0];
        }
        if (number < 0) {
            return "负" + toChineseNumeral(-number);
        }
        String text = chineseOf(number, 0);
        // Drops the leading 一 of 一十 only at the very start: 12 gives 一十二 and becomes 十二, while 112
        // stays 一百一十二.
        return text.startsWith("一十") ? text.substring(1) : text;
    }

    private static String chineseOf(long number, int section) {
        // Recurses on the part above each four-digit section first, so higher sections come out on
        // the left; section picks the suffix from CN_SECTIONS (0 none, 1 万, 2 亿).
        long high = number / 10000;
        int low = (int) (number % 10000);
        if (high == 0) {
            return sectionToChinese(low) + (low == 0 ? "" : CN_SECTIONS[section]);
        }
        // A 零 bridges the gap when the lower section has fewer than four digits: 10005 gives 一万
        // plus 零五, which is 一万零五.
        String lowText = low == 0 ? "" : (low < 1000 ? CN_DIGITS[0] : "") + sectionToChinese(low) + CN_SECTIONS[section];
        return chineseOf(high, section + 1) + lowText;
    }

    private static String sectionToChinese(int part) {
        StringBuilder builder = new StringBuilder();
        // zero makes a run of zeros produce one 零, and zeros at the low end are skipped because
        // the builder is still empty; 105 builds 五, then 零五, then 一百零五, and 1001 gives 一千零一.
        boolean zero = false;
        for (int unit = 0; part > 0; unit++) {
            int digit = part % 10;
            if (digit == 0) {
                if (builder.length() > 0 && !zero) {
                    builder.insert(0, CN_DIGITS[0]);
                    zero = true;
                }
            } else {
                builder.insert(0, CN_DIGITS[digit] + CN_UNITS[unit]);
                zero = false;
            }
            part /= 10;
        }
        return builder.toString();
    }

    public static String toChineseNumber(long number) {
        return toChineseNumeral(number);
    }

    public static String numberToText(long number) {
        return toChineseNumeral(number);
    }

    public static String formatNumber(long number) {
        return toChineseNumeral(number);
    }

    /** 与 MiscUtils.formatThousands 相同：千分位、不留小数，如 1234567.0 -> 1,234,567。 */
    public static String formatNumber(double number) {
        // BigDecimal keeps the double's exact value and DecimalFormat rounds half-even, so 2.5
        // gives "2" and 3.5 gives "4"; NaN or an infinity makes the BigDecimal constructor throw
        // NumberFormatException.
        return new DecimalFormat(",###,##0").format(new BigDecimal(number));
    }

    public static String formatDouble(double number) {
        return formatNumber(number);
    }

    /** 选图返回的 Uri 换成文件路径。 */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already carries its path, so no query is made.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        // Try-with-resources closes the cursor; a null cursor, an empty result or a missing DATA
        // column all fall through to the end.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            Logger.e("StringUtils", "getPathFromUri: " + e.getMessage());
        }
        // Whenever the query yields nothing, the Uri's own path is returned instead.
        return uri.getPath();
    }

    public static String getRealPath(Context context, Uri uri) {
        return getPathFromUri(context, uri);
    }
}
