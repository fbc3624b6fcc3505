/*
 * Groups four independent config sections, each in its own nested type. A section is null when the
 * data leaves it out, so callers check the section before reading its fields. The sections hold a
 * switch with an activity id and url, an icon url, a limit with a list of limits, and a time
 * value. Int and boolean fields read 0 or false when absent.
 */
package com.app.beans.write;

import java.io.Serializable;
import java.util.List;

public class ConfigListBean implements Serializable {
    private UgcReviewConfBean ugcReviewConf;
    private BraveLinConfBean braveLinConf;
    private DashenIndexConf dashenIndexConf;
    private ActivityConfBean activityConf;

    public UgcReviewConfBean getUgcReviewConf() {
        return ugcReviewConf;
    }

    public BraveLinConfBean getBraveLinConf() {
        return braveLinConf;
    }

    public DashenIndexConf getDashenIndexConf() {
        return dashenIndexConf;
    }

    public ActivityConfBean getActivityConf() {
        return activityConf;
    }

    public static class DashenIndexConf implements Serializable {
        /**
         * When open is false, actId and actUrl are still returned as given; the flag does not
         * clear them.
         */
        private boolean open;
        private String actId;
        private String actUrl;

        public boolean isOpen() {
            return open;
        }

        public String getActId() {
            return actId;
        }

        public String getActUrl() {
            return actUrl;
        }
    }

    public static class UgcReviewConfBean implements Serializable {
        private String qdCollegeVipIcon;

        public String getQdCollegeVipIcon() {
            return qdCollegeVipIcon;
        }
    }

    public static class BraveLinConfBean implements Serializable {
        /**
         * A single int limit kept beside a list of Integer limits; the two are read independently
         * of each other.
         */
        private int vedioLimitSto;
        private List<Integer> vedioLimitTime;

        public int getVedioLimitSto() {
            return vedioLimitSto;
        }

        public List<Integer> getVedioLimitTime() {
            return vedioLimitTime;
        }
    }

    public static class ActivityConfBean implements Serializable {
        private int discoverTime;

        public int getDiscoverTime() {
            return discoverTime;
        }
    }
}
