/*
 * A two-level place tree. A named area holds cities, and each city holds its areas as plain name
 * strings.
 */
package com.app.beans.me;

import java.io.Serializable;
import java.util.List;

public class AreaBean implements Serializable {
    private String name;
    private List<CityBean> city;

    public String getName() {
        return name;
    }

    public List<CityBean> getCity() {
        return city;
    }

    /**
     * City level of the tree; its area list ends the nesting with bare strings rather than further
     * beans.
     */
    public static class CityBean implements Serializable {
        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
