/*
 * Models one post as Gson builds it from JSON. ViewPointModel holds the post's own fields, and the
 * nested static classes model an image with its size (LiveImgs), a video (VideoInfo) and a quoted
 * post (QuoteSub). QuoteSub holds another QuoteSub, so a chain of quotes nests as deep as the JSON
 * goes and ends where quoteSub is null. The getters and setters copy references only, without
 * validation. Counts arrive as Strings, so callers must parse them before doing arithmetic.
 */
package com.app.beans.me;

import androidx.annotation.Keep;

import com.app.beans.discover.QuoteArticleBean;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 我的主帖数据
 */
public class ViewPointModel extends MultiTypeModel implements Serializable {

    /**
     * viewPointId identifies this post, while the field of the same name in QuoteSub identifies
     * the quoted one. Code that handles both must read the intended level.
     */
    private String viewPointId;
    private String viewPointAuthorId;
    private String viewPointAuthorName;
    private String viewPointAuthorAvatar;
    private String viewPointContent;
    /**
     * The comment, favor and turn counts are Strings, so Gson accepts either a JSON string or a
     * number here. Callers must parse them before adding or comparing; Integer.parseInt on an
     * empty or null value throws. Example: "12" parses to 12, but "" throws NumberFormatException.
     */
    private String viewPointCommentCount;
    private String viewPointFavorNum;
    private String viewPointTurnCout;
    /**
     * Kept apart from viewPointFavorNum. Setting this flag does not change the count, so code that
     * toggles a favor must update both.
     */
    private boolean viewPointIsFavor;
    private int viewPointType;
    /**
     * isEmptyTurn is an int flag. The emptyTurn ID and name fields are filled from their own keys,
     * and nothing here checks that they are present when the flag is set.
     */
    private int isEmptyTurn;
    private String emptyTurnViewPointId;
    private String emptyTurnAuthorId;
    private String reportAction;
    private String emptyTurnAuthorName;
    private String actText;
    private String viewPointUrl;
    /**
     * The quoted post, or null when the JSON has none; see QuoteSub for how quotes nest.
     */
    private QuoteSub quoteSub;
    private String portraitDecoration;
    /**
     * A quoted article is held beside quoteSub. This class allows both, either or neither to be
     * set.
     */
    private QuoteArticleBean quoteArticle;
    private boolean qdCollegeIsVip;
    private int mainStatus;

    /**
     * liveImg holds bare URLs, while liveImgs holds URLs with height and width. Gson fills each
     * from its own key and nothing here keeps them in step, so code that needs image sizes must
     * read liveImgs.
     */
    private List<String> liveImg;
    private List<LiveImgs> liveImgs;
    /**
     * Each element maps String to String. Gson turns JSON numbers and booleans into strings here,
     * but a nested object or array as a value makes fromJson throw.
     */
    private List<HashMap<String, String>> viewContexts;
    /**
     * hasVideo and videoInfo are filled independently. A true flag does not by itself make
     * videoInfo non-null, so check both before playing.
     */
    private boolean hasVideo;
    private VideoInfo videoInfo;
    /**
     * Stored apart from quoteSub's viewPointContent; nothing here copies one into the other.
     */
    private String quoteViewContent;
    private String authorIdentityIcon;

    public String getAuthorIdentityIcon() {
        return authorIdentityIcon;
    }

    public void setAuthorIdentityIcon(String authorIdentityIcon) {
        this.authorIdentityIcon = authorIdentityIcon;
    }

    public void setQuoteViewContent(String quoteViewContent) {
        this.quoteViewContent = quoteViewContent;
    }

