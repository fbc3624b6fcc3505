/*
 * Holds an image-insert reply for the rich text editor as five string fields, with toString for
 * logging; @Keep stops code shrinking from removing or renaming the class and its members.
 */
package com.app.beans.write;

import androidx.annotation.Keep;

/**
 * 描述：富文本接口插入图片返回体
 */
@Keep
public class RichEditorInsertImageResponse {
    /**
     * Every field is a String, so sizes and the ratio stay as text and any numeric use has to
     * parse them.
     */
    private String h;
    private String oriw;
    private String ratio;
    private String url;
    private String w;

    public String getH() {
        return this.h;
    }

    public String getOriw() {
        return this.oriw;
    }

    public String getRatio() {
        return this.ratio;
    }

    public String getUrl() {
        return this.url;
    }

    public String getW() {
        return this.w;
    }

    public void setH(String h) {
        this.h = h;
    }

    public void setOriw(String oriw) {
        this.oriw = oriw;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setW(String w) {
        this.w = w;
    }

    /**
     * Prints the fields in a different order from their declaration, starting with oriw and url.
     */
    @Override
    public String toString() {
        return "RichEditorInsertImageResponse{" +
                "oriw='" + oriw + '\'' +
                ", url='" + url + '\'' +
                ", ratio='" + ratio + '\'' +
                ", h='" + h + '\'' +
                ", w='" + w + '\'' +
                '}';
    }
}
