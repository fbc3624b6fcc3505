/*
 * Builds string arrays of evenly stepped numbers and finds the position of a value in such an
 * array.
 */
package app.author.competition.room;

import android.text.TextUtils;

public class NumberRangeUtils {
    /**
     * 创建数字范围数组
     */
    public static String[] buildNumberRange(int min, int max, int step) {
        // The count is (max - min) / step + 1 with integer division. For example, (0, 7, 3) gives
        // 3 entries: "0", "3", "6". A zero step throws ArithmeticException, and a negative count
        // throws NegativeArraySizeException.
        int length = (max - min) / step + 1;
        String[] numberRange = new String[length];
        for (int i = 0; i < length; i++) {
            numberRange[i] = String.valueOf(min);
            min = min + step;
        }
        return numberRange;
    }

    /**
     * 创建数字范围数组，个位数自动补0
     */
    public static String[] buildPaddedNumberRange(int min, int max, int step) {
        int length = (max - min) / step + 1;
        String[] numberRange = new String[length];
        for (int i = 0; i < length; i++) {
            String number = String.valueOf(min);
            // Only one-character strings are padded, so 0–9 become "00"–"09" while "-5" stays as
            // it is.
            if (number.length() == 1) {
                number = "0" + number;
            }
            numberRange[i] = number;
            min = min + step;
        }
        return numberRange;
    }

    /**
     * 从数字范围数组中定位指定元素的位置
     */
    public static int indexOfValue(String[] numbers, String number) {
        if (numbers == null || TextUtils.isEmpty(number)) {
            // Null input, an empty value and no match all return 0, the same result as a match at
            // the first position.
            return 0;
        }
        for (int i = 0; i < numbers.length; i++) {
            if (number.equals(numbers[i])) {
                return i;
            }
        }
        return 0;
    }
}
