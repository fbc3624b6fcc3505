/*
 * Describes a competition entry: its IDX, an article name, an int extension type with a title, a
 * message and a detail url. Fields are only read here, so missing data leaves the Strings null and
 * exttype at 0.
 */
package com.app.beans.write;

import java.io.Serializable;

public class Competition implements Serializable {
    private String IDX;
    private String articlename;
    private int exttype;
    private String exttitle;
    private String msg;
    private String detailurl;

    public String getIDX() {
        return IDX;
    }

    public String getArticlename() {
        return articlename;
    }

    public int getExttype() {
        return exttype;
    }

    public String getExttitle() {
        return exttitle;
    }

    public String getMsg() {
        return msg;
    }

    public String getDetailurl() {
        return detailurl;
    }
}
