/*
 * Integer message codes grouped by source: negative values for locally handled events, the 1000
 * range for IM messages, and the 2000 range for server messages, so a receiver can tell the source
 * from the range.
 */
package com.qq.reader.liveshow.presenters;

public class LiveMessageType {
    /**
     * 本地处理的消息
     */
    public static final int LOCAL_ADMIRE = -1;//点赞
    public static final int LOCAL_INPUTDIALOG_SHOWN = -2;//显示弹出键盘
    public static final int LOCAL_INPUTDIALOG_HIDE = -3;//隐藏弹出键盘

    /**
     * IM返回的消息
     */
    public static final int IM_MESSAGE = 1000;      //文本消息
    public static final int IM_POPTEXT = 1001;      //关注、点赞、分享...
    public static final int IM_GIFT = 1002;         //送礼物
    public static final int IM_USER = 1003;         //用户进入直播间、..
    public static final int IM_Service = 1004;      //系统消息

    /**
     * 服务器返回的消息
     */
    public static final int SERVER_INIT_ROOM = 2000;            //进入直播间
    public static final int SERVER_START_LIVE = 2001;           //直播开始的消息



    /**
     * HIGHT, with value 1, is the only priority level defined here.
     */
    public interface Priority {
        int HIGHT = 1;
    }
}
