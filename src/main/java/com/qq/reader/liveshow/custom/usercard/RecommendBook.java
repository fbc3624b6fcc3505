/*
 * Gson-mapped record of one recommended book: its numeric id, title, intro, large cover image URL
 * and an isAdded flag.
 */
package com.qq.reader.liveshow.custom.usercard;

import com.google.gson.annotations.SerializedName;

public class RecommendBook {
    @SerializedName("id")
    public long id;

    @SerializedName("title")
    public String title;

    @SerializedName("intro")
    public String intro;

    @SerializedName("coverBigUrl")
    public String coverBigUrl;

    @SerializedName("isAdded")
    public boolean isAdded;
}
