/*
 * Stand-in for the QQ wallet pay SDK's API type, which no registry serves. Billing is not rebuilt.
 */
package com.tencent.mobileqq.openpay.api;

public interface IOpenApi {
}
