/*
 * Holds one view-point entry parsed from JSON by Gson, along with an optional nested
 * TurnAdoptArticleBean for the linked article. objectFromData turns a JSON string into an
 * instance. Gson fills the private fields directly by reflection, matching JSON keys to field
 * names, so the getters and setters play no part in parsing. Keys absent from the JSON leave their
 * fields at Java defaults: null for strings and the nested bean, false for booleans, and 0 for
 * ints.
 */
package com.app.beans.me;

import com.google.gson.Gson;

import java.io.Serializable;

public class ViewPointContent implements Serializable {


    /**
     * Filled from a nested JSON object under the same key. It stays null when that key is missing
     * or null, so callers must check it before reading its fields.
     */
    private TurnAdoptArticleBean turnAdoptArticle;
    /**
     * A raw int with no meaning given to its values here; a missing key and an explicit 0 read the
     * same.
     */
    private int mainStatu;
    private boolean top;
    private boolean favorFlag;
    /**
     * Counts are held as strings, so any arithmetic on favorNum or turnAdoptNum needs parsing by
     * the caller, and that parsing can fail on non-numeric text.
     */
    private String favorNum;
    private boolean essence;
    private String turnAdoptConent;
    private boolean turnAdoptFlag;
    private String turnAdoptNum;
    private String turnAdoptReviewUserCauthorid;
    private String turnAdoptReviewUserCover;
    private String turnAdoptReviewUserName;
    private String viewPointFeedAuthorCover;
    private String viewPointFeedAuthorId;
    private String viewPointFeedAuthorName;
    private String viewPointFeedContent;
    private String viewPointFeedId;
    /**
     * Like mainStatu, this reads as 0 when the key is missing.
     */
    private int viewPointType;
    private String reviewFeedUrl;
    private String authorIdentityIcon;

    public String getAuthorIdentityIcon() {
        return authorIdentityIcon;
    }

    public void setAuthorIdentityIcon(String authorIdentityIcon) {
        this.authorIdentityIcon = authorIdentityIcon;
    }


    /**
     * Builds a new Gson on each call and parses str into a new instance. Malformed JSON makes Gson
     * throw a JsonSyntaxException instead of returning a partial object.
     */
    public static ViewPointContent objectFromData(String str) {

        return new Gson().fromJson(str, ViewPointContent.class);
    }

    public String getTurnAdoptReviewUserCauthorid() {
        return turnAdoptReviewUserCauthorid;
    }

    public void setTurnAdoptReviewUserCauthorid(String turnAdoptReviewUserCauthorid) {
        this.turnAdoptReviewUserCauthorid = turnAdoptReviewUserCauthorid;
    }

    public String getReviewFeedUrl() {
        return reviewFeedUrl;
    }

    public void setReviewFeedUrl(String reviewFeedUrl) {
        this.reviewFeedUrl = reviewFeedUrl;
    }

    public boolean isEssence() {
        return essence;
    }

    public void setEssence(boolean essence) {
        this.essence = essence;
    }

    public boolean isFavorFlag() {
        return favorFlag;
    }

    public void setFavorFlag(boolean favorFlag) {
        this.favorFlag = favorFlag;
    }

    public String getFavorNum() {
        return favorNum;
    }

    public void setFavorNum(String favorNum) {
        this.favorNum = favorNum;
    }

    public int getMainStatu() {
        return mainStatu;
    }

    public void setMainStatu(int mainStatu) {
        this.mainStatu = mainStatu;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    /**
     * Returns the held instance itself, so changes made through it show in this object.
     */
    public TurnAdoptArticleBean getTurnAdoptArticle() {
        return turnAdoptArticle;
    }

    public void setTurnAdoptArticle(TurnAdoptArticleBean turnAdoptArticle) {
        this.turnAdoptArticle = turnAdoptArticle;
    }

    public String getTurnAdoptConent() {
        return turnAdoptConent;
    }

    public void setTurnAdoptConent(String turnAdoptConent) {
        this.turnAdoptConent = turnAdoptConent;
    }

    public boolean isTurnAdoptFlag() {
        return turnAdoptFlag;
    }

    public void setTurnAdoptFlag(boolean turnAdoptFlag) {
        this.turnAdoptFlag = turnAdoptFlag;
    }

    public String getTurnAdoptNum() {
        return turnAdoptNum;
    }

    public void setTurnAdoptNum(String turnAdoptNum) {
        this.turnAdoptNum = turnAdoptNum;
    }

    public String getTurnAdoptReviewUserCover() {
        return turnAdoptReviewUserCover;
    }

    public void setTurnAdoptReviewUserCover(String turnAdoptReviewUserCover) {
        this.turnAdoptReviewUserCover = turnAdoptReviewUserCover;
    }

    public String getTurnAdoptReviewUserName() {
        return turnAdoptReviewUserName;
    }

    public void setTurnAdoptReviewUserName(String turnAdoptReviewUserName) {
        this.turnAdoptReviewUserName = turnAdoptReviewUserName;
    }

    public String getViewPointFeedAuthorName() {
        return viewPointFeedAuthorName;
    }

    public void setViewPointFeedAuthorName(String viewPointFeedAuthorName) {
        this.viewPointFeedAuthorName = viewPointFeedAuthorName;
    }

    public String getViewPointFeedAuthorCover() {
        return viewPointFeedAuthorCover;
    }

    public void setViewPointFeedAuthorCover(String viewPointFeedAuthorCover) {
        this.viewPointFeedAuthorCover = viewPointFeedAuthorCover;
    }

    public String getViewPointFeedAuthorId() {
        return viewPointFeedAuthorId;
    }

    public void setViewPointFeedAuthorId(String viewPointFeedAuthorId) {
        this.viewPointFeedAuthorId = viewPointFeedAuthorId;
    }

    public String getViewPointFeedContent() {
        return viewPointFeedContent;
    }

    public void setViewPointFeedContent(String viewPointFeedContent) {
        this.viewPointFeedContent = viewPointFeedContent;
    }

    public String getViewPointFeedId() {
        return viewPointFeedId;
    }

    public void setViewPointFeedId(String viewPointFeedId) {
        this.viewPointFeedId = viewPointFeedId;
    }

    public int getViewPointType() {
        return viewPointType;
    }

    public void setViewPointType(int viewPointType) {
        this.viewPointType = viewPointType;
    }

    /**
     * Static nested holder for the article linked from the parent entry. Gson creates it while
     * parsing the parent's turnAdoptArticle object, or it can be parsed alone through its own
     * objectFromData.
     */
    public static class TurnAdoptArticleBean {

        /**
         * All five fields are strings matched by name to JSON keys, and each stays null when its
         * key is absent.
         */
        private String caid;
        private String from;
        private String icon;
        private String title;
        private String url;

        /**
         * Same parsing as the outer objectFromData, for a JSON object that holds only the article
         * fields.
         */
        public static TurnAdoptArticleBean objectFromData(String str) {

            return new Gson().fromJson(str, TurnAdoptArticleBean.class);
        }

        public String getCaid() {
            return caid;
        }

        public void setCaid(String caid) {
            this.caid = caid;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
