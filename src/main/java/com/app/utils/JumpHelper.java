package com.app.utils;

import android.content.Context;

/**
 * 按链接跳转，规则见 {@link ActionPopup}。
 */
public class JumpHelper {

    private final ActionPopup popup;

    public JumpHelper(Context context) {
        popup = new ActionPopup(context);
    }

    public void setUrl(String url) {
        popup.setUrl(url);
    }

    public void setJumpType(int type) {
        popup.setType(type);
    }

    public void setMode(int mode) {
        popup.setType(mode);
    }

    public void jump() {
        popup.show();
    }

    public void show() {
        popup.show();
    }

    /** The jump opens its page at once and keeps no window of its own, so nothing stays to close. */
    public void dismiss() {
    }
}
