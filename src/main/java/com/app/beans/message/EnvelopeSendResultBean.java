/*
 * The result of sending an envelope: book title, author name, hbpasswd, a finish description, and
 * the title, description, icon and URL used for sharing.
 */
package com.app.beans.message;

import java.io.Serializable;

public class EnvelopeSendResultBean implements Serializable {
    private String booktitle;
    private String authorname;
    private String hbpasswd;
    private String finishDesc;
    /**
     * The four share_ fields are plain strings read through their getters; nothing here checks
     * that they are present together.
     */
    private String share_title;
    private String share_desc;
    private String share_icon;
    private String share_url;

    public String getBooktitle() {
        return booktitle;
    }

    public String getAuthorname() {
        return authorname;
    }

    public String getHbpasswd() {
        return hbpasswd;
    }

    public String getFinishDesc() {
        return finishDesc;
    }

    public String getShare_title() {
        return share_title;
    }

    public String getShare_desc() {
        return share_desc;
    }

    public String getShare_icon() {
        return share_icon;
    }

    public String getShare_url() {
        return share_url;
    }
}
