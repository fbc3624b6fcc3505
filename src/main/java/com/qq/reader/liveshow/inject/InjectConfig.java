package com.qq.reader.liveshow.inject;

import com.qq.reader.liveshow.utils.SxbLog;

/**
 * Settings that the host app gives the live room: a release build's by default (no debugging, no
 * log, warnings and errors only).
 */
public class InjectConfig {

    /** Whether the room talks to the live service's test environment. */
    public boolean Debug() {
        return false;
    }

    public boolean showLog() {
        return false;
    }

    public int SxbLogLevel() {
        return SxbLog.WARN;
    }

    /** The host's icon for a room whose host has none: empty, so the views keep their own default. */
    public String getHostDefaultIconUrl() {
        return "";
    }
}
