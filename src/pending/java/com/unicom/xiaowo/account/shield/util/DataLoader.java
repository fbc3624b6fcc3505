/*
 * Builds a fixed-length byte array. It copies the int data of IntArrayResource entry 0 into a
 * buffer, decodes it with ByteCodec and copies the result to the start of the array. Any exception
 * returns null.
 */
package com.unicom.xiaowo.account.shield.util;

import com.unicom.xiaowo.account.shield.data.IntArrayResource;

public class DataLoader {
  public static byte[] loadBytes() {
    try {
      byte[] result = new byte[15416];
      int[] ss = new int[3854];
      int size = 0;
      for (int i = 0; i < 1; i++) {
        int[] index = (int[]) IntArrayResource.get(i);
        System.arraycopy(index, 0, ss, size, index.length);
        size += index.length;
      }
      byte[] tempResult = ByteCodec.decode(ss);
      System.arraycopy(tempResult, 0, result, 0, tempResult.length);
      return result;
    } catch (Exception e) {
      return null;
    }
  }
}
