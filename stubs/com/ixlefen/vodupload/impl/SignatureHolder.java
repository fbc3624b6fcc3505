// Stand-in for part of the video upload SDK (com.ixlefen.vodupload, which no registry serves): keeps
// the upload signature fetched ahead of time, for the pre-upload step.
package com.ixlefen.vodupload.impl;

public class SignatureHolder {
    private static final SignatureHolder INSTANCE = new SignatureHolder();

    private volatile String signature;

    public static SignatureHolder getInstance() {
        return INSTANCE;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
