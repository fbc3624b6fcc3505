/*
 * One page of a list: the items plus an end flag. Each ListBean item carries text, media, status,
 * book and chapter ids, an optional activity, and reward or vote data, with preview entries nested
 * inside it. braveLinImg is the only item field with a setter.
 */
package com.app.beans.midpage;

import java.io.Serializable;
import java.util.List;

public class MidPageBean implements Serializable {
    private List<MidPageBean.ListBean> list;
    /**
     * The getter is isIsEnd, so JavaBeans introspection sees this property as isEnd, not end.
     */
    private boolean isEnd;

    public List<MidPageBean.ListBean> getList() {
        return list;
    }

    public boolean isIsEnd() {
        return isEnd;
    }

    public static class ListBean implements Serializable {
        public static class PreviewInfoBean implements Serializable {
            private String tname;
            private String schemeUrl;

            public String getTname() {
                return tname;
            }

            public String getSchemeUrl() {
                return schemeUrl;
            }
        }

        private String id;
        private String text;
        private String braveLinImg;
        private int mediaType;
        private int status;
        /**
         * An item can carry several previews, each pairing a name with a scheme URL.
         */
        private List<MidPageBean.ListBean.PreviewInfoBean> previewInfo;
        private String statusText;
        private String createtime;
        private String bookName;
        private String chaptertitle;
        private String imgOriginUrl;
        private String cbid;
        private String ccid;
        /**
         * A boxed Integer, so it can be null, unlike the int fields mediaType and status. Unboxing
         * a null throws NullPointerException.
         */
        private Integer interaction;
        private String interactionName;
        /**
         * The only field with a non-default initial value. Because of it, a missing activity can
         * be told apart from an id of 0, so compare with -1, not 0.
         */
        private long activityId = -1;
        private String activityName;
        private String mediaUrl;
        /**
         * mediaDuration is a String, so a duration must be parsed before any arithmetic.
         */
        private String mediaDuration;
        private com.app.beans.write.BraveLinReward braveLinReward;
        private com.app.beans.write.BraveLinVoteBean vote;

        public String getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        public String getBraveLinImg() {
            return braveLinImg;
        }

        public int getMediaType() {
            return mediaType;
        }

        public int getStatus() {
            return status;
        }

        public List<MidPageBean.ListBean.PreviewInfoBean> getPreviewInfo() {
            return previewInfo;
        }

        public String getStatusText() {
            return statusText;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getBookName() {
            return bookName;
        }

        public String getChaptertitle() {
            return chaptertitle;
        }

        /**
         * The only setter in ListBean. It replaces the image string and leaves imgOriginUrl
         * unchanged.
         */
        public void setBraveLinImg(String braveLinImg) {
            this.braveLinImg = braveLinImg;
        }

        public String getImgOriginUrl() {
            return imgOriginUrl;
        }

        public String getCbid() {
            return cbid;
        }

        public String getCcid() {
            return ccid;
        }

        public Integer getInteraction() {
            return interaction;
        }

        public String getInteractionName() {
            return interactionName;
        }

        /**
         * -1 when the page is linked to no activity.
         */
        public long getActivityId() {
            return activityId;
        }

        public String getActivityName() {
            return activityName;
        }

        public String getMediaUrl() {
            return mediaUrl;
        }

        public String getMediaDuration() {
            return mediaDuration;
        }

        public com.app.beans.write.BraveLinReward getBraveLinReward() {
            return braveLinReward;
        }

        public com.app.beans.write.BraveLinVoteBean getVote() {
            return vote;
        }
    }
}
