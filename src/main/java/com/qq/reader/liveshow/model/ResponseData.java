/*
 * Groups the reply shapes of live-room server calls as nested Gson models. Most extend
 * CommonResponse and so carry its integer "code".
 */
package com.qq.reader.liveshow.model;

import com.google.gson.annotations.SerializedName;

public class ResponseData {
    public static class CommonResponse {
        @SerializedName("code")
        public int code;
    }

    /**
     * Carries only the inherited code.
     */
    public static class NotifyStartServerBackData extends CommonResponse {

    }

    /**
     * Heartbeat reply with the viewer count, like count, host income and duration, all as ints.
     */
    public static class HeartBackData extends CommonResponse {
        @SerializedName("watchCount")
        public int mWatchCount;//在线人数
        @SerializedName("admireCount")
        public int mAdmireCount;//赞数
        @SerializedName("hostIncome")
        public int mHostIncome;//直播收益
        @SerializedName("timeSpan")
        public int mHostTimeSpan;// 时长
    }

    public static class PushLinkResponse extends CommonResponse {

    }

    /**
     * Does not extend CommonResponse, and starts code at -1 so a reply without "code" stays at -1
     * instead of reading as 0.
     */
    public static class SendGiftRespon {
        @SerializedName("code")
        public int code = -1;

        /**
         * 实际连送数
         */
        @SerializedName("realCount")
        public int realCount = 0;
    }

    public static class GetBalanceResponse extends CommonResponse {
        @SerializedName("balance")
        public int balance;
    }

}
