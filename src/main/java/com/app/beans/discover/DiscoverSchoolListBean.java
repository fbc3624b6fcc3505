/*
 * Holds the top and bottom parts of the list as plain strings, not as DiscoverSchoolTopBean or
 * DiscoverSchoolBottomBean objects.
 */
package com.app.beans.discover;

import java.io.Serializable;

public class DiscoverSchoolListBean implements Serializable {
    private String topBean;
    private String bottomBean;

    public String getTopBean() {
        return topBean;
    }

    public String getBottomBean() {
        return bottomBean;
    }
}
