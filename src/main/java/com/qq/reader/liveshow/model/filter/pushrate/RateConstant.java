/*
 * Int push-rate constants: UNLIMIT is zero, then FAST, NORMAL and SLOW in rising order.
 */
package com.qq.reader.liveshow.model.filter.pushrate;

public final class RateConstant {

  public static final int UNLIMIT = 0;
  public static final int FAST = 200;
  public static final int NORMAL = 500;
  public static final int SLOW = 1000;

  private RateConstant() {
  }
}
