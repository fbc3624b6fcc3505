/*
 * Stand-in for the Weibo SDK's registration listener, which no registry serves.
 */
package com.sina.weibo.sdk.openapi;

public interface SdkListener {
    void onInitSuccess();

    void onInitFailure(Exception e);
}
