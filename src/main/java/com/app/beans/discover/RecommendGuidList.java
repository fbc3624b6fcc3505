/*
 * Holds a list of guids as longs. It can be set but has no getter in this class.
 */
package com.app.beans.discover;

import java.io.Serializable;
import java.util.List;

public class RecommendGuidList implements Serializable {
    private List<Long> guids;

    public void setGuids(List<Long> guids) {
        this.guids = guids;
    }
}
