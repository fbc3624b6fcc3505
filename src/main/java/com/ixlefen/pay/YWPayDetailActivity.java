/*
 * Main payment screen: it shows the details for one channel, starts a payment through the adapter,
 * and follows the outcome until it can open YWPayResultActivity. onCreate and onNewIntent read
 * ywKey, ywGuid, channelId and payInfo. requestData then fetches or reuses the pay info, and
 * bindData settles on a channel, falling back to YWPayChannelsActivity when none fits.
 * PayResultReceiverImpl delivers pay results; it is registered in onCreate and unregistered in
 * onDestroy. It stores the order id and sets mGoToPay when payment continues elsewhere, and
 * onResume then calls queryOrder, whose reply ends the payment and may open the result screen with
 * request code 999.
 */
package com.ixlefen.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixlefen.pay.core.PayInfoCallBack;
import com.ixlefen.pay.core.PayResultCallBack;
import com.ixlefen.pay.core.PayResultReceiver;
import com.ixlefen.pay.core.YWPayCore;
import com.ixlefen.pay.core.entity.PayChannelItem;
import com.ixlefen.pay.core.entity.PayInfoRespItem;
import com.ixlefen.pay.core.entity.PayResultItem;
import com.ixlefen.pay.core.utils.LogUtil;
import com.ixlefen.pay.views.YWPayDetailAdapter;
import com.ixlefen.pay.widget.YWToast;
import com.ixlefen.pay.widget.dialog.YWDialogBuilder;
import com.ixlefen.pay.widget.listview.YWRefreshRecyclerView;

import org.json.JSONException;
import org.json.JSONObject;

public class YWPayDetailActivity extends YWPayBaseActivity {
    private String mYWKey;
    private String mYWGuid;
    private PayInfoRespItem mPayInfoItem;
    private int mChannelId;
    /**
     * Stays empty until a pay result carries an order id. queryOrder makes no request while it is
     * empty.
     */
    private String mOrderId = "";

    private YWRefreshRecyclerView mRecyclerViewChannels;
    private YWPayDetailAdapter mAdapterDetail;
    private PayResultReceiverImpl mReceiver;
    /**
     * True while a payment continues outside this screen, so that onResume queries the order when
     * the user returns. Every branch that ends a payment clears it.
     */
    private boolean mGoToPay;
    /**
     * Lets onDestroy unregister the receiver only after registration has succeeded.
     */
    private boolean isRegisted;
    /**
     * This Handler is bound to the thread that creates the activity. onDestroy clears its pending
     * delayed queries.
     */
    private Handler mHandler = new Handler();

