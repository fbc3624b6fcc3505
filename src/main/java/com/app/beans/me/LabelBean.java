/*
 * An immutable label. Its LabelType, text, level number and icon are set once through the
 * constructor and only read afterwards.
 */
package com.app.beans.me;

import com.app.adapters.me.LabelType;

import java.io.Serializable;

public class LabelBean implements Serializable {
    private LabelType type;
    private String text;
    private int level;
    private String icon;

    /**
     * Stores each argument as given, with no null or range checks on type, text or icon.
     */
    public LabelBean(LabelType type, String text, int level, String icon) {
        this.type = type;
        this.text = text;
        this.level = level;
        this.icon = icon;
    }

    public LabelType getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public int getLevel() {
        return level;
    }

    public String getIcon() {
        return icon;
    }
}
