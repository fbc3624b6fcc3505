/*
 * Read-only summary of one envelope sender. The totals are Strings, so any arithmetic on them
 * needs parsing first, and parsing fails on null or non-numeric text.
 */
package com.app.beans.message;

import java.io.Serializable;

public class EnvelopeUserInfoVO implements Serializable {
    private String authorName;
    private String allsendMoney;
    private String allsendCount;
    private String avatar;

    public String getAuthorName() {
        return authorName;
    }

    public String getAllsendMoney() {
        return allsendMoney;
    }

    public String getAllsendCount() {
        return allsendCount;
    }

    public String getAvatar() {
        return avatar;
    }
}
