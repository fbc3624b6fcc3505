/*
 * Carries the result of publishing a chapter: book and chapter details, tips, share texts, a
 * banner and an optional beginner task. Fields are read through getters only and nothing here
 * assigns them, so any field may be null or 0 when the data omits it. The ink exchange page is
 * reached by chaining getNewerTask, getExchange and getDirectUlr, and each step of that chain can
 * return null.
 */
package com.app.beans.write;

import java.io.Serializable;

public class ChapterPublishResultBean implements Serializable {
    private String coverurl;
    private String booktitle;
    private String newchaptertitle;
    private String publishtime;
    private boolean showWriteBtn;
    private String tips;
    /**
     * An int, not a boolean, so callers compare it against a number; absent data reads as 0.
     */
    private int isCanSendHb;
    private String share_title;
    private String share_desc;
    private String share_icon;
    private String share_url;
    private NewerTask newerTask;
    private String bannerPic;
    private String bannerUrl;
    /**
     * Like showWriteBtn, this boolean reads false when the data omits it.
     */
    private boolean canShareBook;
    private String successTips;
    private String auditTips;
    private String newBookAuditShowText;

    public String getCoverurl() {
        return coverurl;
    }

    public String getBooktitle() {
        return booktitle;
    }

    public String getNewchaptertitle() {
        return newchaptertitle;
    }

    public String getPublishtime() {
        return publishtime;
    }

    public boolean isShowWriteBtn() {
        return showWriteBtn;
    }

    public String getTips() {
        return tips;
    }

    public int getIsCanSendHb() {
        return isCanSendHb;
    }

    public String getShare_title() {
        return share_title;
    }

    public String getShare_desc() {
        return share_desc;
    }

    public String getShare_icon() {
        return share_icon;
    }

    public String getShare_url() {
        return share_url;
    }

    public NewerTask getNewerTask() {
        return newerTask;
    }

    public String getBannerPic() {
        return bannerPic;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public boolean isCanShareBook() {
        return canShareBook;
    }

    public String getSuccessTips() {
        return successTips;
    }

    public String getAuditTips() {
        return auditTips;
    }

    public String getNewBookAuditShowText() {
        return newBookAuditShowText;
    }

    /** The beginner task that a publish may complete, with the page where ink is exchanged. */
    public static class NewerTask implements Serializable {
        private Exchange exchange;

        public Exchange getExchange() {
            return exchange;
        }
    }

    public static class Exchange implements Serializable {
        /**
         * Spelled directUlr as stored, and the getter keeps that spelling.
         */
        private String directUlr;

        public String getDirectUlr() {
            return directUlr;
        }
    }
}
