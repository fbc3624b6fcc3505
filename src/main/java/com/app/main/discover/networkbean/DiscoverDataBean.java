/*
 * Holds one discover-feed response as plain mutable fields: top-level counters, limits and feed
 * boundary values, plus a list of ReviewListBean entries. Each ReviewListBean describes one item
 * with author, counter, media and quote data. It may carry a QuoteSubBeanX, which may in turn
 * carry a QuoteSubBean whose own quoteSub is an untyped Object, so the typed nesting stops at
 * three levels. Every accessor reads or writes exactly one field, with no validation, copying or
 * derived value, and all classes implement Serializable.
 */
package com.app.main.discover.networkbean;

import com.app.beans.discover.QuoteArticleBean;
import com.app.beans.me.ViewPointModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Implementing Serializable lets an instance go through Java object serialization. That succeeds
 * only if every non-null object it references, including list contents and the beans imported from
 * other packages, is serializable too. The class declares no serialVersionUID, so the runtime
 * computes one from the class shape, and adding or removing members changes that value.
 */
public class DiscoverDataBean  implements Serializable {

    /**
     * These int counters, positions and limits default to 0 under every constructor except the
     * full one, so a reader cannot tell an explicitly sent 0 from a value that was never set.
     */
    private int newCount;
    private int recommendLocation;
    private int topicLocation;
    /**
     * These four feed boundary fields have the same names and types as the fields of
     * DiscoverFeedBean. The times are longs that default to 0, and the ids are Strings that
     * default to null until set.
     */
    private long startFeedTime;
    private long endFeedTime;
    private String startFeedId;
    private String endFeedId;
    private int turnAdoptContentLimit;
    private int lineLimit;
    private int recommendCanShowLimit;
    /**
     * The list is held by reference: the constructors and setter store the caller's list, and the
     * getter returns that same list, so changes made through either side are visible in this bean.
     * It is null until set, so readers must check for null as well as for an empty list.
     */
    private List<ReviewListBean> reviewList;

    /**
     * Leaves every field at its Java default, with numbers at 0 and the ids and the review list at
     * null; values are then filled in through the setters.
     */
    public DiscoverDataBean() {
    }

    public String getEndFeedId() {
        return endFeedId;
    }

    public long getEndFeedTime() {
        return endFeedTime;
    }

    public int getLineLimit() {
        return lineLimit;
    }

    public int getNewCount() {
        return newCount;
    }

    public int getRecommendCanShowLimit() {
        return recommendCanShowLimit;
    }

    public int getRecommendLocation() {
        return recommendLocation;
    }

    /**
     * Returns the stored list itself rather than a copy, so adding or removing elements through
     * the result changes this bean's contents.
     */
    public List<ReviewListBean> getReviewList() {
        return reviewList;
    }

    public String getStartFeedId() {
        return startFeedId;
    }

    public long getStartFeedTime() {
        return startFeedTime;
    }

    public int getTopicLocation() {
        return topicLocation;
    }

    public int getTurnAdoptContentLimit() {
        return turnAdoptContentLimit;
    }

    public void setEndFeedId(String endFeedId) {
        this.endFeedId = endFeedId;
    }

    public void setEndFeedTime(long endFeedTime) {
        this.endFeedTime = endFeedTime;
    }

    public void setLineLimit(int lineLimit) {
        this.lineLimit = lineLimit;
    }

    public void setNewCount(int newCount) {
        this.newCount = newCount;
    }

    public void setRecommendCanShowLimit(int recommendCanShowLimit) {
        this.recommendCanShowLimit = recommendCanShowLimit;
    }

    public void setRecommendLocation(int recommendLocation) {
        this.recommendLocation = recommendLocation;
    }

    /**
     * Replaces only the reference. Passing null clears the field, and the previously held list is
     * not modified.
     */
    public void setReviewList(List<ReviewListBean> reviewList) {
        this.reviewList = reviewList;
    }

    public void setStartFeedId(String startFeedId) {
        this.startFeedId = startFeedId;
    }

    public void setStartFeedTime(long startFeedTime) {
        this.startFeedTime = startFeedTime;
    }

    public void setTopicLocation(int topicLocation) {
        this.topicLocation = topicLocation;
    }

    public void setTurnAdoptContentLimit(int turnAdoptContentLimit) {
        this.turnAdoptContentLimit = turnAdoptContentLimit;
    }


    /**
     * Sets only the review list; all counters, limits, times and ids stay at 0 or null.
     */
    public DiscoverDataBean(List<ReviewListBean> reviewList) {
        this.reviewList = reviewList;
    }

