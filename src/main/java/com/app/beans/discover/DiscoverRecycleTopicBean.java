/*
 * Data for a topic card row: its topics, the id of the tab it belongs to and the topic square
 * address. It is the topicBean of a discover row whose type is TOPIC, and every field has a
 * setter.
 */
package com.app.beans.discover;

import java.io.Serializable;
import java.util.ArrayList;

public class DiscoverRecycleTopicBean implements Serializable {
    /**
     * An ArrayList, not a List, so a caller can hand it on wherever an ArrayList or a Serializable
     * list is expected.
     */
    private ArrayList<Topic> topic;
    private String tabId;
    private String topicSquareUrl;

    public ArrayList<Topic> getTopic() {
        return topic;
    }

    public void setTopic(ArrayList<Topic> topic) {
        this.topic = topic;
    }

    public String getTabId() {
        return tabId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public String getTopicSquareUrl() {
        return topicSquareUrl;
    }

    public void setTopicSquareUrl(String topicSquareUrl) {
        this.topicSquareUrl = topicSquareUrl;
    }
}
