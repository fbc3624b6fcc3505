package com.app.beans.discover;

import java.io.Serializable;

public class DiscoverRecommendInfoBean implements Serializable {
    private String topicList;
    private String topicSquareUrl;
    private String followList;
    private String followMoreUrl;
    private String feedBean;

    public String getTopicList() {
        return topicList;
    }

    public String getTopicSquareUrl() {
        return topicSquareUrl;
    }

    public String getFollowList() {
        return followList;
    }

    public String getFollowMoreUrl() {
        return followMoreUrl;
    }

    public String getFeedBean() {
        return feedBean;
    }
}