    /**
     * Assigns each argument to the field of the same name, in declaration order. Several
     * neighbouring parameters share a type: the three leading ints, the two times, the two ids and
     * the three trailing ints. Swapping two of them in a call therefore still compiles and
     * silently stores values in the wrong fields.
     */
    public DiscoverDataBean(int newCount, int recommendLocation, int topicLocation, long startFeedTime, long endFeedTime, String startFeedId, String endFeedId, int turnAdoptContentLimit, int lineLimit, int recommendCanShowLimit, List<ReviewListBean> reviewList) {
        this.newCount = newCount;
        this.recommendLocation = recommendLocation;
        this.topicLocation = topicLocation;
        this.startFeedTime = startFeedTime;
        this.endFeedTime = endFeedTime;
        this.startFeedId = startFeedId;
        this.endFeedId = endFeedId;
        this.turnAdoptContentLimit = turnAdoptContentLimit;
        this.lineLimit = lineLimit;
        this.recommendCanShowLimit = recommendCanShowLimit;
        this.reviewList = reviewList;
    }

    /**
     * One entry of the review list. As a static nested class it holds no reference to an enclosing
     * DiscoverDataBean, so it can be created, passed around and serialized on its own. Its fields
     * keep values exactly as given; several counters are Strings, and one flag is an int rather
     * than a boolean.
     */
    public static class ReviewListBean implements Serializable {

        private String viewPointAuthorId;
        private String viewPointAuthorAvatar;
        private String viewPointAuthorName;
        /**
         * The comment, turn and favor counts are Strings, so any numeric comparison or arithmetic
         * must parse them first. Parsing fails on null or non-numeric text; for example, "12" must
         * be converted to 12 before adding 1.
         */
        private String viewPointCommentCount;
        private String viewPointTurnCout;
        private String viewPointFavorNum;
        private boolean viewPointIsFavor;
        private String viewPointId;
        private String viewPointUrl;
        /**
         * A plain int with no constants or checks here, so any value is accepted, and an unset
         * value reads as 0.
         */
        private int viewPointType;
        private String viewPointContent;
        private String actText;
        private QuoteArticleBean quoteArticle;
        private String quoteViewContent;
        /**
         * quoteArticle, quoteViewContent and quoteSub are independent fields with no link enforced
         * between them, so any combination of them may be null.
         */
        private QuoteSubBeanX quoteSub;
        private String authorIdentity;
        private String authorIdentityIcon;
        private boolean hasVideo;
        /**
         * Declared as an int rather than a boolean, with a default of 0. The three emptyTurn
         * String fields below are separate, are null unless set, and are not tied to this value by
         * anything in this class.
         */
        private int isEmptyTurn;
        /**
         * videoInfo and hasVideo are stored separately, and nothing here keeps them consistent, so
         * one may be set while the other is null or false.
         */
        private ViewPointModel.VideoInfo videoInfo;
        private String emptyTurnAuthorId;
        private String emptyTurnAuthorName;
        private String emptyTurnViewPointId;
        private boolean qdCollegeIsVip;
        private String portraitDecoration;
        /**
         * followStatus and mainStatus are ints with no range check; each reads as 0 when unset.
         */
        private int followStatus;
        private int mainStatus;
        /**
         * liveImg and liveImgs are two separate lists, one of plain Strings and one of
         * ViewPointModel.LiveImgs. Both are stored by reference, and either may be null
         * independently of the other.
         */
        private List<String> liveImg;
        private List<ViewPointModel.LiveImgs> liveImgs;
        /**
         * Each element is declared as the concrete HashMap type, so a list holding other Map
         * implementations, such as TreeMap, cannot be passed to the setter. The maps are shared,
         * not copied.
         */
        private List<HashMap<String, String>> viewContexts;
        private String reportAction;
        /**
         * viewPointGuid and viewPointId are separate Strings; nothing here derives one from the
         * other or checks that both are present.
         */
        private String viewPointGuid;

        public String getActText() {
            return actText;
        }

        public String getAuthorIdentity() {
            return authorIdentity;
        }

        public String getAuthorIdentityIcon() {
            return authorIdentityIcon;
        }

        public String getEmptyTurnAuthorId() {
            return emptyTurnAuthorId;
        }

        public String getEmptyTurnAuthorName() {
            return emptyTurnAuthorName;
        }

        public String getEmptyTurnViewPointId() {
            return emptyTurnViewPointId;
        }

        public int getFollowStatus() {
            return followStatus;
        }