    public String getQuoteViewContent() {
        return quoteViewContent;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public boolean isHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public boolean getQdCollegeIsVip() {
        return qdCollegeIsVip;
    }

    public void setQdCollegeIsVip(boolean qdCollegeIsVip) {
        this.qdCollegeIsVip = qdCollegeIsVip;
    }

    public int getMainStatus() {
        return mainStatus;
    }

    public void setMainStatus(int mainStatus) {
        this.mainStatus = mainStatus;
    }

    public QuoteArticleBean getQuoteArticle() {
        return quoteArticle;
    }

    public void setQuoteArticle(QuoteArticleBean quoteArticle) {
        this.quoteArticle = quoteArticle;
    }


    public String getPortraitDecoration() {
        return portraitDecoration;
    }

    public void setPortraitDecoration(String portraitDecoration) {
        this.portraitDecoration = portraitDecoration;
    }

    public String getViewPointUrl() {
        return viewPointUrl;
    }

    public void setViewPointUrl(String viewPointUrl) {
        this.viewPointUrl = viewPointUrl;
    }

    public List<HashMap<String, String>> getViewContexts() {
        return viewContexts;
    }

    public void setViewContexts(List<HashMap<String, String>> viewContexts) {
        this.viewContexts = viewContexts;
    }

    public List<LiveImgs> getLiveImgs() {
        return liveImgs;
    }

    public void setLiveImgs(List<LiveImgs> liveImgs) {
        this.liveImgs = liveImgs;
    }

    public int getIsEmptyTurn() {
        return isEmptyTurn;
    }

    public void setIsEmptyTurn(int isEmptyTurn) {
        this.isEmptyTurn = isEmptyTurn;
    }

    public String getEmptyTurnAuthorId() {
        return emptyTurnAuthorId;
    }

    public void setEmptyTurnAuthorId(String emptyTurnAuthorId) {
        this.emptyTurnAuthorId = emptyTurnAuthorId;
    }

    public String getEmptyTurnAuthorName() {
        return emptyTurnAuthorName;
    }

    public void setEmptyTurnAuthorName(String emptyTurnAuthorName) {
        this.emptyTurnAuthorName = emptyTurnAuthorName;
    }

    public String getActText() {
        return actText;
    }

    public void setActText(String actText) {
        this.actText = actText;
    }

    public List<String> getLiveImg() {
        return liveImg;
    }

    public void setLiveImg(List<String> liveImg) {
        this.liveImg = liveImg;
    }

    public String getEmptyTurnViewPointId() {
        return emptyTurnViewPointId;
    }

    public void setEmptyTurnViewPointId(String emptyTurnViewPointId) {
        this.emptyTurnViewPointId = emptyTurnViewPointId;
    }

    public QuoteSub getQuoteSub() {
        return quoteSub;
    }

    public void setQuoteSub(QuoteSub quoteSub) {
        this.quoteSub = quoteSub;
    }

    public String getViewPointId() {
        return viewPointId;
    }

    public void setViewPointId(String viewPointId) {
        this.viewPointId = viewPointId;
    }

    public String getViewPointAuthorId() {
        return viewPointAuthorId;
    }

    public void setViewPointAuthorId(String viewPointAuthorId) {
        this.viewPointAuthorId = viewPointAuthorId;
    }

    public String getViewPointAuthorName() {
        return viewPointAuthorName;
    }

    public void setViewPointAuthorName(String viewPointAuthorName) {
        this.viewPointAuthorName = viewPointAuthorName;
    }

    public String getViewPointAuthorAvatar() {
        return viewPointAuthorAvatar;
    }

    public void setViewPointAuthorAvatar(String viewPointAuthorAvatar) {
        this.viewPointAuthorAvatar = viewPointAuthorAvatar;
    }

    public String getViewPointContent() {
        return viewPointContent;
    }

    public void setViewPointContent(String viewPointContent) {
        this.viewPointContent = viewPointContent;
    }

    public String getViewPointCommentCount() {
        return viewPointCommentCount;
    }

    public void setViewPointCommentCount(String viewPointCommentCount) {
        this.viewPointCommentCount = viewPointCommentCount;
    }

    public String getViewPointFavorNum() {
        return viewPointFavorNum;
    }

    public void setViewPointFavorNum(String viewPointFavorNum) {
        this.viewPointFavorNum = viewPointFavorNum;
    }

    public String getViewPointTurnCout() {
        return viewPointTurnCout;
    }

    public void setViewPointTurnCout(String viewPointTurnCout) {
        this.viewPointTurnCout = viewPointTurnCout;
    }

    public boolean isViewPointIsFavor() {
        return viewPointIsFavor;
    }

    public void setViewPointIsFavor(boolean viewPointIsFavor) {
        this.viewPointIsFavor = viewPointIsFavor;
    }

    public int getViewPointType() {
        return viewPointType;
    }

    public void setViewPointType(int viewPointType) {
        this.viewPointType = viewPointType;
    }

    public String getReportAction() {
        return reportAction;
    }

    public void setReportAction(String reportAction) {
        this.reportAction = reportAction;
    }

    @Keep
    public static class LiveImgs implements Serializable {

        private String imgUrl;
        /**
         * height and width default to 0 when the JSON lacks them. Example: width 1080 and height 0
         * make integer width / height throw ArithmeticException, and float division gives
         * Infinity, so guard sizes before computing an aspect ratio.
         */
        private int height;
        private int width;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }

    @Keep
    public static class VideoInfo implements Serializable {
        private String coverImg;
        private String videoUrl;
        private int height;
        private int width;
        private String videoDuration;


        /**
         * Parses a standalone video JSON string with a new Gson each call. Null input yields null
         * and malformed input throws JsonSyntaxException.
         */
        public static VideoInfo objectFromData(String str) {

            return new Gson().fromJson(str, VideoInfo.class);
        }

        public String getCoverImg() {
            return coverImg;
        }

        public void setCoverImg(String coverImg) {
            this.coverImg = coverImg;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public String getVideoDuration() {
            return videoDuration;
        }

        public void setVideoDuration(String videoDuration) {
            this.videoDuration = videoDuration;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }

    /**
     * A quoted post carrying only part of the outer fields: it has no counts, favor flag or type,
     * so code that renders a quote cannot read those from it. A loop that follows getQuoteSub()
     * down the chain stops when it returns null.
     */
    @Keep
    public static class QuoteSub implements Serializable {

        private String viewPointId;
        private String viewPointAuthorId;
        private String viewPointAuthorName;
        private String viewPointAuthorAvatar;
        private String viewPointContent;

        private List<String> liveImg;
        private List<LiveImgs> liveImgs;
        private boolean hasVideo;
        private VideoInfo videoInfo;
        private List<HashMap<String, String>> viewContexts;
        /**
         * Self-typed field. Gson creates a new QuoteSub for each nested JSON level, so the
         * recursion depth of both parsing and Java serialization grows with the length of the
         * quote chain.
         */
        private QuoteSub quoteSub;
        private String authorIdentityIcon;

        public QuoteSub getQuoteSub() {
            return quoteSub;
        }

        public String getAuthorIdentityIcon() {
            return authorIdentityIcon;
        }

        public void setAuthorIdentityIcon(String authorIdentityIcon) {
            this.authorIdentityIcon = authorIdentityIcon;
        }

        public void setQuoteSub(QuoteSub quoteSub) {
            this.quoteSub = quoteSub;
        }

        /**
         * Declared among the methods, but still an ordinary instance field that Gson fills from
         * the viewPointUrl key.
         */
        private String viewPointUrl;

        /**
         * Builds a QuoteSub, along with its whole nested quote chain, from a JSON string, using a
         * new Gson each call. Null input yields null and malformed input throws
         * JsonSyntaxException.
         */
        public static QuoteSub objectFromData(String str) {

            return new Gson().fromJson(str, QuoteSub.class);
        }

        public String getViewPointId() {
            return viewPointId;
        }

        public void setViewPointId(String viewPointId) {
            this.viewPointId = viewPointId;
        }

        public String getViewPointAuthorId() {
            return viewPointAuthorId;
        }

        public void setViewPointAuthorId(String viewPointAuthorId) {
            this.viewPointAuthorId = viewPointAuthorId;
        }

        public String getViewPointAuthorName() {
            return viewPointAuthorName;
        }

        public void setViewPointAuthorName(String viewPointAuthorName) {
            this.viewPointAuthorName = viewPointAuthorName;
        }

        public String getViewPointAuthorAvatar() {
            return viewPointAuthorAvatar;
        }

        public void setViewPointAuthorAvatar(String viewPointAuthorAvatar) {
            this.viewPointAuthorAvatar = viewPointAuthorAvatar;
        }

        public String getViewPointContent() {
            return viewPointContent;
        }

        public void setViewPointContent(String viewPointContent) {
            this.viewPointContent = viewPointContent;
        }

        public List<String> getLiveImg() {
            return liveImg;
        }

        public void setLiveImg(List<String> liveImg) {
            this.liveImg = liveImg;
        }

        public boolean isHasVideo() {
            return hasVideo;
        }

        public void setHasVideo(boolean hasVideo) {
            this.hasVideo = hasVideo;
        }

        public VideoInfo getVideoInfo() {
            return videoInfo;
        }

        public void setVideoInfo(VideoInfo videoInfo) {
            this.videoInfo = videoInfo;
        }

        public List<LiveImgs> getLiveImgs() {
            return liveImgs;
        }

        public void setLiveImgs(List<LiveImgs> liveImgs) {
            this.liveImgs = liveImgs;
        }

        public String getViewPointUrl() {
            return viewPointUrl;
        }

        public void setViewPointUrl(String viewPointUrl) {
            this.viewPointUrl = viewPointUrl;
        }

        public List<HashMap<String, String>> getViewContexts() {
            return viewContexts;
        }

        public void setViewContexts(List<HashMap<String, String>> viewContexts) {
            this.viewContexts = viewContexts;
        }

    }

}
