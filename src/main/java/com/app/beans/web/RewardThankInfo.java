/*
 * Read-only thank-you options: one String in thankMsgIdxs and a list of labelled types.
 * thankMsgIdxs is a single String, so any splitting into parts is left to the caller.
 */
package com.app.beans.web;

import java.io.Serializable;
import java.util.List;

public class RewardThankInfo implements Serializable {
    private String thankMsgIdxs;
    private List<ThankTypesBean> thankTypes;

    public String getThankMsgIdxs() {
        return thankMsgIdxs;
    }

    public List<ThankTypesBean> getThankTypes() {
        return thankTypes;
    }

    public static class ThankTypesBean implements Serializable {
        private String label;
        /** 1 text, 2 voice, 3 a kind the app does not send yet. */
        private int type;

        public String getLabel() {
            return label;
        }

        public int getType() {
            return type;
        }
    }
}