        public int getIsEmptyTurn() {
            return isEmptyTurn;
        }

        public List<String> getLiveImg() {
            return liveImg;
        }

        public List<ViewPointModel.LiveImgs> getLiveImgs() {
            return liveImgs;
        }

        public int getMainStatus() {
            return mainStatus;
        }

        public String getPortraitDecoration() {
            return portraitDecoration;
        }

        /**
         * This boolean is read through a get-prefixed accessor, while hasVideo and
         * viewPointIsFavor use the is prefix (isHasVideo, isViewPointIsFavor). Callers must use
         * these exact method names.
         */
        public boolean getQdCollegeIsVip() {
            return qdCollegeIsVip;
        }

        public QuoteArticleBean getQuoteArticle() {
            return quoteArticle;
        }

        public QuoteSubBeanX getQuoteSub() {
            return quoteSub;
        }

        public String getQuoteViewContent() {
            return quoteViewContent;
        }

        public String getReportAction() {
            return reportAction;
        }

        public ViewPointModel.VideoInfo getVideoInfo() {
            return videoInfo;
        }

        /**
         * Returns the shared list of shared maps, so edits through the result change this entry.
         */
        public List<HashMap<String, String>> getViewContexts() {
            return viewContexts;
        }

        public String getViewPointAuthorAvatar() {
            return viewPointAuthorAvatar;
        }

        public String getViewPointAuthorId() {
            return viewPointAuthorId;
        }

        public String getViewPointAuthorName() {
            return viewPointAuthorName;
        }

        public String getViewPointCommentCount() {
            return viewPointCommentCount;
        }

        public String getViewPointContent() {
            return viewPointContent;
        }

        public String getViewPointFavorNum() {
            return viewPointFavorNum;
        }

        public String getViewPointGuid() {
            return viewPointGuid;
        }

        public String getViewPointId() {
            return viewPointId;
        }

        public String getViewPointTurnCout() {
            return viewPointTurnCout;
        }

        public int getViewPointType() {
            return viewPointType;
        }

        public String getViewPointUrl() {
            return viewPointUrl;
        }

        public boolean isHasVideo() {
            return hasVideo;
        }

        public boolean isViewPointIsFavor() {
            return viewPointIsFavor;
        }

        public void setActText(String actText) {
            this.actText = actText;
        }

        public void setAuthorIdentity(String authorIdentity) {
            this.authorIdentity = authorIdentity;
        }

        public void setAuthorIdentityIcon(String authorIdentityIcon) {
            this.authorIdentityIcon = authorIdentityIcon;
        }

        public void setEmptyTurnAuthorId(String emptyTurnAuthorId) {
            this.emptyTurnAuthorId = emptyTurnAuthorId;
        }

        public void setEmptyTurnAuthorName(String emptyTurnAuthorName) {
            this.emptyTurnAuthorName = emptyTurnAuthorName;
        }

        public void setEmptyTurnViewPointId(String emptyTurnViewPointId) {
            this.emptyTurnViewPointId = emptyTurnViewPointId;
        }

        public void setFollowStatus(int followStatus) {
            this.followStatus = followStatus;
        }

        public void setHasVideo(boolean hasVideo) {
            this.hasVideo = hasVideo;
        }

        public void setIsEmptyTurn(int isEmptyTurn) {
            this.isEmptyTurn = isEmptyTurn;
        }

        public void setLiveImg(List<String> liveImg) {
            this.liveImg = liveImg;
        }

        public void setLiveImgs(List<ViewPointModel.LiveImgs> liveImgs) {
            this.liveImgs = liveImgs;
        }

        public void setMainStatus(int mainStatus) {
            this.mainStatus = mainStatus;
        }

        public void setPortraitDecoration(String portraitDecoration) {
            this.portraitDecoration = portraitDecoration;
        }

        public void setQdCollegeIsVip(boolean qdCollegeIsVip) {
            this.qdCollegeIsVip = qdCollegeIsVip;
        }

        public void setQuoteArticle(QuoteArticleBean quoteArticle) {
            this.quoteArticle = quoteArticle;
        }

        public void setQuoteSub(QuoteSubBeanX quoteSub) {
            this.quoteSub = quoteSub;
        }

        public void setQuoteViewContent(String quoteViewContent) {
            this.quoteViewContent = quoteViewContent;
        }

        public void setReportAction(String reportAction) {
            this.reportAction = reportAction;
        }

        public void setVideoInfo(ViewPointModel.VideoInfo videoInfo) {
            this.videoInfo = videoInfo;
        }

