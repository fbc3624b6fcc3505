package com.app.beans.discover;

import java.io.Serializable;

public class DiscoverHasNewModel implements Serializable {
    private boolean hasNew;

    public boolean isHasNew() {
        return hasNew;
    }
}
