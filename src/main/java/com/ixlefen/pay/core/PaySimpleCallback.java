package com.ixlefen.pay.core;

/**
 * Answer of a score order or of a WeChat score payment.
 */
public interface PaySimpleCallback {
}
