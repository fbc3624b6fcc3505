package com.app.beans.write;

import java.io.Serializable;

public class ShortCutKeyIconBean implements Serializable {
    private String iconAddress;
    private String type;
    private boolean selected;
    private String mutual;

    public String getIconAddress() {
        return iconAddress;
    }

    public String getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getMutual() {
        return mutual;
    }
}
