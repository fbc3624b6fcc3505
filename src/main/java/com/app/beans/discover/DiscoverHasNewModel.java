package com.app.beans.discover;

import java.io.Serializable;

public class DiscoverHasNewModel implements Serializable {
    private boolean hasNew;
    private String followUnreads;

    public boolean isHasNew() {
        return hasNew;
    }

    public String getFollowUnreads() {
        return followUnreads;
    }
}
