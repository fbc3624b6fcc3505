/*
 * Shows the result screen after a payment, driven by the boolean extra "isSuccess" in the starting
 * intent. On success it shows the success layout and fills in channel and amount text when both
 * extras are present. It also saves the int extra "channelId" under "ChannelID" in the private
 * preferences file "last_pay_channel". On failure it shows the fail layout instead. Only the
 * finish button on a success reports RESULT_OK to the caller.
 */
package com.ixlefen.pay;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixlefen.pay.core.utils.LogUtil;
import com.ixlefen.pay.utils.DrawResUtil;

public class YWPayResultActivity extends YWPayBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("YWPayResultActivity onCreate");
        setContentView(R.layout.yw_pay_result_layout);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without calling setResult, so the caller gets Android's default
                // RESULT_CANCELED even after a successful payment.
                finish();
            }
        });
        // A missing extra reads as false, so the fail layout is what shows by default.
        final boolean isSuccess = getIntent().getBooleanExtra("isSuccess", false);
        TextView txvFinish = (TextView) findViewById(R.id.txvFinish);
        txvFinish.setBackgroundDrawable(DrawResUtil.getMainBtn(this));
        txvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On failure setResult is skipped, so this button then behaves like the back
                // button.
                if (isSuccess)
                    setResult(Activity.RESULT_OK);
                finish();
            }
        });
        LinearLayout layoutSuccess = (LinearLayout) findViewById(R.id.layoutSuccess);
        LinearLayout layoutFail = (LinearLayout) findViewById(R.id.layoutFail);
        layoutSuccess.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
        layoutFail.setVisibility(isSuccess ? View.GONE : View.VISIBLE);
        txvFinish.setText(isSuccess ? R.string.ywpay_finish : R.string.ywpay_back);
        if (isSuccess) {
            LinearLayout layoutResult = (LinearLayout) findViewById(R.id.layoutSuccessInfo);
            final String channel = getIntent().getStringExtra("channel");
            final String ywAmount = getIntent().getStringExtra("ywAmount");
            // TextUtils.isEmpty treats null and "" alike. If either extra is missing, the whole
            // info block is hidden rather than shown half-filled.
            if(!TextUtils.isEmpty(channel) && !TextUtils.isEmpty(ywAmount)){
                TextView txvResultChannel = (TextView) findViewById(R.id.txvResultChannel);
                txvResultChannel.setText(channel);
                TextView txvResultAmount = (TextView) findViewById(R.id.txvResultAmount);
                txvResultAmount.setText(ywAmount);
            }else{
                layoutResult.setVisibility(View.GONE);
            }
            // 保存pay channel id
            SharedPreferences.Editor editor = getSharedPreferences("last_pay_channel", Context.MODE_PRIVATE).edit();
            // Stores -1 when the intent has no "channelId", so a later reader of "ChannelID" sees
            // -1 for an unknown channel.
            int channelId = getIntent().getIntExtra("channelId", -1);
            LogUtil.e("queryOrder saveChannelId:" + channelId);
            editor.putInt("ChannelID", channelId);
            // apply commits to memory at once and writes to disk in the background, so onCreate is
            // not blocked.
            editor.apply();
        }
    }

}
