/*
 * Runs a background loop that floods the current live room's group chat with test traffic.
 * startSendRandomMessage starts at most one thread at a time. Each round, the thread sends a
 * numbered text message, sends a custom message of type 1012 every fourth round, and buys a random
 * gift over HTTP every twentieth round. stopSendRandomMsg interrupts that thread and resets the
 * round counter. All state is static and is shared between the worker thread and the callers.
 */
package com.qq.reader.liveshow.model.test;

import androidx.annotation.Nullable;

import com.qq.reader.liveshow.inject.IMoa;
import com.qq.reader.liveshow.inject.QavsdkInitializer;
import com.qq.reader.liveshow.model.CurLiveInfo;
import com.qq.reader.liveshow.model.ResponseData;
import com.qq.reader.liveshow.model.im.viewdata.GiftItem;
import com.qq.reader.liveshow.presenters.OKhttpHelper;
import com.qq.reader.liveshow.presenters.RequestListener;
import com.qq.reader.liveshow.utils.IMHelper;
import com.qq.reader.liveshow.utils.ServerUrl;
import com.qq.reader.liveshow.utils.SxbLog;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMMessagePriority;
import com.tencent.TIMValueCallBack;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 测试消息发送
 */

public class TestMessage {
    private static int[] cmds = {1001, 1002, 1005, 1012, 1013};
    private static Random ra = new Random();
    /**
     * Round counter. The loop bumps it before each send, and its value sets the message text and
     * the 4- and 20-round cadence.
     */
    private static int commonMsgIndex=0;

    public static void startSendRandomMessage(){
        // If a thread is already running, a second call does nothing.
        if (mThread == null) {
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An interrupt that arrives while sleeping throws InterruptedException,
                        // which the catch below takes, so the thread ends either way.
                        while (!Thread.currentThread().isInterrupted()) {
                            commonMsgIndex++;
                            sendInputMsg("autobot："+commonMsgIndex);
                            // For example, rounds 4, 8 and 12 add a custom message, and rounds 20
                            // and 40 also send a gift.
                            if(commonMsgIndex%4==0){
                                sendCommonMsg(1012, "");
                            }
                            if(commonMsgIndex%20==0){
                                sendGift();
                            }

                            // A pause of 25 ms allows up to about 40 rounds per second, plus the
                            // time each send takes.
                            Thread.sleep(25l);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            mThread.start();
        }
    }

    private static Thread mThread;

    public static void stopSendRandomMsg() {
        // Resetting the counter makes the next run start numbering at 1 again.
        commonMsgIndex=0;
        if (mThread != null) {
            mThread.interrupt();
        }
        // Clearing the field lets the next start create a fresh thread.
        mThread = null;
    }


    private static void sendInputMsg(String data) {
        try {
            // Sends with type -1 as a plain text element, and both callbacks discard the outcome.
            IMHelper.sendGroupMessage(-1, data, TIMElemType.Text, TIMMessagePriority.Normal, new TIMValueCallBack() {
                @Override
                public void onError(int code, String desc) {

                }

                @Override
                public void onSuccess(Object data) {
                    TIMMessage msg = (TIMMessage) data;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void sendCommonMsg(int type, String data) {
        try {
            // Sends the given type and data as a custom element, and only logs the outcome.
            IMHelper.sendGroupMessage(type, data, TIMElemType.Custom, TIMMessagePriority.Normal, new TIMValueCallBack() {
                @Override
                public void onError(int code, String desc) {
                    SxbLog.e("Test", "error with code " + code + "   " + desc);
                }

                @Override
                public void onSuccess(Object data) {
                    TIMMessage msg = (TIMMessage) data;
                    SxbLog.e("Test", "success");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void sendGift() {
        List<GiftItem> giftItemList = CurLiveInfo.getGiftItemList();
        // nothing to send while the gift list is not loaded
        if (giftItemList == null || giftItemList.isEmpty()) {
            return;
        }
        // Picks an index in the range from 0 to size - 1, which selects the gift and also seeds
        // the count.
        int nextInt = ra.nextInt(giftItemList.size());
        try {
            IMoa moa = QavsdkInitializer.getInitalizer().getIMoa();
            Map<String, String> requestHeader = new HashMap<>();
            // Without an IMoa, the request goes out with an empty header map.
            if (moa != null) {
                requestHeader = moa.getCommonRequestHeader();
            }
            GiftItem mSelectedGiftItem = giftItemList.get(nextInt);
            // The count equals the picked index, so index 3 buys 3 gifts, while index 0 gives 0
            // and is raised to 1 below.
            int mGiftCount = nextInt;
            if (mGiftCount <= 0) {
                mGiftCount = 1;
            }
            // type 2 gifts are always sent one at a time
            if (mSelectedGiftItem.mType == 2) {
                mGiftCount = 1;
            }
            // The request is asynchronous, so the listener runs later and only logs the result. An
            // IOException while issuing the request is caught below.
            OKhttpHelper.getInstance().getAsync(ServerUrl.buyGift(CurLiveInfo.getRoomNum(), mSelectedGiftItem.mId, mGiftCount),
                    new RequestListener<ResponseData.SendGiftRespon>() {

                        @Override
                        public void onSuccess(int tag, @Nullable ResponseData.SendGiftRespon responseData) {
                            ResponseData.SendGiftRespon sendGiftRespon = (ResponseData.SendGiftRespon) responseData;
                            SxbLog.e("TestMessage", "send gift success : code =" + sendGiftRespon.code);
                        }

                        @Override
                        public void onError(int tag, String error) {
                            SxbLog.e("TestMessage", "send gift error : code =" + tag);
                        }

                        @Override
                        public void onFailure(Exception e) {
                            SxbLog.e("TestMessage", "send gift error : msg =" + e.getMessage());
                        }
                    }, requestHeader);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
