/*
 * Gathers the live show module's shared codes: handler message codes, intent extra and broadcast
 * action strings, user info keys, room error codes, balance results, chat types and IM command
 * codes. Most fields are compile-time constants. SDK_APPID, DEBUG and SHOW_LOG are plain statics
 * that keep their defaults until initConfigData copies values from the injected config. Call
 * initConfigData before reading them; the same call also sets up server URLs and the SxbLog level
 * and visibility.
 */
package com.qq.reader.liveshow.utils;

import com.qq.reader.liveshow.inject.QavsdkInitializer;

public class Constants {

    public static final int MSG_UPDAT_WALL_TIME_TIMER_TASK = 0x01;

    // IM 通信使用的 SDK_APPID
    public static int SDK_APPID;

    public static final int ACCOUNT_TYPE = 8167;


    /**
     * Deep link prefix ending in room_num=, so a room number appended to it completes the link; it
     * begins with the same scheme as QULSCHEME.
     */
    public static final String QUL_START_LIVE = "uniteqqreader://nativepage/client/liveshow?room_num=";
    public static final String QULSCHEME = "uniteqqreader://";

    public static final String EXTRA_AV_ERROR_RESULT = "av_error_result";
    public static final String EXTRA_AV_ERROR_RESULT_CODE = "av_error_result_code";
    public static final String EXTRA_IDENTIFIER = "identifier";

    public static final int HOSTSTATUS_AUDIENCE = 0;
    public static final int HOSTSTATUS_HOST = 1;

    public static final long HOST_AUTH = -1;

    public static final long NORMAL_MEMBER_AUTH = 170;

    public static final int REQUEST_CODE_GO_SETTING = 1002;

    public static final String HOST_ROLE = "host";
    public static final String NORMAL_MEMBER_ROLE = "user";

    public static final String USER_ID = "user_id";
    public static final String USER_BALANCE = "user_balance";
    public static final String USER_AVATAR = "user_avatar";
    public static final String USER_NICK = "user_nick";
    public static final String USER_INFO = "user_info";
    public static final int VIDEO_VIEW_MAX = 4;

    /**
     * Room error codes are 0 for a normal host exit, then 1001 to 1006 for failures. The value
     * 1002 also equals REQUEST_CODE_GO_SETTING and USER_ExitLive, so only the context tells which
     * meaning applies.
     */
    public static final int ROOM_ERROR_CODE_QUITE_NORMAL = 0;        // 主播正常退出房间
    public static final int ROOM_ERROR_CODE_QUITE_NET_DISCONNECT = 1001;    // 主播网络断开连接退出房间
    public static final int ROOM_ERROR_CODE_GET_ROOM_INFO_ERROR = 1002;    // 向serv获取room info的时候出错，不可容忍
    public static final int ROOM_ERROR_CODE_ENTER_NO_NET = 1003;
    public static final int ROOM_ERROR_CODE_ENTER_INJECT = 1004;
    public static final int ROOM_ERROR_CODE_ENTER_SDK_1 = 1005;
    public static final int ROOM_ERROR_CODE_ENTER_SDK_2 = 1006;

    public static final String BD_EXIT_APP = "bd_sxb_exit";


    public static final String LOCAL_ROOM_RELOAD_ROOM_INFO_ACTION = "com.reader.live.room_reload";
    public static final String LOCAL_IM_EXIT_SUCCESS_ACTION = "com.reader.live.im_logout";
    public static final String REMOTE_LOGIN_SUCCESS_ACTION = "com.reader.live.login.success";
    public static final String REMOTE_LOGIN_CANCEL_ACTION = "com.reader.live.login.cancel";
    public static final String REMOTE_LOGOUT_ACTION = "com.reader.live.logout";


    public static final String ROOT_DIR = "/sdcard/Suixinbo/";


    private static final String PACKAGE = "com.qq.reader.liveshow";


