package com.app.beans.write;

import android.widget.ImageView;

import java.io.Serializable;

/**
 * One key of the editor's shortcut bar: its key name, the text it inserts, the editor action it
 * calls, its type (0 style, 1 punctuation, 2 no action, 3 image or font switch), its icon (a
 * drawable id or an image address), whether it is selected, and whether it excludes the other
 * keys ("0") or toggles alone ("1"). Style keys also hold the icon view that mirrors them.
 */
public class ShortCutKeyIconBean implements Serializable {
    private String key;
    private String text;
    private String action;
    private int type;
    private Object iconAddress;
    private boolean selected;
    private String mutual;
    private transient ImageView imgView;

    public ShortCutKeyIconBean(String key, String text, String action, int type, Object iconAddress,
                               boolean selected, String mutual) {
        this(key, text, action, type, iconAddress, selected, mutual, null);
    }

    public ShortCutKeyIconBean(String key, String text, String action, int type, Object iconAddress,
                               boolean selected, String mutual, ImageView imgView) {
        this.key = key;
        this.text = text;
        this.action = action;
        this.type = type;
        this.iconAddress = iconAddress;
        this.selected = selected;
        this.mutual = mutual;
        this.imgView = imgView;
    }

    public String getKey() {
        return key;
    }

    public String getText() {
        return text;
    }

    public String getAction() {
        return action;
    }

    public Object getIconAddress() {
        return iconAddress;
    }

    public int getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getMutual() {
        return mutual;
    }

    public ImageView getImgView() {
        return imgView;
    }
}
