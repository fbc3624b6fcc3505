package com.app.main.discover.networkbean;

import java.io.Serializable;

public class SearchHotTopicResultBean implements Serializable {
    private String records;

    public String getRecords() {
        return records;
    }
}
