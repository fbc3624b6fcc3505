/*
 * Describes a vote with a title, an int type, an end-day count, an id and its options, and every
 * field is settable. The options list holds OptionBean objects, each built from an id and a text.
 * The vote id and the option ids are Strings, while endDay and voteType are ints that stay 0 until
 * set.
 */
package com.app.beans.write;

import java.io.Serializable;
import java.util.List;

public class BraveLinVoteBean implements Serializable {
    private List<OptionBean> option;
    private String voteId;
    private int endDay;
    private String voteTitle;
    private int voteType;

    public List<OptionBean> getOption() {
        return option;
    }

    public void setOption(List<OptionBean> option) {
        this.option = option;
    }

    public String getVoteId() {
        return voteId;
    }

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }

    public int getEndDay() {
        return endDay;
    }

    public void setEndDay(int endDay) {
        this.endDay = endDay;
    }

    public String getVoteTitle() {
        return voteTitle;
    }

    public void setVoteTitle(String voteTitle) {
        this.voteTitle = voteTitle;
    }

    public int getVoteType() {
        return voteType;
    }

    public void setVoteType(int voteType) {
        this.voteType = voteType;
    }

    public static class OptionBean implements Serializable {
        private String text;
        private String id;

        /**
         * An option of the vote being saved; a new option has an empty id.
         */
        public OptionBean(String id, String text) {
            // The parameters come id first and then text, the reverse of the field order, so a
            // caller that swaps them stores the text as the id.
            this.id = id;
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public String getId() {
            return id;
        }
    }
}
