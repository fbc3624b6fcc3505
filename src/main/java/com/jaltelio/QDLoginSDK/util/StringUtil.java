/*
 * Static null and blank checks for strings, plus a split on a literal token.
 */
package com.jaltelio.QDLoginSDK.util;

import java.util.Vector;

public class StringUtil {

	/**
	 * Only null counts: "" and "  " both return false.
	 */
	public static boolean isNull(String str) {
		return str == null;
	}

	/**
	 * Trims characters up to a space before checking, whereas the CharSequence overload uses
	 * Character.isWhitespace; a String argument selects this overload.
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isBlank(CharSequence cs) {
		int strLen;
		if (cs == null || (strLen = cs.length()) == 0) {
			return true;
		}
		for (int i = 0; i < strLen; i++) {
			if (!Character.isWhitespace(cs.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Splits on the token as plain text, not a regex, and keeps empty pieces: "a||b" gives
	 * ["a","","b"], "a|" gives ["a",""], and text without the token gives a one-element array.
	 */
	public static String[] split(String source, String token) {
		// 声明存放字符串的容器
		Vector<String> classifyValue = new Vector<String>();
		// 记录用识别符分割出的字符
		String rValue;
		// 记录当前操作字符串的首字符在原字符串中的位置
		int startIndex = 0;
		// 记录当前操作字符串的尾字符在原字符串中的位置
		int endIndex = 0;
		// 记录识别符在原字符串中的位序
		int length = 0;
		// 找到第一个识别符的位序
		length = source.indexOf(token);
		// 根据第一个识别符位序进行分割
		while (length < source.length() && length != -1) {
			// 得到识别符分割得到的字符
			rValue = source.substring(startIndex, length);
			// 将识别符分割的字符存放进容器内
			classifyValue.addElement(rValue);
			// 标记原字符串中已经分割的字符串的位置
			endIndex = length + token.length();
			// 将开始位置标记到结束符之后，以进行下一次分割
			startIndex = endIndex;
			length = source.indexOf(token, endIndex);
		}
		// 将原字符串剩余的子字符串放入容器
		rValue = source.substring(startIndex);
		classifyValue.addElement(rValue);
		// 定义返回值
		String[] sRet = new String[classifyValue.size()];
		// 将容器中的字符串复制到数组
		for (int i = 0; i < classifyValue.size(); i++) {
			sRet[i] = classifyValue.elementAt(i);
		}
		// 返回结果
		return sRet;
	}
}
