/*
 * Server data that guides a change of a book's status. statusNew is an int kept beside
 * statusGuide. The nested StatusGuideBean holds the shown status, tips, and the statuses the
 * author can pick, each a CanChooseStatusBean with a name, confirm tip and code. It also holds
 * whether applying is forbidden, the progress steps as ProcessBean entries, word counts and book
 * details. Every field is private with a getter and no setter, so nothing outside changes the
 * tree.
 */
package com.app.beans.bookstatusguide;

import java.io.Serializable;
import java.util.List;

public class BookStatusGuideBean implements Serializable {
    private int statusNew;
    /**
     * Null when the answer carried no guide.
     */
    private StatusGuideBean statusGuide;

    public int getStatusNew() {
        return statusNew;
    }

    public StatusGuideBean getStatusGuide() {
        return statusGuide;
    }

    public static class StatusGuideBean implements Serializable {
        private String showStatus;
        private String tips;
        /**
         * The choices offered for the next status.
         */
        private List<CanChooseStatusBean> canChooseStatus;
        /**
         * The getter is named getApplyForbidden rather than isApplyForbidden, and likewise for
         * canSetTag and signBook.
         */
        private boolean applyForbidden;
        /**
         * Steps in the order given, each a name with its tips.
         */
        private List<ProcessBean> process;
        /**
         * allwords and auditWords are plain ints; a word count past Integer.MAX_VALUE cannot be
         * held.
         */
        private int allwords;
        private int auditWords;
        private String auditSureTips;
        private String bookCover;
        private String bookTitle;
        private String createDay;
        private String showMotto;
        private String collegeUrl;
        private boolean canSetTag;
        private boolean signBook;

        public String getShowStatus() {
            return showStatus;
        }

        public String getTips() {
            return tips;
        }

        public List<CanChooseStatusBean> getCanChooseStatus() {
            return canChooseStatus;
        }

        public boolean getApplyForbidden() {
            return applyForbidden;
        }

        public List<ProcessBean> getProcess() {
            return process;
        }

        public int getAllwords() {
            return allwords;
        }

        public int getAuditWords() {
            return auditWords;
        }

        public String getAuditSureTips() {
            return auditSureTips;
        }

        public String getBookCover() {
            return bookCover;
        }

        public String getBookTitle() {
            return bookTitle;
        }

        public String getCreateDay() {
            return createDay;
        }

        public String getShowMotto() {
            return showMotto;
        }

        public String getCollegeUrl() {
            return collegeUrl;
        }

        public boolean getCanSetTag() {
            return canSetTag;
        }

        public boolean getSignBook() {
            return signBook;
        }
    }

    public static class CanChooseStatusBean implements Serializable {
        private String c_name;
        private String sureTip;
        /**
         * The status code this choice stands for; c_name is its label and sureTip the text shown
         * to confirm it.
         */
        private int c_status;

        public String getC_name() {
            return c_name;
        }

        public String getSureTip() {
            return sureTip;
        }

        public int getC_status() {
            return c_status;
        }
    }

    public static class ProcessBean implements Serializable {
        private String name;
        private String tips;

        public String getName() {
            return name;
        }

        public String getTips() {
            return tips;
        }
    }
}
