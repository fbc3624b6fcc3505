/*
 * Stand-in for the Weibo SDK's shared media fields, which no registry serves.
 */
package com.sina.weibo.sdk.api;

public class BaseMediaObject {
    public String identify;
    public String title;
    public String description;
    public byte[] thumbData;
    public String actionUrl;
}
