/*
 * Read-only flags for new discover content: a hasNew boolean and an int count of unread follow
 * items.
 */
package com.app.beans.discover;

import java.io.Serializable;

public class DiscoverHasNewModel implements Serializable {
    private boolean hasNew;
    private int followUnreads;

    public boolean isHasNew() {
        return hasNew;
    }

    public int getFollowUnreads() {
        return followUnreads;
    }
}
