// Stand-in for part of the video upload SDK (com.ixlefen.vodupload, which no registry serves): the
// pre-upload step, which warms up the way to the upload service before the first upload. Here it
// resolves the upload service's host name once in the background.
package com.ixlefen.vodupload.impl;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;

import video.upload.net.AppConfig;

public class PreUploader {

    public void start(Context context) {
        String host = AppConfig.getInstance().isTestServer() ? "test-server.example" : "release-server.example";
        new Thread(() -> {
            try {
                InetAddress.getAllByName(host);
            } catch (UnknownHostException ignored) {
                // the first upload resolves it again
            }
        }, "video-preupload").start();
    }
}