    private static final boolean REMOTE = false;
    private static final boolean LOCAL = true;

    public static final String APPLY_CHATROOM = "申请加入";

    /**
     * Demo error codes count up from this base: DEMO_ERROR_NULL_POINTER is -99999999 + 1 =
     * -99999998.
     */
    public static final int DEMO_ERROR_BASE = -99999999;   //error code 基准值

    public static final int DEMO_ERROR_NULL_POINTER = DEMO_ERROR_BASE + 1;   //空指针错误

    /**
     * Handler message codes here take 6, 7, 4, 11 and 8, with the wall-time timer at 1; none of
     * them repeat.
     */
    public static final int MSG_SWITCH_CAM = 6;
    public static final int MSG_FALSH_BTN_CLICK = 7;
    public static final int MSG_MIC_BTN_CLICK = 4;
    public static final int MSG_SEND_C2C_MSG = 11;
    public static final int MSG_CHECK_HOST_CAMERA = 8;
    /**
     * BALANCE_ENOUGH alone is zero; the three other balance results are 1, 2 and 3.
     */
    public static final int BALANCE_ENOUGH = 0x000;
    public static final int BALANCE_NOT_ENOUGH = 0x001;
    public static final int BALANCE_SERVER_ERROR = 0x002;
    public static final int BALANCE_NET_ERROR = 0x003;
    public static final int AUDIO_VOICE_CHAT_MODE = 0;


    public static final String ACTION_HOST_ENTER = "com.qq.reader.liveshow.ACTION_HOST_ENTER";
    public static final String ACTION_HOST_LEAVE = "com.qq.reader.liveshow.ACTION_HOST_LEAVE";

    public static final String ACTION_SWITCH_VIDEO = "com.qq.reader.liveshow.ACTION_SWITCH_VIDEO";
    public static final String ACTION_SURFACE_CREATED = "com.qq.reader.liveshow.ACTION_SURFACE_CREATED";
    public static final String ACTION_SURFACE_CREATED_FAIL = "com.qq.reader.liveshow.ACTION_SURFACE_CREATED_FAIL";

    /**
     * 用于 Activity 直接绑定 server
     **/
    public static final String ACTION_START_CONTEXT_COMPLETE = "com.qq.reader.liveshow.ACTION_START_CONTEXT_COMPLETE";
    public static final String ACTION_CLOSE_CONTEXT_COMPLETE = "com.qq.reader.liveshow.ACTION_CLOSE_CONTEXT_COMPLETE";

    /**多人房间的互动模式**/
    public static final int AVIMCMD_MULTI = 0x800;//多人音视频
    public static final int AVIMCMD_MUlTI_HOST_INVITE = AVIMCMD_MULTI + 1; //0x801;//主播邀请
    public static final int AVIMCMD_MULTI_CANCEL_INTERACT = AVIMCMD_MULTI + 2; //0x802;//观众举手 或 主播取消邀请
    public static final int AVIMCMD_MUlTI_JOIN = AVIMCMD_MULTI + 3; //0x803;//观众接受邀请，进入互动
    public static final int AVIMCMD_MUlTI_REFUSE = AVIMCMD_MULTI + 4; //0x804;//观众拒绝　连麦
    public static final int AVIMCMD_Multi_Host_EnableInteractMic = AVIMCMD_MULTI + 5;//0x805;//(开麦，闭麦)主播打开观众麦克风
    public static final int AVIMCMD_Multi_Host_DisableInteractMic = AVIMCMD_MULTI + 6;//0x806;//主播关闭观众麦克风
    public static final int AVIMCMD_Multi_Host_EnableInteractCamera = AVIMCMD_MULTI + 7;//0x807;//主播打开观众摄像头
    public static final int AVIMCMD_Multi_Host_DisableInteractCamera = AVIMCMD_MULTI + 8;//0x808;//主播关闭观众摄像头
    public static final int AVIMCMD_MULTI_HOST_CONTROLL_CAMERA = AVIMCMD_MULTI + 9;//0x809
    public static final int AVIMCMD_MULTI_HOST_CONTROLL_MIC = AVIMCMD_MULTI + 10;//0x80a


