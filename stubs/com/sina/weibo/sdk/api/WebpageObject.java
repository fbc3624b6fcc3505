/*
 * Stand-in for the Weibo SDK's web page message part, which no registry serves.
 */
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
    public String defaultText;
}
