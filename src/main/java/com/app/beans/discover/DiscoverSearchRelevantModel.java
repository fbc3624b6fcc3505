/*
 * One related search result: an id and a name, both read-only strings.
 */
package com.app.beans.discover;

import java.io.Serializable;

public class DiscoverSearchRelevantModel implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
