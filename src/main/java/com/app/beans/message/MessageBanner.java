/*
 * Read-only banner entry whose index, picture, link, title and description are all Strings.
 * Nothing here sets them, so each starts null.
 */
package com.app.beans.message;

import java.io.Serializable;

public class MessageBanner implements Serializable {
    private String idx;
    private String rpic;
    private String rurl;
    private String title;
    private String desc;

    public String getIdx() {
        return idx;
    }

    public String getRpic() {
        return rpic;
    }

    public String getRurl() {
        return rurl;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
