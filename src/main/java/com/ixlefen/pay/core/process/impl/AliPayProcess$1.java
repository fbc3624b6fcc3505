/*
 * Runs one Alipay payment on whatever thread executes it. It hands the order string to the Alipay
 * SDK, parses the reply with AliPayProcess.Result, turns the status into a PayResultItem and
 * broadcasts it through BroadcastUtil. Each instance carries the data for a single order.
 */
package com.ixlefen.pay.core.process.impl;

import android.app.Activity;
import android.content.Context;

import com.alipay.sdk.app.PayTask;
import com.ixlefen.pay.core.R;
import com.ixlefen.pay.core.entity.PayParamItem;
import com.ixlefen.pay.core.entity.PayResultItem;
import com.ixlefen.pay.core.utils.BroadcastUtil;

class AliPayProcess$1
  implements Runnable
{
  final AliPayProcess process;
  final Context context;
  final String orderInfo;
  final String orderId;
  final PayParamItem payParam;

  AliPayProcess$1(AliPayProcess process, Context context, String orderInfo, String orderId, PayParamItem payParam)
  {
    this.process = process;
    this.context = context;
    this.orderInfo = orderInfo;
    this.orderId = orderId;
    this.payParam = payParam;
  }

  @Override
  public void run()
  {
    // The cast requires the captured Context to be an Activity; any other Context throws
    // ClassCastException here.
    PayTask payTask = new PayTask((Activity) this.context);
    // Result is an inner class, so it must be created through the captured AliPayProcess instance.
    AliPayProcess.Result result = this.process.new Result(payTask.pay(this.orderInfo, true));
    PayResultItem payResultItem = new PayResultItem();
    payResultItem.mOrderId = this.orderId;
    if ("9000".equals(result.resultStatus))
    {
      payResultItem.mStatu = 0;
      payResultItem.mInfo = this.context.getString(R.string.ywpay_pay_success);
    }
    else if ("6001".equals(result.resultStatus))
    {
      payResultItem.mStatu = -2;
      payResultItem.mInfo = this.context.getString(R.string.ywpay_pay_cancel);
    }
    else
    {
      payResultItem.mStatu = -1;
      // For example, status 4000 with memo m gives the fail text followed by [4000]m; if parsing
      // left the status empty, the brackets are empty.
      payResultItem.mInfo = this.context.getString(R.string.ywpay_pay_fail) + "[" + result.resultStatus + "]" + result.memo;
    }
    // Without a PayParamItem, the channel and amount fields keep their default values.
    if (this.payParam != null)
    {
      payResultItem.mChannelID = this.payParam.getChannelId();
      payResultItem.mAmount = this.payParam.getAmout();
      payResultItem.mYWAmount = this.payParam.getYWAmount();
    }
    BroadcastUtil.sendBroadcast(payResultItem);
  }
}
