package com.app.beans.discover;

import java.io.Serializable;
import java.util.List;

/**
 * The cards that a discover tab inserts into its feed: recommended topics and recommended users,
 * each with the address of its "more" page.
 */
public class DiscoverRecommendInfoBean implements Serializable {
    private List<Topic> topicList;
    private String topicSquareUrl;
    private List<Follow> followList;
    private String followMoreUrl;

    public List<Topic> getTopicList() {
        return topicList;
    }

    public String getTopicSquareUrl() {
        return topicSquareUrl;
    }

    public List<Follow> getFollowList() {
        return followList;
    }

    public String getFollowMoreUrl() {
        return followMoreUrl;
    }
}
