package com.qq.reader.liveshow.inject;

/** Settings that the host app gives the live room. */
public class InjectConfig {

    /** The host's icon for a room whose host has none: empty, so the views keep their own default. */
    public String getHostDefaultIconUrl() {
        return "";
    }
}
