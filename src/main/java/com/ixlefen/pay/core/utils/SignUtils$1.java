/*
 * Comparator over Map.Entry values, with the Object overload meeting the raw Comparator interface
 * alongside a typed Map.Entry overload.
 */
package com.ixlefen.pay.core.utils;

import java.util.Comparator;
import java.util.Map;

import shellsuperv.vmppro;

final class SignUtils$1
  implements Comparator
{
  static
  {
    vmppro.init(563);
    vmppro.init(562);
  }

  @Override
  public native int compare(Object o1, Object o2);

  public native int compare(Map.Entry pO1, Map.Entry pO2);
}
