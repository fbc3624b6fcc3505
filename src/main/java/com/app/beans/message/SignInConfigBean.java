/*
 * Sign-in setting with an int type, a text and a URL. type is the only field a caller can change
 * after creation.
 */
package com.app.beans.message;

import java.io.Serializable;

public class SignInConfigBean implements Serializable {
    private int type;
    private String text;
    private String url;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }
}
