package com.app.beans.me;

import java.io.Serializable;
import java.util.List;

/**
 * One problem the author reported: when, what was described, and the replies to it.
 */
public class RepairCallBackBean implements Serializable {
    private String reportTime;
    private String questiondesc;
    private List<QuestionBean> questionReply;

    public String getReportTime() {
        return reportTime;
    }

    public String getQuestiondesc() {
        return questiondesc;
    }

    public List<QuestionBean> getQuestionReply() {
        return questionReply;
    }

    /** One reply: its kind (2 is a solved report), that kind's label and the reply's text. */
    public static class QuestionBean implements Serializable {
        private int replytype;
        private String replytypeText;
        private String replycontent;

        public int getReplytype() {
            return replytype;
        }

        public String getReplytypeText() {
            return replytypeText;
        }

        public String getReplycontent() {
            return replycontent;
        }
    }
}
