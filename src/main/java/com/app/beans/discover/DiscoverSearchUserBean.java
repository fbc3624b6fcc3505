package com.app.beans.discover;

import java.io.Serializable;

public class DiscoverSearchUserBean implements Serializable {
    private String size;
    private String indices;
    private String forEach;

    public String getSize() {
        return size;
    }

    public String getIndices() {
        return indices;
    }

    public String getForEach() {
        return forEach;
    }
}
