/*
 * Read-only holder of three strings: the channel course list, the feed course list and the video
 * configuration. This type keeps them as raw strings and does not parse them.
 */
package com.app.beans.discover;

import java.io.Serializable;

public class DiscoverSchoolBottomBean implements Serializable {
    private String discoverChannelCourseList;
    private String discoverFeedCourseList;
    private String discoverVideoConf;

    public String getDiscoverChannelCourseList() {
        return discoverChannelCourseList;
    }

    public String getDiscoverFeedCourseList() {
        return discoverFeedCourseList;
    }

    public String getDiscoverVideoConf() {
        return discoverVideoConf;
    }
}
