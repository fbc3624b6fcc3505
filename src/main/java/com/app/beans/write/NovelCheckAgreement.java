/*
 * Holds a notify flag and an item URL; isIsNotify returns the flag, false unless filled.
 */
package com.app.beans.write;

import java.io.Serializable;

public class NovelCheckAgreement implements Serializable {
    private boolean isNotify;
    private String itemUrl;

    public boolean isIsNotify() {
        return isNotify;
    }

    public String getItemUrl() {
        return itemUrl;
    }
}
