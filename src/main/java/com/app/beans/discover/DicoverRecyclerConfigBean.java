package com.app.beans.discover;

import java.io.Serializable;

public class DicoverRecyclerConfigBean implements Serializable {
    private String followBean;
    private String topicBean;
    private String type;
    private String feedBean;

    public String getFollowBean() {
        return followBean;
    }

    public String getTopicBean() {
        return topicBean;
    }

    public String getType() {
        return type;
    }

    public String getFeedBean() {
        return feedBean;
    }
}
