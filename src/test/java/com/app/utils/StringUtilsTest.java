/*
 * Checks StringUtils' emptiness, trimming, numeral, hash and number helpers, along with
 * NumberFormatter's count display, against fixed expected outputs.
 */
package com.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void emptyIncludesNullAndTheWordNull() {
        assertTrue(StringUtils.isEmpty(null));
        assertTrue(StringUtils.isEmpty(""));
        assertTrue(StringUtils.isEmpty("null"));
        assertFalse(StringUtils.isEmpty(" "));
        // A title of spaces only counts as empty once the whitespace is removed.
        assertTrue(StringUtils.isEmpty(StringUtils.trim(" \u3000\t\n ")));
        assertEquals("第一章开始", StringUtils.trim(" 第一章 \u3000开始\n"));
    }

    @Test
    public void volumeNumbersReadInChinese() {
        assertEquals("一", StringUtils.toChineseNumeral(1));
        assertEquals("十", StringUtils.toChineseNumeral(10));
        assertEquals("十五", StringUtils.toChineseNumeral(15));
        assertEquals("二十", StringUtils.toChineseNumeral(20));
        assertEquals("一百零五", StringUtils.toChineseNumeral(105));
        // Inside a larger number, ten keeps its leading 一, unlike 10 on its own. A run of zeros
        // reads as a single 零, as in 105 and 10001.
        assertEquals("一千零一十", StringUtils.toChineseNumeral(1010));
        assertEquals("一万零一", StringUtils.toChineseNumeral(10001));
    }

    @Test
    public void contentHashAndAmounts() {
        // md5 returns 32 lowercase hex digits, and null hashes the same as the empty string.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", StringUtils.md5("abc"));
        assertEquals(StringUtils.md5(""), StringUtils.md5(null));
        // formatNumber groups thousands with commas and rounds 1234567.5 up to 1,234,568.
        assertEquals("1,234,568", StringUtils.formatNumber(1234567.5));
        assertEquals("第一章", StringUtils.getPlainText("<p>第一章</p>").trim());
    }

    @Test
    public void countsShowGroupedOrInTenThousands() {
        assertEquals("0", NumberFormatter.formatLargeNumber(0, "0"));
        assertEquals("9,999", NumberFormatter.formatLargeNumber(9999, "0"));
        assertEquals("1万", NumberFormatter.formatLargeNumber(10000, "0"));
        // From 10000 on, counts show in 万 with one decimal. 12999 is 1.2999万 and shows as 1.2万, so
        // the extra digits are cut, not rounded to 1.3.
        assertEquals("1.2万", NumberFormatter.formatLargeNumber(12999, "0"));
        assertEquals("12,345", NumberFormatter.formatNumericString("12345"));
        // A string that is not numeric comes back unchanged.
        assertEquals("abc", NumberFormatter.formatNumericString("abc"));
    }
}
