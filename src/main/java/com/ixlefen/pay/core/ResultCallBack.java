package com.ixlefen.pay.core;

/**
 * Answer of a contract or score-order request, carrying a result of type T.
 */
public interface ResultCallBack<T> {
}
