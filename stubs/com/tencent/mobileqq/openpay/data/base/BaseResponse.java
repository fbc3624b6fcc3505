/*
 * Stand-in for the QQ wallet pay SDK's response, which no registry serves. Billing is not rebuilt.
 */
package com.tencent.mobileqq.openpay.data.base;

public class BaseResponse {
}
