/*
 * Wraps a list of name results, each a NamelistBean with a name and an id; getNamelist returns the
 * stored list, or null when none was filled.
 */
package com.app.beans.write;

import java.io.Serializable;
import java.util.List;

public class NamesSearchResultBean implements Serializable {
    private List<NamelistBean> namelist;

    public List<NamelistBean> getNamelist() {
        return namelist;
    }

    public static class NamelistBean implements Serializable {
        private String name;
        private String id;

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }
    }
}
