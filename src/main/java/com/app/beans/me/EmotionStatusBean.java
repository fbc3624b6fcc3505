package com.app.beans.me;

import java.io.Serializable;
import java.util.List;

/**
 * The emotion statuses an author can post, the places that show it, and the author's current
 * choice of both.
 */
public class EmotionStatusBean implements Serializable {
    private List<EmotionStatusItemBean> emotionStatusList;
    private List<ShowPositionBean> showPositionList;
    private CurrentEmotionStatusInfo currentEmotionStatusInfo;

    public List<EmotionStatusItemBean> getEmotionStatusList() {
        return emotionStatusList;
    }

    public List<ShowPositionBean> getShowPositionList() {
        return showPositionList;
    }

    public CurrentEmotionStatusInfo getCurrentEmotionStatusInfo() {
        return currentEmotionStatusInfo;
    }

    /** One status: its id, its text and whether it is the chosen one on screen. */
    public static class EmotionStatusItemBean implements Serializable {
        private int emotionStatusId;
        private String value;
        private boolean selected;

        public int getEmotionStatusId() {
            return emotionStatusId;
        }

        public String getValue() {
            return value;
        }

        public boolean getSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /** Where the status shows: its id, name, explanation and whether it is chosen. */
    public static class ShowPositionBean implements Serializable {
        private int showPositionId;
        private String value;
        private String desc;
        private boolean selected;

        public int getShowPositionId() {
            return showPositionId;
        }

        public String getValue() {
            return value;
        }

        public String getDesc() {
            return desc;
        }

        public boolean getSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /** The author's current status and place. */
    public static class CurrentEmotionStatusInfo implements Serializable {
        private int emotionStatusId;
        private int showPositionId;

        public int getEmotionStatusId() {
            return emotionStatusId;
        }

        public int getShowPositionId() {
            return showPositionId;
        }
    }
}
