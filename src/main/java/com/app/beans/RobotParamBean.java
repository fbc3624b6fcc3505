/*
 * Serializable data for the writing robot: whether the author is new, the notices it shows, the
 * author's name and the newcomer task. No field has a setter.
 */
package com.app.beans;

import java.io.Serializable;
import java.util.List;

public class RobotParamBean implements Serializable {
    private boolean newerAuthor;
    /**
     * Returned as stored, so a change a caller makes to the list is seen by every later reader of
     * this bean.
     */
    private List<String> robotNotice;
    private String authorName;
    /**
     * Null when the data carried no task; nothing here creates one.
     */
    private NewerTaskBean newerTask;

    /**
     * The getter for a boolean is named with get, not is.
     */
    public boolean getNewerAuthor() {
        return newerAuthor;
    }

    public List<String> getRobotNotice() {
        return robotNotice;
    }

    public String getAuthorName() {
        return authorName;
    }

    public NewerTaskBean getNewerTask() {
        return newerTask;
    }

    /**
     * The newcomer task the writing robot shows: its line, the link text and style, where the link
     * goes, and the task's type.
     */
    public static class NewerTaskBean implements Serializable {
        private String robotSpeak;
        private String tips;
        private int tipsType;
        /**
         * The field and its getter keep this spelling.
         */
        private String redictUrl;
        private int taskType;

        public String getRobotSpeak() {
            return robotSpeak;
        }

        public String getTips() {
            return tips;
        }

        public int getTipsType() {
            return tipsType;
        }

        public String getRedictUrl() {
            return redictUrl;
        }

        public int getTaskType() {
            return taskType;
        }
    }
}
