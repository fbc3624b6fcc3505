/*
 * Describes a default cover for a draft novel: its id and url from the data, plus a selected flag
 * that is false until setSelected changes it.
 */
package com.app.beans.write;

import java.io.Serializable;

public class DraftNovelCoverBean implements Serializable {
    private String defaultCoverId;
    private boolean selected;
    private String coverUrl;

    public String getDefaultCoverId() {
        return defaultCoverId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