        public void setViewContexts(List<HashMap<String, String>> viewContexts) {
            this.viewContexts = viewContexts;
        }

        public void setViewPointAuthorAvatar(String viewPointAuthorAvatar) {
            this.viewPointAuthorAvatar = viewPointAuthorAvatar;
        }

        public void setViewPointAuthorId(String viewPointAuthorId) {
            this.viewPointAuthorId = viewPointAuthorId;
        }

        public void setViewPointAuthorName(String viewPointAuthorName) {
            this.viewPointAuthorName = viewPointAuthorName;
        }

        public void setViewPointCommentCount(String viewPointCommentCount) {
            this.viewPointCommentCount = viewPointCommentCount;
        }

        public void setViewPointContent(String viewPointContent) {
            this.viewPointContent = viewPointContent;
        }

        public void setViewPointFavorNum(String viewPointFavorNum) {
            this.viewPointFavorNum = viewPointFavorNum;
        }

        public void setViewPointGuid(String viewPointGuid) {
            this.viewPointGuid = viewPointGuid;
        }

        public void setViewPointId(String viewPointId) {
            this.viewPointId = viewPointId;
        }

        public void setViewPointIsFavor(boolean viewPointIsFavor) {
            this.viewPointIsFavor = viewPointIsFavor;
        }

        public void setViewPointTurnCout(String viewPointTurnCout) {
            this.viewPointTurnCout = viewPointTurnCout;
        }

        public void setViewPointType(int viewPointType) {
            this.viewPointType = viewPointType;
        }

        public void setViewPointUrl(String viewPointUrl) {
            this.viewPointUrl = viewPointUrl;
        }

        /**
         * Quoted item carried by a ReviewListBean. Apart from quoteSub, its fields repeat a subset
         * of ReviewListBean's author, content, media and context fields with the same names and
         * types. As a static nested class it serializes without any enclosing instance.
         */
        public static class QuoteSubBeanX implements Serializable {

            /**
             * Typed as QuoteSubBean, not QuoteSubBeanX as in ReviewListBean, so each level of
             * quoting uses a different class. It is null unless set.
             */
            private QuoteSubBean quoteSub;
            private boolean hasVideo;
            private String authorIdentityIcon;
            private String viewPointContent;
            private String viewPointAuthorAvatar;
            private String viewPointUrl;
            private String viewPointAuthorId;
            private String viewPointAuthorName;
            private String viewPointId;
            private ViewPointModel.VideoInfo videoInfo;
            private List<String> liveImg;
            private List<ViewPointModel.LiveImgs> liveImgs;
            private List<HashMap<String, String>> viewContexts;

            public String getAuthorIdentityIcon() {
                return authorIdentityIcon;
            }

            public List<String> getLiveImg() {
                return liveImg;
            }

            public List<ViewPointModel.LiveImgs> getLiveImgs() {
                return liveImgs;
            }

            public QuoteSubBean getQuoteSub() {
                return quoteSub;
            }

            public ViewPointModel.VideoInfo getVideoInfo() {
                return videoInfo;
            }

            public List<HashMap<String, String>> getViewContexts() {
                return viewContexts;
            }

            public String getViewPointAuthorAvatar() {
                return viewPointAuthorAvatar;
            }

            public String getViewPointAuthorId() {
                return viewPointAuthorId;
            }

            public String getViewPointAuthorName() {
                return viewPointAuthorName;
            }

            public String getViewPointContent() {
                return viewPointContent;
            }

            public String getViewPointId() {
                return viewPointId;
            }

            public String getViewPointUrl() {
                return viewPointUrl;
            }

            public boolean isHasVideo() {
                return hasVideo;
            }

            public void setAuthorIdentityIcon(String authorIdentityIcon) {
                this.authorIdentityIcon = authorIdentityIcon;
            }

            public void setHasVideo(boolean hasVideo) {
                this.hasVideo = hasVideo;
            }

            public void setLiveImg(List<String> liveImg) {
                this.liveImg = liveImg;
            }

            public void setLiveImgs(List<ViewPointModel.LiveImgs> liveImgs) {
                this.liveImgs = liveImgs;
            }

            public void setQuoteSub(QuoteSubBean quoteSub) {
                this.quoteSub = quoteSub;
            }

            public void setVideoInfo(ViewPointModel.VideoInfo videoInfo) {
                this.videoInfo = videoInfo;
            }

            public void setViewContexts(List<HashMap<String, String>> viewContexts) {
                this.viewContexts = viewContexts;
            }

