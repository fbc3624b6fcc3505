/*
 * Declares the Alipay process for the IPayProcess contract, plus a Result holder that splits the
 * SDK reply into resultStatus, result and memo. AliPayProcess$1 builds a Result from each reply
 * and reads resultStatus and memo to choose the broadcast status.
 */
package com.ixlefen.pay.core.process.impl;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ixlefen.pay.core.entity.PayParamItem;
import com.ixlefen.pay.core.process.IPayProcess;
import com.ixlefen.pay.core.utils.LogUtil;

import shellsuperv.vmppro;

public class AliPayProcess implements IPayProcess
{
    static
    {
        vmppro.init(847);
    }

    @Override
    public native void pay(@NonNull Context context, String pPayData, @NonNull String orderId, PayParamItem payParam);

    /**
     * Parses the ";"-separated result string returned by the Alipay SDK.
     */
    class Result
    {
        /**
         * Every field starts empty, so a reply that lacks a key, or fails to parse, leaves that
         * field as an empty string rather than null.
         */
        String resultStatus = "";
        String result = "";
        String memo = "";

        static
        {
            vmppro.init(1074);
            vmppro.init(1073);
        }

        Result(String pResult)
        {
            try
            {
                // Each part is matched by its prefix and its value is extracted by gatValue; a
                // null reply throws here and is logged below, and the empty defaults stay.
                for (String part : pResult.split(";"))
                {
                    if (part.startsWith("resultStatus"))
                    {
                        resultStatus = gatValue(part, "resultStatus");
                    }
                    if (part.startsWith("result"))
                    {
                        result = gatValue(part, "result");
                    }
                    if (part.startsWith("memo"))
                    {
                        memo = gatValue(part, "memo");
                    }
                }
            }
            catch (Exception e)
            {
                LogUtil.exception(e);
            }
        }

        native private String gatValue(String content, String key);

        @Override
        public native String toString();
    }
}
