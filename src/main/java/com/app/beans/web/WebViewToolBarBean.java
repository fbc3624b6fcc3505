/*
 * Describes the toolbar that a web page screen shows: one left button and two lists of right-side
 * buttons, all read through getters. Nothing in these classes assigns a field, so every value
 * arrives through deserialization. A list or the left button stays null when the data leaves it
 * out. Each of the three nested types carries an event id and an action string; they differ only
 * in their third field.
 */
package com.app.beans.web;

import java.io.Serializable;
import java.util.List;

public class WebViewToolBarBean implements Serializable {
    /**
     * The icon and content lists use separate types with the same three fields, so code that
     * expects one list cannot be handed the other.
     */
    private List<TopRightButtonIconBean> topRightButtonIcon;
    private TopLeftButtonBean topLeftButton;
    private List<TopRightButtonContentBean> topRightButtonContent;

    public List<TopRightButtonIconBean> getTopRightButtonIcon() {
        return topRightButtonIcon;
    }

    public TopLeftButtonBean getTopLeftButton() {
        return topLeftButton;
    }

    public List<TopRightButtonContentBean> getTopRightButtonContent() {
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
        /**
         * Unlike the right-side buttons, the left button carries an int type instead of content
         * text; an absent value reads as 0.
         */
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
