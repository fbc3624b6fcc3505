/*
 * Carries the publish page's display data: chapter and novel titles, word counts, a sentence
 * count, a next-stage word target, publish times, a word-count rule and an audit flag, plus two
 * nested settings objects. Every field is read-only, and nothing here assigns them, so references
 * left unset stay null and numbers stay 0.
 */
package com.app.beans.write;

import java.io.Serializable;
import java.util.List;

public class PublishPageMessageBean implements Serializable {
    private String newChaptertitle;
    private String noveltitle;
    private String pubWords;
    private String bottomDesc;
    /**
     * This is a string, not a number, so code that needs arithmetic has to parse it and handle
     * null.
     */
    private String sentenceNum;
    private int nextStageWords;
    private PubAttentionSetBean pubAttentionSet;
    /**
     * Null unless set from elsewhere. An empty list and a null one both hold no entries, but only
     * the null one fails when iterated.
     */
    private List<String> lastPublishTime;
    private ApplyMontTicketBean applyMontTicket;
    private String wordCountRule;
    private boolean auditStatusInfo;

    public String getNewChaptertitle() {
        return newChaptertitle;
    }

    public String getNoveltitle() {
        return noveltitle;
    }

    public String getPubWords() {
        return pubWords;
    }

    public String getBottomDesc() {
        return bottomDesc;
    }

    public String getSentenceNum() {
        return sentenceNum;
    }

    public int getNextStageWords() {
        return nextStageWords;
    }

    public PubAttentionSetBean getPubAttentionSet() {
        return pubAttentionSet;
    }

    public List<String> getLastPublishTime() {
        return lastPublishTime;
    }

    public ApplyMontTicketBean getApplyMontTicket() {
        return applyMontTicket;
    }

    public String getWordCountRule() {
        return wordCountRule;
    }

    public boolean getAuditStatusInfo() {
        return auditStatusInfo;
    }

    /**
     * Holds the ticket application settings: an int on/off value with status and description text.
     */
    public static class ApplyMontTicketBean implements Serializable {
        private int onOff;
        private String status;
        private String desc;

        public int getOnOff() {
            return onOff;
        }

        public String getStatus() {
            return status;
        }

        public String getDesc() {
            return desc;
        }
    }

    /**
     * Holds an attention setting: an int flag and the text that goes with it.
     */
    public static class PubAttentionSetBean implements Serializable {
        private int pubAttention;
        private String words;

        public int getPubAttention() {
            return pubAttention;
        }

        public String getWords() {
            return words;
        }
    }
}
