/*
 * Groups helpers for decoding the stored voice-input config, text clean-up and punctuation
 * conversion, digit and number formatting, MD5 hex digests, resolving image URIs to file paths,
 * empty checks and Chinese numerals up to ten thousand.
 */
package com.app.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.app.application.App;
import com.app.beans.me.UserInfo;
import com.app.beans.write.VoiceConfig;
import com.app.commponent.PerManager;
import com.app.utils.prefs.PreferenceUtils;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class MiscUtils {

	public static VoiceConfig loadVoiceConfig(){
		try {
			String result = (String)PreferenceUtils.getPreference(
                    "PERSISTENT_DATA",
                    PerManager.Key.VOICE_INPUT_CONFIG.toString(),
                    "");
			if(MiscUtils.isEmptyOrNull(result)){
				return null;
			}
			// Moves the last five characters to the front before Base64 decoding. For length 20
			// the result is chars 15-19, then 0-9, then 10-14. Stored text shorter than ten chars
			// throws here, and the catch returns null.
			int pos1 = result.length() - 5;
			int pos2 = result.length() - 10;
			result = result.substring(pos1, result.length()) + result.substring(0, pos2) + result.substring(pos2, pos1);
			result = new String(Base64.decode(result.getBytes(),Base64.DEFAULT));
			int uidLength = UserInfo.getAuthorid((App.getInstance())).length();
			// Drops a trailing part as long as the current author id before parsing the JSON.
			result = result.substring(0, result.length()  - uidLength);
			Logger.info("Util"," result ="+result);
			return GsonUtil.getGson().fromJson(result, VoiceConfig.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String toFullWidthPunctuation(String externalization){
		if (externalization == null || externalization.length() <= 0) return externalization;
		// CsvEscaper runs first. Then spaces, ideographic spaces and tabs are removed, commas,
		// periods, apostrophes and entity quotes become full-width marks, and each newline run
		// becomes one newline plus a two-char ideographic indent. Because periods are converted
		// first, "a...b" becomes three ideographic stops and then "a.b".
		return CsvEscaper.escape(externalization).replaceAll(" ","").replaceAll("　", "")
				.replaceAll("\\t", "").replaceAll(",", "，")
				.replaceAll("\\.", "。").replaceAll("'", "‘").replaceAll("&amp;quot;", "“").replaceAll("&quot;", "“")
				.replaceAll("&amp;#039;", "‘").replaceAll("&#039;","’")
				.replaceAll("[\n]+","\n　　").replaceAll("。。。",".");
	}


	public static String stripNonDigits(final String input){

		return Pattern.compile("[^0-9]").matcher(input).replaceAll("").trim();
	}

	public static String formatThousands(double value){

		BigDecimal bd = new BigDecimal(value);
		// Prints no fraction digits and uses default half-even rounding on the exact binary value,
		// so 1234567.5 gives "1,234,568".
		DecimalFormat df = new DecimalFormat(",###,##0");
		return df.format(bd);
	}

	public static String codePointToString(final int codePoint){

		return new String(Character.toChars(codePoint));
	}
	public static String md5Hex (String message) {
		// Stays empty if MD5 is unavailable, so the method then returns an empty string.
		byte[] digest = new byte[0];
		try {
			MessageDigest md =
					MessageDigest.getInstance("MD5");
			digest = md.digest(message.getBytes());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		StringBuilder builder = new StringBuilder(40);
		for (byte b : digest) {

			int value = 0;

			value = b & 0xff;
			// Bytes below 16 get a leading zero, so 0x0a becomes "0a" and every byte is two hex
			// digits.
			if ((value >> 4) == 0x00 )
				builder.append("0").append (Integer.toHexString(value));
			else builder.append (Integer.toHexString(value));
		}
		return builder.toString();
	}
	/**
	 * helper to retrieve the path of an image URI
	 */
	public static String getRealPathFromUri(Activity context, Uri uri) {
		String path = null;


		// A file URI is looked up in the MediaStore images table by its decoded path. The last
		// matching row's DATA replaces the path, and with no match the decoded path itself is
		// returned.
		if ("file".equals(uri.getScheme())) {
			path = uri.getEncodedPath();
			if (path != null) {
				path = Uri.decode(path);
				ContentResolver cr = context.getContentResolver();
				StringBuffer buff = new StringBuffer();
				buff.append("(").append(MediaStore.Images.ImageColumns.DATA).append("=").append("?").append(")");
				Cursor cur = cr.query( MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA},
						buff.toString(),
						new String[]{path},
						null);
				int index = 0;
				int dataIdx = 0;
				if (cur != null) {
					try {
						cur.moveToFirst();
						while (!cur.isAfterLast()) {
							index = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
							dataIdx = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
							path = cur.getString(dataIdx);
							cur.moveToNext();
						}
					} finally {
						cur.close();
					}
				}
				if (index != 0) {
					Uri tUri = Uri.parse("content://media/external/images/media/" + index);
					System.out.println("temp uri is :" + tUri);
				}

			}
			if (path != null)
				return path;
		} else if ("content".equals(uri.getScheme())) {
			// A content URI is resolved from the DATA column of its first row; any other scheme
			// returns null.
			String[] projection = {MediaStore.Images.Media.DATA};
			Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						path = cursor.getString(columnIndex);
					}
				} finally {
					cursor.close();
				}
			}
		}


		return path;
	}

	public static boolean isEmptyOrNull(final String str) {
		// The literal text "null" counts as empty.
		return (str == null || str.isEmpty() || "null".equals(str));
	}
	public static boolean isEmptyArray(final char[] list) {
		return !(list != null && list.length != 0);
	}

	/**
	 * 将数字转化为大写 只支持0-10000以内的数字
	 *
	 * @param num
	 *            转换的数字
	 */
  public static String toChineseNumeral(long num) {
	    String[] nums = { "零", "一", "二", "三", "四", "五", "六", "七", "八", "九" };
	    String[] unit = { "", "十", "百", "千", "万", "十", "百", "千", "亿" };

	    if (num < 0 || num > 10000) {
	        throw new IllegalArgumentException("参数必须是大于等于 0，小于 10000 的整数！");
	    }
	    // 转换为字符串
	    String numStr = new Long(num).toString();

		String result = "";

		int pos = 0;
		boolean pad = true;

		// Walks the digits from the lowest. A zero after a nonzero lower digit adds one 零, and pad
		// stops trailing zeros or zero runs from adding more. 105 gives 一百零五, while 0 skips the
		// loop and yields an empty string.
		while (pos < numStr.length() && num != 0) {
			int digit = (int) (num % 10);

			if (digit != 0) {
				result = nums[digit] + unit[pos] + result;
				pad = false;
			} else if (!pad) {
				result = "零" + result;
				pad = true;
			}
			num /= 10;
			pos++;
		}
		// Only teens reach three chars starting with 一, so 15 turns 一十五 into 十五. The next check
		// turns 10 into 十.
		if(result.startsWith("一") && result.length()==3){
			result = result.replaceFirst("一", "");
		}
		if("一十".equals(result)){
			result="十";
		}
		return result;
	}

	/**
	 * Return String from resources.
	 *
	 * @param id Resource id.
	 * @return The string resource with the given id.
	 */
	public static String getStringResource(final int id) {
		return App.getInstance().getResources().getString(id);
	}

	public static String removeWhitespace(String text) {
		if (text == null) {
			return null;
		}
		text = text.replaceAll(" ", "").replaceAll("\t", "").replaceAll("\r", "").replaceAll("\n", "").replaceAll("\r\n", "").replaceAll("　", "");
		return text;
	}
}
