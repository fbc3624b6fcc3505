/*
 * Holds a list of date strings, read only through its getter.
 */
package com.app.beans.writeplan;

import java.io.Serializable;
import java.util.List;

public class AddWritePlanBean implements Serializable {
    private List<String> dateList;

    public List<String> getDateList() {
        return dateList;
    }
}
