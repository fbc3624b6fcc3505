/*
 * Read-only holder of nine strings that describe the upper part of a discover school page, such as
 * picked channels, rank lists, video sections and vip info. Each value is kept as a raw string,
 * and none of them has a setter.
 */
package com.app.beans.discover;

import java.io.Serializable;

public class DiscoverSchoolTopBean implements Serializable {
    private String pickedChannel;
    private String recommendRanks;
    private String newCourseRanks;
    private String dashenVideoSec;
    private String pickedChannelSec;
    private String discoverCollegeVipInfo;
    private String discoverDashenVideosSec;
    private String collegeVipInfo;
    private String videoConf;

    public String getPickedChannel() {
        return pickedChannel;
    }

    public String getRecommendRanks() {
        return recommendRanks;
    }

    public String getNewCourseRanks() {
        return newCourseRanks;
    }

    public String getDashenVideoSec() {
        return dashenVideoSec;
    }

    public String getPickedChannelSec() {
        return pickedChannelSec;
    }

    public String getDiscoverCollegeVipInfo() {
        return discoverCollegeVipInfo;
    }

    public String getDiscoverDashenVideosSec() {
        return discoverDashenVideosSec;
    }

    public String getCollegeVipInfo() {
        return collegeVipInfo;
    }

    public String getVideoConf() {
        return videoConf;
    }

    /**
     * The four nested classes declare no members, so serializing one of them carries no data.
     */
    public static class DiscoverDashenVideos implements Serializable {
    }

    public static class DiscoverRanks implements Serializable {
    }

    public static class DiscoverSubTitle implements Serializable {
    }

    public static class DiscoverVideoConf implements Serializable {
    }
}
