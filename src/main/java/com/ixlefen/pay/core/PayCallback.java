package com.ixlefen.pay.core;

/**
 * Answer of a pay-server request that carries a result of type T, such as the activity config.
 */
public interface PayCallback<T> {
}
