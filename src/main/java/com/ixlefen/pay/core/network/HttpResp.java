package com.ixlefen.pay.core.network;

/**
 * A pay-server response as the pay core's callbacks receive it.
 */
public class HttpResp {
}
