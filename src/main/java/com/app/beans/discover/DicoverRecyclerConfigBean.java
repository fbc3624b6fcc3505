package com.app.beans.discover;

import java.io.Serializable;

public class DicoverRecyclerConfigBean implements Serializable {
    private DiscoverRecyclerFollowBean followBean;
    private DiscoverRecycleTopicBean topicBean;
    private String type;
    private String feedBean;
    private String guid;
    private String followed;

    public DiscoverRecyclerFollowBean getFollowBean() {
        return followBean;
    }

    public DiscoverRecycleTopicBean getTopicBean() {
        return topicBean;
    }

    public String getType() {
        return type;
    }

    public String getFeedBean() {
        return feedBean;
    }

    public String getGuid() {
        return guid;
    }

    public void setFollowed(String followed) {
        this.followed = followed;
    }
}
