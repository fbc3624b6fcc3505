package com.app.beans.web;

import java.io.Serializable;
import java.util.List;

public class WebViewToolBarBean implements Serializable {
    private List<Object> topRightButtonIcon;
    private TopLeftButtonBean topLeftButton;
    private List<Object> topRightButtonContent;

    public List<Object> getTopRightButtonIcon() {
        return topRightButtonIcon;
    }

    public TopLeftButtonBean getTopLeftButton() {
        return topLeftButton;
    }

    public List<Object> getTopRightButtonContent() {
        return topRightButtonContent;
    }

    public static class TopRightButtonIconBean implements Serializable {
        private String content;
        private String eventId;
        private String action;

        public String getContent() {
            return content;
        }

        public String getEventId() {
            return eventId;
        }

        public String getAction() {
            return action;
        }
    }

    public static class TopRightButtonContentBean implements Serializable {
        private String content;
        private String eventId;
        private String action;

        public String getContent() {
            return content;
        }

        public String getEventId() {
            return eventId;
        }

        public String getAction() {
            return action;
        }
    }

    public static class TopLeftButtonBean implements Serializable {
        private int type;
        private String eventId;
        private String action;

        public int getType() {
            return type;
        }

        public String getEventId() {
            return eventId;
        }

        public String getAction() {
            return action;
        }
    }
}
