package com.app.beans.write;

import java.io.Serializable;

public class DraftRecycleBean implements Serializable {
    private String draftRecycleBeanItem;

    public String getDraftRecycleBeanItem() {
        return draftRecycleBeanItem;
    }
}
