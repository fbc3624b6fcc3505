package com.app.beans.discover;

import java.io.Serializable;
import java.util.List;

public class DiscoverRecyclerFollowBean implements Serializable {
    private String followMoreUrl;
    private String tabId;
    private List<Follow> follow;

    public String getFollowMoreUrl() {
        return followMoreUrl;
    }

    public String getTabId() {
        return tabId;
    }

    public List<Follow> getFollow() {
        return follow;
    }

    public static class Follow implements Serializable {
    }
}
