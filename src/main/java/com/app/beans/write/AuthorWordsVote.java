/*
 * Carries one author's-words vote: its settings in VoteBean and its choices as a list of text-only
 * options. All vote settings are Strings, the day count included, so a caller must parse days
 * before doing arithmetic with it.
 */
package com.app.beans.write;

import java.io.Serializable;
import java.util.List;

public class AuthorWordsVote implements Serializable {
    private VoteBean vote;
    private List<OptionsBean> options;

    public VoteBean getVote() {
        return vote;
    }

    public List<OptionsBean> getOptions() {
        return options;
    }

    public static class VoteBean implements Serializable {
        private String title;
        private String votetype;
        private String vtype;
        private String days;
        /**
         * Both getCwvid and getCWVID return this same field.
         */
        private String CWVID;

        public String getCwvid() {
            return CWVID;
        }

        public String getTitle() {
            return title;
        }

        public String getVotetype() {
            return votetype;
        }

        public String getVtype() {
            return vtype;
        }

        public String getDays() {
            return days;
        }

        public String getCWVID() {
            return CWVID;
        }
    }

    public static class OptionsBean implements Serializable {
        /**
         * An option carries only its text and no id of its own, so within the list it is told
         * apart by its position.
         */
        private String option;

        public String getOption() {
            return option;
        }
    }
}
