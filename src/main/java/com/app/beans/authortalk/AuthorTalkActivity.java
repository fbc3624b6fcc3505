/*
 * A linked activity as shown in the author's talk: its id, title, URL and icon, all strings read
 * through getters only.
 */
package com.app.beans.authortalk;

import java.io.Serializable;

public class AuthorTalkActivity implements Serializable {
    private String actId;
    private String actTitle;
    private String actUrl;
    private String actIcon;

    public String getActId() {
        return actId;
    }

    public String getActTitle() {
        return actTitle;
    }

    public String getActUrl() {
        return actUrl;
    }

    public String getActIcon() {
        return actIcon;
    }
}
