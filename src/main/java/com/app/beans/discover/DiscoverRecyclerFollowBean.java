/*
 * Data for a recommended-users card row: the users, the id of the owning tab and the "more" page
 * address. It is the followBean of a row whose type is INTREST, and each field is settable.
 */
package com.app.beans.discover;

import java.io.Serializable;
import java.util.ArrayList;

public class DiscoverRecyclerFollowBean implements Serializable {
    private String followMoreUrl;
    private String tabId;
    private ArrayList<Follow> follow;

    public String getFollowMoreUrl() {
        return followMoreUrl;
    }

    public void setFollowMoreUrl(String followMoreUrl) {
        this.followMoreUrl = followMoreUrl;
    }

    public String getTabId() {
        return tabId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public ArrayList<Follow> getFollow() {
        return follow;
    }

    public void setFollow(ArrayList<Follow> follow) {
        this.follow = follow;
    }
}
