/*
 * Holds a novel's status as nested beans: the outer object wraps one NovelscheBean, which carries
 * a numeric status, its display texts, a list of ScheArrsBean entries (schetitle and desc) and a
 * list of CanChooseStatusBean options (c_name, c_status, sureTip). Every class here carries @Keep,
 * so a code shrinker leaves it and its members in place under their declared names.
 */
package com.app.beans.write;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class NovelStatusBean {

    /**
     * Null until setNovelsche is called; the getter returns it without a null check.
     */
    private NovelscheBean novelsche;

    public NovelscheBean getNovelsche() {
        return novelsche;
    }

    public void setNovelsche(NovelscheBean novelsche) {
        this.novelsche = novelsche;
    }

    @Keep
    public static class NovelscheBean {

        /**
         * Held as an int, while each option's c_status is a String, so comparing the current
         * status with an option needs a conversion.
         */
        private int status;
        private String statusText;
        private String scheText;
        /**
         * Both lists are stored and returned as the same reference with no copying, and stay null
         * if never set.
         */
        private List<ScheArrsBean> scheArrs;
        private List<CanChooseStatusBean> canChooseStatus;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getStatusText() {
            return statusText;
        }

        public void setStatusText(String statusText) {
            this.statusText = statusText;
        }

        public String getScheText() {
            return scheText;
        }

        public void setScheText(String scheText) {
            this.scheText = scheText;
        }

        public List<ScheArrsBean> getScheArrs() {
            return scheArrs;
        }

        public void setScheArrs(List<ScheArrsBean> scheArrs) {
            this.scheArrs = scheArrs;
        }

        public List<CanChooseStatusBean> getCanChooseStatus() {
            return canChooseStatus;
        }

        public void setCanChooseStatus(List<CanChooseStatusBean> canChooseStatus) {
            this.canChooseStatus = canChooseStatus;
        }

        @Keep
        public static class ScheArrsBean {

            private String schetitle;
            private String desc;

            public String getSchetitle() {
                return schetitle;
            }

            public void setSchetitle(String schetitle) {
                this.schetitle = schetitle;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }
        }

        /**
         * One selectable status: c_name and c_status pair a label with a status code, and sureTip
         * holds extra text for that choice.
         */
        @Keep
        public static class CanChooseStatusBean {

            private String c_name;
            private String c_status;
            private String sureTip;

            public String getC_name() {
                return c_name;
            }

            public void setC_name(String c_name) {
                this.c_name = c_name;
            }

            public String getC_status() {
                return c_status;
            }

            public void setC_status(String c_status) {
                this.c_status = c_status;
            }

            public String getSureTip() {
                return sureTip;
            }

            public void setSureTip(String sureTip) {
                this.sureTip = sureTip;
            }
        }
    }
}
