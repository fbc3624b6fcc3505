/*
 * Serializable bean holding a date string and two long counters, less_words and need_score, set
 * and read through plain accessors and printed by toString.
 */
package com.app.beans.me;

import java.io.Serializable;

public class ExemptionLackWords implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private String date;

    private long less_words;
    private long need_score;
    public static final String TAG = "";

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getLess_words() {
        return less_words;
    }

    public void setLess_words(long less_words) {
        this.less_words = less_words;
    }

    public long getNeed_score() {
        return need_score;
    }

    public void setNeed_score(long need_score) {
        this.need_score = need_score;
    }

    @Override
    public String toString() {
        return "ExemptionLackWords [date=" + date + ", less_words="
                + less_words + ", need_score=" + need_score + "]";
    }


}
