package com.app.beans.discover;

import java.io.Serializable;

/**
 * One row of a discover feed list: a feed row (NORMER), a recommended-users card (INTREST) or a
 * topic card (TOPIC); only the bean that matches the type is set.
 */
public class DicoverRecyclerConfigBean implements Serializable {
    private DiscoverRecyclerFollowBean followBean;
    private DiscoverRecycleTopicBean topicBean;
    private DicoverListType type;
    private DiscoverRecyclerFeedBean feedBean;

    public DiscoverRecyclerFollowBean getFollowBean() {
        return followBean;
    }

    public void setFollowBean(DiscoverRecyclerFollowBean followBean) {
        this.followBean = followBean;
    }

    public DiscoverRecycleTopicBean getTopicBean() {
        return topicBean;
    }

    public void setTopicBean(DiscoverRecycleTopicBean topicBean) {
        this.topicBean = topicBean;
    }

    public DicoverListType getType() {
        return type;
    }

    public void setType(DicoverListType type) {
        this.type = type;
    }

    public DiscoverRecyclerFeedBean getFeedBean() {
        return feedBean;
    }

    public void setFeedBean(DiscoverRecyclerFeedBean feedBean) {
        this.feedBean = feedBean;
    }
}
