/*
 * Integer codes for the steps of the room dialog, as passed to doNextStep: -1 marks failure, 0
 * marks no step, and 0x01 through 0x08 mark the steps in turn. The private constructor prevents
 * instantiation.
 */
package com.qq.reader.liveshow.views.roomdialog.controler;

/**
 * 直播房间Dialog状态转移的一些常量
 */
@SuppressWarnings("unused")
public final class LiveRoomDialogStateConstants {

    private LiveRoomDialogStateConstants() {
    }

    public static final int
            /**
             * 进入房间失败
             */
            LIVE_SHOW_ENTER_ERROR = -1,
    /**
     * start loading
     */
    LIVE_SHOW_NONE = 0x00;
    /**
     * 验证SO状态
     */
    @Deprecated
    public static final int LIVE_SHOW_CHECK_SO = 0x01;
    /**
     * The numbering continues after the deprecated 0x01, so every code stays distinct.
     */
    public static final int
    /**
     * 请求Sign状态
     */
    LIVE_SHOW_GET_SIGN = 0x02,

    /**
     * Live show 没开始
     */
    LIVE_SHOW_NOT_START = 0x03,
    /**
     * Live show 正在运行
     */
    LIVE_SHOW_IS_RUNNING = 0x04,
    /**
     * Live show 已结束
     */
    LIVE_SHOW_IS_END = 0x05,
    /**
     * 开始进入房间
     */
    LIVE_SHOW_START_ENTER_ROOM = 0x06,
    /**
     * 开始退出房间
     */
    LIVE_SHOW_EXIT_ROOM = 0x07,
    /**
     * 显示Loading
     */
    LIVE_SHOW_SHOW_LOADING = 0x08;
}
