package com.app.beans.write;

import java.io.Serializable;
import java.util.List;

public class EditorGroupBeanList implements Serializable {
    private List<EditorGroupBean> groupList;

    public List<EditorGroupBean> getGroupList() {
        return groupList;
    }
}
