package com.ixlefen.push.message;

/**
 * The channel that delivered a push, keyed by the rom_type number that the push service sends
 * (2 for Huawei, 4 for OPPO; anything else came through JPush itself).
 */
public enum YWPushServerType {
    JPush(0, "jpush"),
    Huawei(2, "huawei"),
    OPPO(4, "oppo");

    private final int romType;
    private final String value;

    YWPushServerType(int romType, String value) {
        this.romType = romType;
        this.value = value;
    }

    public String value() {
        return value;
    }

    public String code() {
        return String.valueOf(romType);
    }

    public static YWPushServerType getPushSDKType(byte romType) {
        for (YWPushServerType type : values()) {
            if (type.romType == romType) {
                return type;
            }
        }
        return JPush;
    }
}
