/*
 * Pairs a report reason string with an int value and only stores them.
 */
package com.app.beans.authortalk;

import androidx.annotation.Keep;

@Keep
public class ReportType {
    private String reason;
    private int val;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getVal() {
        return val;
    }

    public void setVal(int val) {
        this.val = val;
    }
}