    /**
     * Handles each pay-result broadcast. The status decides the next step: end the payment, open
     * the browser, wait for an outside payment, show an SMS prompt, or query the order.
     */
    private class PayResultReceiverImpl extends PayResultReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);

            PayResultItem result = getResult();
            LogUtil.e(result.toString());
            switch (result.mStatu) {
                case -6:
                case -5:
                case -4:
                case -3:
                case -2:
                case -1:{
                    // error statuses: show the message and end the payment
                    YWToast.Show(YWPayDetailActivity.this, result.mInfo, 0);
                    mAdapterDetail.payEnd();
                    mGoToPay = false;
                    break;
                }
                case 1:{
                    // the order has to be paid in the browser
                    Intent intentBrowser = new Intent(YWPayDetailActivity.this, YWPayBrowserActivity.class);
                    intentBrowser.putExtra("Url", result.mInfo);
                    startActivity(intentBrowser);
                    mOrderId = result.mOrderId;
                    mGoToPay = true;
                    break;
                }
                case 2: {
                    mOrderId = result.mOrderId;
                    // Channel 12 queries the order after a 2000 ms delay through mHandler, and
                    // channel 20 ends the payment at once. Channel 15 leaves mGoToPay unchanged,
                    // and any other channel sets it so that onResume will query the order.
                    if (mChannelId == 12){
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                queryOrder();
                            }
                        }, 2000);
                    }else if (mChannelId == 20){
                        mAdapterDetail.payEnd();
                    }else if (mChannelId != 15){
                        mGoToPay = true;
                    }
                    break;
                }
                case 3: {
                    // the order has to be paid by sending an SMS
                    showDialog(result.mInfo);
                    mAdapterDetail.payEnd();
                    mGoToPay = false;
                    break;
                }
                default:{
                    // For other statuses, only channel 1 queries at once. onResume skips channel
                    // 1, so this branch is its only query path.
                    if (mChannelId == 1){
                        queryOrder();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Walks the channels to fix mChannelId. A requested id that appears in the list wins. With no
     * requested id (0 or -1), the first default-selected item is taken. Otherwise the last default
     * seen is used, or 0 if there is none. For example, with channels 3 (default) and 7: a request
     * for 7 gives 7, a request for 9 gives 3, and -1 gives 3.
     */
    private void bindData(){
        if (mPayInfoItem != null){
            if (mPayInfoItem.getChannels() != null) {
                int defaultChannel = 0;
                boolean find = false;
                for (PayChannelItem item : mPayInfoItem.getChannels()) {
                    if (item.isDefaultSelected()) {
                        defaultChannel = item.getID();
                        if (mChannelId <= 0) {
                            mChannelId = item.getID();
                            find = true;
                            break;
                        }
                    }
                    if (mChannelId == item.getID()) {
                        find = true;
                        break;
                    }
                }

                if (!find) {
                    mChannelId = defaultChannel;
                }
            }
            // An id of 0, or -1 when the channel list is null, opens the channel list with the
            // loaded info and closes this screen.
            if (mChannelId > 0) {
                mAdapterDetail.bindData(mChannelId, mYWKey, mYWGuid, mPayInfoItem);
                mAdapterDetail.notifyDataSetChanged();
            }else{
                Intent intent = new Intent(YWPayDetailActivity.this, YWPayChannelsActivity.class);
                intent.putExtra("ywKey", mYWKey);
                intent.putExtra("ywGuid", mYWGuid);
                intent.putExtra("payInfo", mPayInfoItem);
                startActivity(intent);
                finish();
            }
        }
    }

    private void closeKeyboard(){
        // Hides the soft keyboard using the decor view's window token. Any exception is swallowed
        // so that finish still goes ahead.
        try {
            View view = getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (inputmanger != null) {
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }catch (Exception e){

        }
    }

    @Override
    public void finish() {
        // Every exit, including the back button and the result from request 999, passes through
        // here, so the keyboard is closed each time.
        closeKeyboard();
        super.finish();
    }

    private void initView(){
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRecyclerViewChannels = (YWRefreshRecyclerView) findViewById(R.id.recyclerPayDetail);
        mRecyclerViewChannels.setLockInLast(true);
        mRecyclerViewChannels.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData(true);
            }
        });
        mAdapterDetail = new YWPayDetailAdapter(this);
        mRecyclerViewChannels.setAdapter(mAdapterDetail);
    }

    private void requestData(boolean force){
        if (mPayInfoItem == null || force) {
            // Works the same way as the channel list: only request ID 2 stops the refresh
            // indicator, and a failed fetch shows a toast without changing the bound data.
            mRecyclerViewChannels.setRefreshing(true);

            YWPayCore.getPayInfo(this, mYWKey, mYWGuid, new PayInfoCallBack() {
                @Override
                public void onError(int requestID, String msg) {
                    mRecyclerViewChannels.setRefreshing(false);
                    YWToast.Show(YWPayDetailActivity.this, msg, 0);
                }

                @Override
                public void onSuccess(int requestID, PayInfoRespItem payInfo) {
                    if (requestID == 2){
                        mRecyclerViewChannels.setRefreshing(false);
                    }
                    mPayInfoItem = payInfo;
                    bindData();
                }
            });
        }else{
            bindData();
        }
    }

    /**
     * Opens an SMS app with the recipient and body filled in, using an ACTION_SENDTO intent. A
     * device that reports no phone radio only gets a toast.
     */
    private void sendMsg(String sendTo, String msg) {
        TelephonyManager phoneMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        if (phoneMgr.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            YWToast.Show(YWPayDetailActivity.this, getString(R.string.ywpay_sms_not_supported), 0);
            return;
        }

        try {
            // This is set before the launch so that onResume queries the order when the user comes
            // back from the SMS app.
            mGoToPay = true;
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_SENDTO);
            Uri uri = Uri.parse("smsto: " + sendTo);
            intent.setData(uri);
            intent.putExtra("sms_body", msg);
            startActivity(intent);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * Expects info to be a JSON object with sendTo, sendContent and description. If any of these
     * is empty or missing, or info is not JSON, no dialog appears. The message string is formatted
     * with sendContent first and sendTo second, and confirming calls sendMsg.
     */
    private void showDialog(String info) {
        try {
            JSONObject jObj = new JSONObject(info);
            final String sendTo = jObj.optString("sendTo");
            final String sendContent = jObj.optString("sendContent");
            final String description = jObj.optString("description");

            if (TextUtils.isEmpty(sendTo) || TextUtils.isEmpty(sendContent)
                    || TextUtils.isEmpty(description)) {
                return;
            }

            String text = String.format(getString(R.string.ywpay_sms_dianxin_msg), sendContent, sendTo);
            YWDialogBuilder builder = new YWDialogBuilder(this);
            builder.setMessage(text);
            builder.setPositiveButton(R.string.ywpay_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendMsg(sendTo, sendContent);
                }
            });
            builder.setNegativeButton(R.string.ywpay_cancel, null);
            builder.showAtCenter();
        } catch (JSONException e) {
            LogUtil.exception(e);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        mYWKey = intent.getStringExtra("ywKey");
        mYWGuid = intent.getStringExtra("ywGuid");
        // channelId falls back to -1, so bindData picks the default channel. A missing payInfo
        // makes requestData fetch a fresh copy.
        mChannelId = intent.getIntExtra("channelId", -1);
        mPayInfoItem = intent.getParcelableExtra("payInfo");
        requestData(false);
    }

    public String getOrderId(){
        return mOrderId;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("YWPayDetailActivity onCreate");
        setContentView(R.layout.yw_pay_detail_layout);

        Intent intent = getIntent();
        mYWKey = intent.getStringExtra("ywKey");
        mYWGuid = intent.getStringExtra("ywGuid");
        mChannelId = intent.getIntExtra("channelId", -1);
        mPayInfoItem = intent.getParcelableExtra("payInfo");

        // The receiver is registered after initView, so a result never arrives before
        // mAdapterDetail exists. If anything here throws, isRegisted stays false and onDestroy
        // skips unregistering.
        try {
            initView();
            requestData(false);
            mReceiver = new PayResultReceiverImpl();
            YWPayCore.registerPayReceiver(this, mReceiver);
            isRegisted = true;
        }catch (Exception e){
            LogUtil.exception(e);
        }
    }

    @Override
    protected boolean needFitsSystemWindows() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // YWPayCore gets the first chance at every result. Only results it leaves unhandled reach
        // the check for 999, the request code used to open YWPayResultActivity.
        if (YWPayCore.handleActivityResult(requestCode, resultCode, data)){
            return;
        }

        if (requestCode == 999) {
            if (resultCode == RESULT_OK) {
                // A RESULT_OK from the result screen is passed back to whoever started this
                // activity, and this screen closes. Any other result code keeps the user here.
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Channel 1 is left out because the receiver's default branch queries its order instead.
        // mAdapterDetail is null here when initView threw before creating it.
        if (mGoToPay && mChannelId != 1 && mAdapterDetail != null) {
            queryOrder();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the delayed channel-12 query so it cannot run after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        if (mAdapterDetail != null){
            mAdapterDetail.onDestroy();
        }

        if (isRegisted) {
            try {
                YWPayCore.unregisterReceiver(YWPayDetailActivity.this, mReceiver);
                isRegisted = false;
            }catch (Exception e){

            }
        }
    }

    public void queryOrder(){
        if (TextUtils.isEmpty(mOrderId)) {
            return;
        }

        YWPayCore.queryOrder(this, mYWKey, mYWGuid, mOrderId,
                mChannelId, new PayResultCallBack() {
                    @Override
                    public void onSuccess(int requestID, PayResultItem result) {
                        LogUtil.e("queryOrder result " + result.mOrderId + "[" + result.mStatu + "]" + result.mInfo);
                        mAdapterDetail.payEnd();
                        mGoToPay = false;

                        // Status 1 ends the waiting state without opening the result screen.
                        if (result.mStatu == 1) {
                            return;
                        }

                        Intent intent = new Intent(YWPayDetailActivity.this, YWPayResultActivity.class);
                        // Only status 2 counts as success. Any status other than 1 or 2 opens the
                        // result screen as a failure.
                        intent.putExtra("isSuccess", result.mStatu == 2);
                        intent.putExtra("channelId", result.mChannelID);
                        if (!TextUtils.isEmpty(result.mInfo)) {
                            // mInfo is split on colons, and only the first two parts are used. For
                            // example, "x:12.00" gives channel "x" and ywAmount "12.00". With no
                            // colon, neither extra is set.
                            String[] strings = result.mInfo.split(":");
                            if (strings.length >= 2) {
                                intent.putExtra("channel", strings[0]);
                                intent.putExtra("ywAmount", strings[1]);
                            }
                        }
                        startActivityForResult(intent, 999);
                    }

                    @Override
                    public void onError(int requestID, String msg) {
                        // The request ID is prefixed to both the toast and the log, as in
                        // "[3]msg".
                        YWToast.Show(YWPayDetailActivity.this, "[" + requestID + "]" + msg, 1);
                        LogUtil.e("[" + requestID + "]" + msg);
                        mAdapterDetail.payEnd();
                        mGoToPay = false;
                    }
                });
    }
}
