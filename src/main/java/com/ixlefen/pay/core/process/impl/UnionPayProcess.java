/*
 * Starts a UnionPay payment from a JSON charge string by passing its "tn" value to
 * UPPayAssistEx.startPay. A -1 return broadcasts code -4 with a not-installed message, any other
 * return stores the order id and parameter item in PayDataTemp, and unparsable JSON broadcasts -6.
 */
package com.ixlefen.pay.core.process.impl;

import android.content.Context;

import com.unionpay.UPPayAssistEx;
import com.ixlefen.pay.core.R;
import com.ixlefen.pay.core.entity.PayParamItem;
import com.ixlefen.pay.core.process.IPayProcess;
import com.ixlefen.pay.core.utils.BroadcastUtil;
import com.ixlefen.pay.core.utils.LogUtil;
import com.ixlefen.pay.core.utils.PayDataTemp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银联支付
 *
 */

public class UnionPayProcess implements IPayProcess {
	@Override
	public void pay(Context context, String charge, String orderId, PayParamItem payParamItem) {
		try {
			JSONObject jsonObject = new JSONObject(charge);
			// optString yields an empty string when "tn" is missing, so startPay is still called.
			String tn = jsonObject.optString("tn");
			String mode = "00";
			int ret = UPPayAssistEx.startPay(context, null, null, tn, mode);
			if(ret == -1) { // 插件未安装
				LogUtil.e("union pay plugin not found");
				BroadcastUtil.sendBroadcast(-4,context.getString(R.string.ywpay_union_not_installed));
			} else {
				PayDataTemp.getInstance(11).save("", orderId, payParamItem);
			}
		} catch (JSONException e) {
			LogUtil.exception(e);
			BroadcastUtil.sendBroadcast(-6,context.getString(R.string.ywpay_pay_exception));
		}
	}
}
