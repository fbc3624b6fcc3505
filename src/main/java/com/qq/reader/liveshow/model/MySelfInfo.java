/*
 * Keeps the signed-in user's profile, session signature, room number, level, balance, host status
 * and danmaku input state in one instance created when the class loads and reached through
 * getInstance. Callers set values in memory. clearCache wipes the "user_info" SharedPreferences
 * file and then puts every field back to its signed-out default, such as myRoomNum -1, guest true
 * and level USER_LEVEL_NORMAL. isCreateRoom is static, so it is shared by all instances although
 * only instance methods reach it.
 */
package com.qq.reader.liveshow.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.qq.reader.liveshow.utils.SxbLog;

/**
 * 登录用户信息
 */
public class MySelfInfo {
    private final static String TAG = "MySelfInfo";

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static MySelfInfo ourInstance = new MySelfInfo();
    private String id;
    private String userSig;
    private String nickName;
    private String avatar;
    /**
     * -1 means the user has no room of their own; clearCache restores -1.
     */
    private int myRoomNum = -1;
    private String CosSig;
    /**
     * Static, unlike the other fields; read by isCreateRoom and written by setJoinRoomWay.
     */
    private static boolean isCreateRoom;
    private boolean bLiveAnimator;
    /**
     * 用户等级
     */
    private int mUserLevel;
    /**
     * 普通用户
     */
    private static final int USER_LEVEL_NORMAL = 6;
    /**
     * 余额
     */
    private int mBalance;
    /**
     * 上次是否为3G环境
     */
    private boolean is3gContinue;
    /**
     * 贵族作者id
     */
    private long authorId;
    /**
     * 购买可见等级方案
     */
    private int vipLevel;
    /**
     * 主播状态: 0 普通用户; 1 主播
     */
    private int mHostStatus;
    /**
     * 记住上次在弹幕输入框输入的文本
     */
    private String lastInputText;
    /**
     * 是否输入弹幕
     */
    private boolean isInputDanmaku;
    /**
     * 是否是游客模式
     */
    private boolean isGuest = true;

    public static MySelfInfo getInstance() {
        return ourInstance;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getMyRoomNum() {
        return myRoomNum;
    }

    public void setMyRoomNum(int myRoomNum) {
        this.myRoomNum = myRoomNum;
        // Logged at error level under the "MINFO" tag shared with CurLiveInfo.setRoomNum.
        SxbLog.e("MINFO", "set my room num " + myRoomNum);
    }

    public String getCosSig() {
        return CosSig;
    }

    public void setCosSig(String cosSig) {
        CosSig = cosSig;
    }

    public boolean isbLiveAnimator() {
        return bLiveAnimator;
    }

    public void setbLiveAnimator(boolean bLiveAnimator) {
        this.bLiveAnimator = bLiveAnimator;
    }

    public boolean is3gContinue() {
        return is3gContinue;
    }

    public void setIs3gContinue(boolean is3gContinue) {
        this.is3gContinue = is3gContinue;
    }

    public void writeToCache(Context context) {
        SharedPreferences settings = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.commit();
    }

    public void clearCache(Context context) {
        SharedPreferences settings = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Removes every key in "user_info", not only keys this class writes.
        editor.clear();
        // commit writes synchronously, so the stored prefs are gone before the in-memory fields
        // are reset below.
        editor.commit();

        // Strings become empty rather than null, so after sign-out the getters return "".
        id = "";
        userSig = "";
        nickName = "";
        avatar = "";
        CosSig = "";
        isCreateRoom = false;
        bLiveAnimator = false;
        // Reset to USER_LEVEL_NORMAL (6) rather than 0, which getUserLevel would map to 6 anyway.
        mUserLevel = USER_LEVEL_NORMAL;
        mBalance = 0;
        is3gContinue = false;
        authorId = 0;
        vipLevel = 0;
        mHostStatus = 0;
        // Back to -1, the "no own room" value the field starts with.
        myRoomNum = -1;
        // Returns to guest mode, matching a freshly created instance.
        isGuest = true;
        isInputDanmaku = false;
        lastInputText = "";
    }

    public void getCache(Context context) {
        context.getSharedPreferences("user_info", Context.MODE_PRIVATE);

        SxbLog.i(TAG, " getCache id: " + id);
    }

    /**
     * 主播状态
     */
    public int getHostStatus() {
        return mHostStatus;
    }

    public void setHostStatus(int hostStatus) {
        mHostStatus = hostStatus;
    }

    public boolean isHost() {
        // Only status 1 counts as host; 0 and any other value mean not a host.
        return mHostStatus == 1;
    }

    public boolean isCreateRoom() {
        return isCreateRoom;
    }

    public void setJoinRoomWay(boolean create) {
        // true means the user joins by creating the room; clearCache sets it back to false.
        isCreateRoom = create;
    }

    public void setGuest(boolean guest) {
        isGuest = guest;
    }

    public boolean isGuest() {
        return isGuest;
    }

    public void setUserLevel(int userLevel) {
        mUserLevel = userLevel;
    }

    public int getUserLevel() {
        // A level of 0, the int default before any setUserLevel call, is replaced by
        // USER_LEVEL_NORMAL and stored, so a fresh instance reports 6.
        if (mUserLevel == 0) {
            mUserLevel = USER_LEVEL_NORMAL;
        }
        return mUserLevel;
    }

    public void setAuthorId(long authorId) {
        this.authorId = authorId;
    }

    public long getAuthorId() {
        return authorId;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vlevel) {
        vipLevel = vlevel;
    }

    public void setBalance(int balance) {
        mBalance = balance;
    }

    public int getBalance() {
        return mBalance;
    }

    public String getLastInputText() {
        return lastInputText;
    }

    public void setLastInputText(String lastInputText) {
        this.lastInputText = lastInputText;
    }

    public boolean isInputDanmaku() {
        return isInputDanmaku;
    }

    public void setInputDanmaku(boolean inputDanmaku) {
        isInputDanmaku = inputDanmaku;
    }
}
