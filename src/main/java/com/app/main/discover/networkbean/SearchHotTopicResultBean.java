package com.app.main.discover.networkbean;

import com.app.beans.discover.Topic;

import java.io.Serializable;
import java.util.List;

/**
 * One page of hot topics found for a keyword.
 */
public class SearchHotTopicResultBean implements Serializable {
    private List<Topic> records;

    public List<Topic> getRecords() {
        return records;
    }
}
