/*
 * Holds a log tag and two private static flags, both starting as false.
 */
package com.qq.reader.liveshow.model.test;

public class TestMessagePool {

    public static final String LOG = "TestMessagePool";

    private static boolean isOneSendText = false;
    private static boolean isOneSmallGift = false;
}
