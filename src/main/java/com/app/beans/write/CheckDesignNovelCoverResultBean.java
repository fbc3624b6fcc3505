/*
 * Holds the answer to a cover-design check as three Strings: an action, a url and tips, each of
 * which may be null.
 */
package com.app.beans.write;

import java.io.Serializable;

public class CheckDesignNovelCoverResultBean implements Serializable {
    private String action;
    private String url;
    private String tips;

    public String getAction() {
        return action;
    }

    public String getUrl() {
        return url;
    }

    public String getTips() {
        return tips;
    }
}
