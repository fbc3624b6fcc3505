package com.qq.reader.liveshow.inject;

/**
 * Holds what the host app hands to the live room. getIMoa is null while the host has handed none;
 * the room's requests then go without the common headers.
 */
public class QavsdkInitializer {

    private static final QavsdkInitializer INITIALIZER = new QavsdkInitializer();

    private IMoa moa;

    private final InjectConfig injectConfig = new InjectConfig();

    public static QavsdkInitializer getInitalizer() {
        return INITIALIZER;
    }

    public IMoa getIMoa() {
        return moa;
    }

    public InjectConfig getInjectConfig() {
        return injectConfig;
    }
}