    /**
     * Chat item types run from 0 to 7 without gaps.
     */
    public interface ChatType {
        int CHAT_TEXT_TYPE = 0;  // 普通消息
        int CHAT_TEXT_DANMAKU = 1;  // 弹幕消息
        int CHAT_MEMBER_ENTER = 2;  // 加入直播
        int CHAT_VIP_ENTER = 3;     // 贵族进场
        int CHAT_GIFT = 4;          // 礼物消息
        int CHAT_FOLLOW_HOST = 5;   // 关注主播
        int CHAT_NOTIFICATION = 6;   //通知消息
        int CHAT_ASSIST_TITLE = 7;   //助手标题
    }

    /**
     * Both flags start false, DEBUG by Java's default for a boolean, and are overwritten in
     * initConfigData.
     */
    public static boolean SHOW_LOG = false;
    public static boolean DEBUG;

    public static void initConfigData() {
        Constants.DEBUG = QavsdkInitializer.getInitalizer().getInjectConfig().Debug();
        SHOW_LOG = QavsdkInitializer.getInitalizer().getInjectConfig().showLog();
        //根据以上值去搞定已下内容
        ServerUrl.initServerUrlConfig();

        // initAPPID reads DEBUG, so the flag assignments above must run before it, or the app ID
        // is chosen from a stale value.
        initAPPID();

        SxbLog.setLogLevel(QavsdkInitializer.getInitalizer().getInjectConfig().SxbLogLevel());
        SxbLog.setShowLog(QavsdkInitializer.getInitalizer().getInjectConfig().showLog());

    }

    /**
     * Chooses between two fixed app IDs by DEBUG alone; if this runs before DEBUG is set, the flag
     * is still false and the non-debug ID is chosen.
     */
    private static void initAPPID(){
        if (Constants.DEBUG){
            SDK_APPID = 1400000001;
        }else {
            SDK_APPID = 1400000002;
        }
    }

    /**
     * User action codes are 1000 plus an offset and lie between USER_START_ACTION and the 1999 end
     * marker; service codes follow the same scheme from 2000 to 2999.
     */
    public static class IMMESSAGE {
        public static final int USER_START_ACTION = 1000;
        public static final int USER_EnterLive = USER_START_ACTION + 1;   //1001;
        public static final int USER_ExitLive = USER_START_ACTION + 2; //1002;
        public static final int USER_VipEnterLive = USER_START_ACTION + 5;   //1005;
        public static final int USER_LiveClose = USER_START_ACTION + 7; //1007
        /**
         * Declaration order differs from value order: USER_BlackList (1011) follows USER_FOLLOW
         * (1013), and 1003, 1004, 1006 and 1008 to 1010 have no name here.
         */
        public static final int USER_Praise = USER_START_ACTION + 12; //:点赞 1012
        public static final int USER_FOLLOW = USER_START_ACTION + 13;//1013
        public static final int USER_BlackList = USER_START_ACTION + 11;//1011
        public static final int USER_EDN_ACTION = 1999; //end

        public static final int Service_START_ACTION = 2000;
        public static final int Service_UPDATE_CHARTLIST = Service_START_ACTION + 1;   //2001;
        public static final int Service_EDN_ACTION = 2999; //end

        /**
         * FAKE, TEXT, POPTEXT and GIFT fall outside both the 1000 to 1999 and 2000 to 2999 ranges,
         * so none of them equals an action code.
         */
        public static final int FAKE = -1000;

        public static final int TEXT = -1;
        public static final int POPTEXT = 1;

        public static final int GIFT = 2;
        public static final String KEY = "userAction";
        public static final String SENDER = "userProfile";
        public static final String PARAM = "actionParam";

    }





}
