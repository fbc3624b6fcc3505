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
    }

    public static class DeleteParams implements Serializable {
    }
}
