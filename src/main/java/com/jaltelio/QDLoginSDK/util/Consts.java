package com.jaltelio.QDLoginSDK.util;

/**
 * Constants of the login SDK: the login server's host and the SDK's database file. Sign-in is not
 * rebuilt here, so the host is this machine.
 */
public class Consts {
    public static final String HOST = "localhost";
    public static final String DATABASE_PATH = "QDLoginSDK.db";
}
