package com.app.main.discover.networkbean;

import java.io.Serializable;

public class CommentRequest implements Serializable {
    private String type;
    private String reportAction;
    private ReplyParams replyParams;
    private DeleteParams deleteParams;

    public void setType(String type) {
        this.type = type;
    }

    public void setReportAction(String reportAction) {
        this.reportAction = reportAction;
    }

    public void setReplyParams(ReplyParams replyParams) {
        this.replyParams = replyParams;
    }

    public void setDeleteParams(DeleteParams deleteParams) {
        this.deleteParams = deleteParams;
    }

    public static class ReplyParams implements Serializable {
        private String type;
        private String bottomText;
        private String callback;
        private String sourceId;
        private String reviewId;
        private String repRid;
        private int maxLength;
        private String repGuid;

        public ReplyParams(String type, String bottomText, String callback, String sourceId, String reviewId,
                           String repRid, int maxLength, String repGuid) {
            this.type = type;
            this.bottomText = bottomText;
            this.callback = callback;
            this.sourceId = sourceId;
            this.reviewId = reviewId;
            this.repRid = repRid;
            this.maxLength = maxLength;
            this.repGuid = repGuid;
        }
    }

    public static class DeleteParams implements Serializable {
        private String callback;
        private String sourceId;
        private String replyId;
        private String newType;

        public DeleteParams(String callback, String sourceId, String replyId, String newType) {
            this.callback = callback;
            this.sourceId = sourceId;
            this.replyId = replyId;
            this.newType = newType;
        }
    }
}
