/*
 * Declares static string, number and date helpers whose bodies are all native. The class keeps no
 * fields, so on the Java side the helpers share no state and can be called in any order once the
 * class is initialized. Several names are overloaded, such as fixTime with one or two parameters.
 */
package com.ixlefen.allavo.ui.utils;

import java.util.Date;

import shellsuperv.vmppro;

public class StringUtil {

    static {
        // This block runs once, when the class is first initialized. The JVM does that before any
        // of the static native methods below can run. It passes 21 ids to vmppro.init, counting
        // down from 1299 to 1279.
        vmppro.init(1299);
        vmppro.init(1298);
        vmppro.init(1297);
        vmppro.init(1296);
        vmppro.init(1295);
        vmppro.init(1294);
        vmppro.init(1293);
        vmppro.init(1292);
        vmppro.init(1291);
        vmppro.init(1290);
        vmppro.init(1289);
        vmppro.init(1288);
        vmppro.init(1287);
        vmppro.init(1286);
        vmppro.init(1285);
        vmppro.init(1284);
        vmppro.init(1283);
        vmppro.init(1282);
        vmppro.init(1281);
        vmppro.init(1280);
        vmppro.init(1279);
    }

    /**
     * 时间转换
     */
    public static native String getTime(long millis);

    /**
     * 时间转换
     */
    public static native String getTime2(long millis);

    /**
     * 时间转换
     */
    public static native String[] getTime3(long millis);


    /**
     * 判断字符串是否为空字符串或全部由空格组成
     */
    public static native boolean isBlank(String str);


    /**
     * 处理字符串中的空格
     */
    public static native String nbspToSpace(String str);

    /**
     * 如果是null返回空字符串
     */

    public static native String fixNullStringToEmpty(String str);

    /**
     * 将数值转换为百分比
     *
     */
    public static native String fixStrPrecent(float floatStr);


    /**
     * 格式化金额数值
     *
     */
    public static native String formatNumToMoney(String str);


    /**
     * 检测String是否全部由数字组成
     */
    public static native boolean isNumeric(String s);

    /**
     * 将毫秒转为天格式输出
     */
    public static native String fixTime(long ml);

    /**
     * 将毫秒数转为天格式输出
     */
    public static native String fixTime1(long ml);

    /**
     * 将毫秒数转为天格式输出
     */
    public static native String fixTime(long ml, String event);


    /**
     * Private, so only code inside this class can call it. None of the Java shown here calls it.
     */
    private static native String getIntTime(String str);

    /**
     * 时间转换
     */
    public static native String getDate(String str);

    /**
     * 时间转换
     */
    public static native String getDate2(String str);

    /**
     * Each of these three formatters takes a java.util.Date and returns a String. The format is
     * decided in native code.
     */
    public static native String formatDate(Date date);

    public static native String formatData2(Date date);

    public static native String formatData3(Date date);

    /**
     * 补位
     */
    public static native String padRight(String src, int len, char ch);

    /**
     * 判断字符串包含字符数量
     */
    public static native int findStrContainsCount(String str, String subStr);


    /**
     * 判断两个字符串是否相等, 忽略大小写
     */
    public static native boolean equalsIgnoreCase(String str1, String str2);

}
