/*
 * Response envelope for a live list: errorCode and errorInfo, and data holding totalItem as a
 * string with the LiveInfoJson records.
 */
package com.qq.reader.liveshow.model;

import java.util.ArrayList;

public class LiveListInfo {
    public int errorCode;
    public String errorInfo;
    public LiveData data;

    public static class LiveData {
        public String totalItem;
        public ArrayList<LiveInfoJson> recordList;
    }
}
