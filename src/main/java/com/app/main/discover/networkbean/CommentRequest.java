/*
 * A serializable holder for the operations on one comment. The outer object is filled through
 * setters, while ReplyParams and DeleteParams take every value in their constructors and cannot
 * change after that. The reply data and the delete data are separate objects, each held in its own
 * field.
 */
package com.app.main.discover.networkbean;

import java.io.Serializable;

/**
 * What a web page hands over for the operations on one comment: reply to it, report it (reportAction
 * is the report page's address) or delete it; type "1" marks the user's own comment.
 */
public class CommentRequest implements Serializable {
    private String type;
    private String reportAction;
    private ReplyParams replyParams;
    private DeleteParams deleteParams;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getReportAction() {
        return reportAction;
    }

    public void setReportAction(String reportAction) {
        this.reportAction = reportAction;
    }

    public ReplyParams getReplyParams() {
        return replyParams;
    }

    public void setReplyParams(ReplyParams replyParams) {
        this.replyParams = replyParams;
    }

    public DeleteParams getDeleteParams() {
        return deleteParams;
    }

    public void setDeleteParams(DeleteParams deleteParams) {
        this.deleteParams = deleteParams;
    }

    /**
     * Values for the reply box: the bottomText, a maxLength for the content, the callback the page
     * gave, and the ids of the source, the review and the reply target (repRid, repGuid). All are
     * final and set once by the constructor.
     */
    public static class ReplyParams implements Serializable {
        private final String type;
        private final String bottomText;
        private final String callback;
        private final String sourceId;
        private final String reviewId;
        private final String repRid;
        /**
         * Being an int, this cannot be null, unlike the string fields beside it.
         */
        private final int maxLength;
        private final String repGuid;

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

        public String getType() {
            return type;
        }

        public String getBottomText() {
            return bottomText;
        }

        public String getCallback() {
            return callback;
        }

        public String getSourceId() {
            return sourceId;
        }

        public String getReviewId() {
            return reviewId;
        }

        public String getRepRid() {
            return repRid;
        }

        public int getMaxLength() {
            return maxLength;
        }

        public String getRepGuid() {
            return repGuid;
        }
    }

    /**
     * Values for a delete: the callback, the source id, the reply id and newType. All are final
     * and set once in the constructor.
     */
    public static class DeleteParams implements Serializable {
        private final String callback;
        private final String sourceId;
        private final String replyId;
        private final String newType;

        public DeleteParams(String callback, String sourceId, String replyId, String newType) {
            this.callback = callback;
            this.sourceId = sourceId;
            this.replyId = replyId;
            this.newType = newType;
        }

        public String getCallback() {
            return callback;
        }

        public String getSourceId() {
            return sourceId;
        }

        public String getReplyId() {
            return replyId;
        }

        public String getNewType() {
            return newType;
        }
    }
}
