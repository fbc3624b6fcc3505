/*
 * Pairs a list of sid strings with a group id; it has a constructor but no getters.
 */
package com.app.beans.me;

import java.io.Serializable;
import java.util.List;

public class PackGroupBean implements Serializable {
    private List<String> sid;
    private String groupId;

    public PackGroupBean(List<String> sid, String groupId) {
        this.sid = sid;
        this.groupId = groupId;
    }
}
