/*
 * Holds the list of editor groups together with a default group. The default is its own type
 * carrying only a code and a name, not an EditorGroupBean, so it has no intro and cannot be added
 * to groupList as it is.
 */
package com.app.beans.write;

import java.io.Serializable;
import java.util.List;

public class EditorGroupBeanList implements Serializable {
    private List<EditorGroupBean> groupList;
    private DefaultNovelGroupBean defaultNovelGroup;

    public List<EditorGroupBean> getGroupList() {
        return groupList;
    }

    public DefaultNovelGroupBean getDefaultNovelGroup() {
        return defaultNovelGroup;
    }

    public static class DefaultNovelGroupBean implements Serializable {
        private String novelGroupName;
        private String novelGroup;

        public String getNovelGroupName() {
            return novelGroupName;
        }

        public String getNovelGroup() {
            return novelGroup;
        }
    }
}
