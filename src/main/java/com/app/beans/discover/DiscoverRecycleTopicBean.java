package com.app.beans.discover;

import java.io.Serializable;
import java.util.List;

public class DiscoverRecycleTopicBean implements Serializable {
    private List<Object> topic;
    private String tabId;
    private String topicSquareUrl;

    public List<Object> getTopic() {
        return topic;
    }

    public String getTabId() {
        return tabId;
    }

    public String getTopicSquareUrl() {
        return topicSquareUrl;
    }
}