            public void setViewPointAuthorAvatar(String viewPointAuthorAvatar) {
                this.viewPointAuthorAvatar = viewPointAuthorAvatar;
            }

            public void setViewPointAuthorId(String viewPointAuthorId) {
                this.viewPointAuthorId = viewPointAuthorId;
            }

            public void setViewPointAuthorName(String viewPointAuthorName) {
                this.viewPointAuthorName = viewPointAuthorName;
            }

            public void setViewPointContent(String viewPointContent) {
                this.viewPointContent = viewPointContent;
            }

            public void setViewPointId(String viewPointId) {
                this.viewPointId = viewPointId;
            }

            public void setViewPointUrl(String viewPointUrl) {
                this.viewPointUrl = viewPointUrl;
            }

            /**
             * Innermost typed quote level, nested in QuoteSubBeanX. It has the same fields as
             * QuoteSubBeanX, except that quoteSub is an Object, so no typed class exists below it.
             */
            public static class QuoteSubBean implements Serializable{

                /**
                 * Declared as Object, so whatever is stored here carries no type information.
                 * Readers must test with instanceof before casting, because a cast to the wrong
                 * type throws ClassCastException. For serialization to succeed, the stored object
                 * must itself be serializable.
                 */
                private Object quoteSub;
                private boolean hasVideo;
                private String authorIdentityIcon;
                private String viewPointContent;
                private String viewPointAuthorAvatar;
                private String viewPointUrl;
                private String viewPointAuthorId;
                private String viewPointAuthorName;
                private String viewPointId;
                private ViewPointModel.VideoInfo videoInfo;
                private List<String> liveImg;
                private List<ViewPointModel.LiveImgs> liveImgs;
                private List<HashMap<String, String>> viewContexts;

                public String getAuthorIdentityIcon() {
                    return authorIdentityIcon;
                }

                public List<String> getLiveImg() {
                    return liveImg;
                }

                public List<ViewPointModel.LiveImgs> getLiveImgs() {
                    return liveImgs;
                }

                public Object getQuoteSub() {
                    return quoteSub;
                }

                public ViewPointModel.VideoInfo getVideoInfo() {
                    return videoInfo;
                }

                public List<HashMap<String, String>> getViewContexts() {
                    return viewContexts;
                }

                public String getViewPointAuthorAvatar() {
                    return viewPointAuthorAvatar;
                }

                public String getViewPointAuthorId() {
                    return viewPointAuthorId;
                }

                public String getViewPointAuthorName() {
                    return viewPointAuthorName;
                }

                public String getViewPointContent() {
                    return viewPointContent;
                }

                public String getViewPointId() {
                    return viewPointId;
                }

                public String getViewPointUrl() {
                    return viewPointUrl;
                }

                public boolean isHasVideo() {
                    return hasVideo;
                }

                public void setAuthorIdentityIcon(String authorIdentityIcon) {
                    this.authorIdentityIcon = authorIdentityIcon;
                }

                public void setHasVideo(boolean hasVideo) {
                    this.hasVideo = hasVideo;
                }

                public void setLiveImg(List<String> liveImg) {
                    this.liveImg = liveImg;
                }

                public void setLiveImgs(List<ViewPointModel.LiveImgs> liveImgs) {
                    this.liveImgs = liveImgs;
                }

                /**
                 * Accepts any object, including null, and stores it unchanged with no conversion
                 * or check.
                 */
                public void setQuoteSub(Object quoteSub) {
                    this.quoteSub = quoteSub;
                }

                public void setVideoInfo(ViewPointModel.VideoInfo videoInfo) {
                    this.videoInfo = videoInfo;
                }

                public void setViewContexts(List<HashMap<String, String>> viewContexts) {
                    this.viewContexts = viewContexts;
                }

                public void setViewPointAuthorAvatar(String viewPointAuthorAvatar) {
                    this.viewPointAuthorAvatar = viewPointAuthorAvatar;
                }

                public void setViewPointAuthorId(String viewPointAuthorId) {
                    this.viewPointAuthorId = viewPointAuthorId;
                }

                public void setViewPointAuthorName(String viewPointAuthorName) {
                    this.viewPointAuthorName = viewPointAuthorName;
                }

                public void setViewPointContent(String viewPointContent) {
                    this.viewPointContent = viewPointContent;
                }

                public void setViewPointId(String viewPointId) {
                    this.viewPointId = viewPointId;
                }

                public void setViewPointUrl(String viewPointUrl) {
                    this.viewPointUrl = viewPointUrl;
                }
            }
        }
    }


}
