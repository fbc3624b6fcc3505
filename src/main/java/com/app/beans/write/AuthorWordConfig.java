/*
 * Holds the author's-words settings for book recommendations and votes, read through getters only.
 * The vote limits are a title length, an item text length, a min and max item count, the allowed
 * expiry days and the choose types. The recommendation settings are a count, two int switches and
 * a toast text. Int fields left out of the data read as 0, and object or list fields read as null.
 */
package com.app.beans.write;

import com.google.gson.internal.LinkedTreeMap;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class AuthorWordConfig implements Serializable {
    private int bookRecmmdLimitCount;
    private int bookRecmmdIsOpen;
    /**
     * A Gson LinkedTreeMap iterates in insertion order, so the vote type keys keep the order in
     * which they were filled.
     */
    private LinkedTreeMap<String,String> voteCtypes;
    private int voteTitleMaxLength;
    private VoteItemLimitBean voteItemLimit;
    private List<VoteChooseTypeBean> voteChooseType;
    private List<Integer> voteExpireDays;
    private int voteItemTextMaxLength;
    private String bookRecmmdToast;
    /**
     * A second int switch kept beside bookRecmmdIsOpen; the two are read independently of each
     * other.
     */
    private int bookRecmmdIsOpenV2;

    public int getBookRecmmdLimitCount() {
        return bookRecmmdLimitCount;
    }

    public int getBookRecmmdIsOpen() {
        return bookRecmmdIsOpen;
    }

    public LinkedTreeMap<String,String> getVoteCtypes() {
        return voteCtypes;
    }

    public int getVoteTitleMaxLength() {
        return voteTitleMaxLength;
    }

    public VoteItemLimitBean getVoteItemLimit() {
        return voteItemLimit;
    }

    public List<VoteChooseTypeBean> getVoteChooseType() {
        return voteChooseType;
    }

    public List<Integer> getVoteExpireDays() {
        return voteExpireDays;
    }

    public int getVoteItemTextMaxLength() {
        return voteItemTextMaxLength;
    }

    public String getBookRecmmdToast() {
        return bookRecmmdToast;
    }

    public int getBookRecmmdIsOpenV2() {
        return bookRecmmdIsOpenV2;
    }

    public static class VoteChooseTypeBean implements Serializable {
        private int type;
        private String txt;

        public int getType() {
            return type;
        }

        public String getTxt() {
            return txt;
        }
    }

    public static class VoteItemLimitBean implements Serializable {
        private int min;
        private int max;

        public int getMin() {
            return min;
        }

        public int getMax() {
            return max;
        }
    }
}
