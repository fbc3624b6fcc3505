/*
 * Converts bytes to and from Base64 text using the standard alphabet plus a space at index 64.
 * encode packs each group of three bytes into four characters and pads a short final group with
 * '='. decode reverses this four characters at a time through convert4To3.
 */
package com.jaltelio.QDLoginSDK.util;

public class Base64
{
  static final String encodingChar = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/ ";

  public static String encode(byte[] data, int dataLen) {
    char[] encoding = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/ ".toCharArray();

    String res = "";
    if (dataLen == 0) {
      return res;
    }
    StringBuffer strBuff = new StringBuffer("");
    // Example: bytes 77, 97, 110 give indices 19, 22, 5, 46, which is "TWFu"; a lone final byte
    // yields two characters plus "==".
    for (int i = 0; i < dataLen; i += 3) {
      // The mask after each shift drops sign-extension bits, because Java bytes are signed.
      byte byte1 = data[i];
      byte byte2 = (i + 1 >= dataLen) ? 0 : data[(i + 1)];

      byte byte3 = (i + 2 >= dataLen) ? 0 : data[(i + 2)];

      strBuff.append(encoding[(byte1 >> 2 & 0x3F)]);
      strBuff.append(encoding[(((byte1 << 4 & 0x30) + (byte2 >> 4 & 0xF)))]);

      if (i + 2 < dataLen) {
        strBuff.append(encoding[(((byte2 << 2 & 0x3C) + (byte3 >> 6 & 0x3)))]);

        strBuff.append(encoding[(byte3 & 0x3F)]);
      } else if (i + 1 < dataLen) {
        strBuff.append(encoding[(((byte2 << 2 & 0x3C) + (byte3 >> 6 & 0x3)))]);

        strBuff.append('=');
      } else {
        strBuff.append('=');
        strBuff.append('=');
      }
    }
    return strBuff.toString();
  }

  public static byte[] decode(String encodedStr) {
    if (encodedStr.length() % 4 != 0)
      throw new RuntimeException("valid   Base64   codes   have   a   multiple   of   4   characters ");
    // The output has three bytes per four characters, minus one per trailing '='; "TWE=" gives 3 -
    // 1 = 2 bytes.
    byte[] result = new byte[encodedStr.length() / 4 * 3 - (encodedStr.endsWith("==") ? 2 : encodedStr.endsWith("=") ? 1 : 0)];
    byte[] fourByte = new byte[4];
    for (int lcv = 0; lcv < encodedStr.length() / 4; lcv++) {
      for (int j = 0; j < fourByte.length; j++) {
        // '=' and any character outside the alphabet give an indexOf of -1, which is clamped to 0.
        fourByte[j] = (byte)Math.max(0, "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/ ".indexOf(encodedStr.charAt(lcv * 4 + j)));
      }

      convert4To3(fourByte, result, lcv * 3);
    }
    return result;
  }

  private static void convert4To3(byte[] data, byte[] result, int startIndex)
  {
    result[startIndex] = (byte)(data[0] << 2 | data[1] >>> 4);
    // These bounds checks keep a padded final group from writing past the end of the result array.
    if (startIndex + 1 < result.length)
      result[(startIndex + 1)] = (byte)(data[1] << 4 & 0xF0 | data[2] >>> 2);
    if (startIndex + 2 < result.length)
      result[(startIndex + 2)] = (byte)(data[2] << 6 & 0xC0 | data[3]);
  }
}
