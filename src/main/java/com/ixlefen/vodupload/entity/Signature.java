package com.ixlefen.vodupload.entity;

/**
 * What /video/applySignature and /video/saveVideo answer: the upload signature, the video id and
 * the upload engine's key and app id.
 */
public class Signature {

    private String signature;
    private String videoId;
    private String customKey;
    private int appId;

    public String getSignature() {
        return signature;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getCustomKey() {
        return customKey;
    }

    public int getAppId() {
        return appId;
    }
}
