/*
 * Holds a video entry's title, ico and video strings with plain accessors and a toString that
 * prints all three in quotes; a field stays null until its setter is called, and toString then
 * prints null for it.
 */
package com.app.beans.write;

import androidx.annotation.Keep;

@Keep
public class VideoInfoBean {

    private String title;
    private String ico;
    private String video;

    public String getIco() {
        return ico;
    }

    public String getTitle() {
        return title;
    }

    public String getVideo() {
        return video;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    @Override
    public String toString() {
        return "VideoInfoBean{" +
                "title='" + title + '\'' +
                ", ico='" + ico + '\'' +
                ", video='" + video + '\'' +
                '}';
    }
}
