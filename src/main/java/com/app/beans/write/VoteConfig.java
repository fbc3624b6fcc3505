/*
 * Configuration for votes, filled from JSON by Gson: length limits for title and item text, a min
 * and max item limit, a string map of types, two int open flags, a list of choice types and a list
 * of expiry day counts. Each class here has a static objectFromData that builds a new Gson and
 * maps a JSON string onto that class by field name, so JSON keys must match field names exactly.
 * Nested objects map onto VoteItemLimitBean and VoteChooseTypeBean, and keys absent from the JSON
 * leave ints at 0 and references null.
 */
package com.app.beans.write;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.util.List;

public class VoteConfig {

    private int voteTitleMaxLength;
    private int voteItemTextMaxLength;
    private VoteItemLimitBean voteItemLimit;
    /**
     * Gson builds a LinkedTreeMap here, which keeps keys in the order they appear in the JSON.
     */
    private LinkedTreeMap<String, String> voteCtypes;
    /**
     * The flags are ints, not booleans, so callers compare the values themselves; a missing key
     * leaves 0.
     */
    private int voteIsOpen;
    private int voiceIsOpen;
    private List<VoteChooseTypeBean> voteChooseType;
    private List<Integer> voteExpireDays;

    public static VoteConfig objectFromData(String str) {

        // As with Gson.fromJson, null or empty input returns null and malformed JSON throws
        // JsonSyntaxException.
        return new Gson().fromJson(str, VoteConfig.class);
    }

    public int getVoteTitleMaxLength() {
        return voteTitleMaxLength;
    }

    public void setVoteTitleMaxLength(int voteTitleMaxLength) {
        this.voteTitleMaxLength = voteTitleMaxLength;
    }

    public int getVoteItemTextMaxLength() {
        return voteItemTextMaxLength;
    }

    public void setVoteItemTextMaxLength(int voteItemTextMaxLength) {
        this.voteItemTextMaxLength = voteItemTextMaxLength;
    }

    public VoteItemLimitBean getVoteItemLimit() {
        return voteItemLimit;
    }

    public void setVoteItemLimit(VoteItemLimitBean voteItemLimit) {
        this.voteItemLimit = voteItemLimit;
    }

    /**
     * The getter and setter use the raw LinkedTreeMap type, so its key and value types are not
     * checked through them.
     */
    public LinkedTreeMap getVoteCtypes() {
        return voteCtypes;
    }

    public void setVoteCtypes(LinkedTreeMap voteCtypes) {
        this.voteCtypes = voteCtypes;
    }

    public int getVoteIsOpen() {
        return voteIsOpen;
    }

    public void setVoteIsOpen(int voteIsOpen) {
        this.voteIsOpen = voteIsOpen;
    }

    public int getVoiceIsOpen() {
        return voiceIsOpen;
    }

    public void setVoiceIsOpen(int voiceIsOpen) {
        this.voiceIsOpen = voiceIsOpen;
    }

    public List<VoteChooseTypeBean> getVoteChooseType() {
        return voteChooseType;
    }

    public void setVoteChooseType(List<VoteChooseTypeBean> voteChooseType) {
        this.voteChooseType = voteChooseType;
    }

    public List<Integer> getVoteExpireDays() {
        return voteExpireDays;
    }

    public void setVoteExpireDays(List<Integer> voteExpireDays) {
        this.voteExpireDays = voteExpireDays;
    }

    /**
     * Min and max each stay 0 when the JSON leaves them out.
     */
    public static class VoteItemLimitBean {
        private int min;
        private int max;

        public static VoteItemLimitBean objectFromData(String str) {

            return new Gson().fromJson(str, VoteItemLimitBean.class);
        }

        public int getMin() {
            return min;
        }

        public void setMin(int min) {
            this.min = min;
        }

        public int getMax() {
            return max;
        }

        public void setMax(int max) {
            this.max = max;
        }
    }

    /**
     * One selectable choice type: an int code with its text.
     */
    public static class VoteChooseTypeBean {
        private int type;
        private String txt;

        public static VoteChooseTypeBean objectFromData(String str) {

            return new Gson().fromJson(str, VoteChooseTypeBean.class);
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTxt() {
            return txt;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }
    }
}
