/*
 * Stand-in for the QQ wallet pay SDK's response listener, which no registry serves. Billing is not
 * rebuilt.
 */
package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public interface IOpenApiListener {

    void onOpenResponse(BaseResponse baseResponse);
}
