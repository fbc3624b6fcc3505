/*
 * Read-only pair: a target colour string and whether the banner cell is on screen.
 */
package com.app.beans.discover;

import java.io.Serializable;

public class WebStatusBarBean implements Serializable {
    private String toColor;
    private boolean bannerCellOnScreen;

    public String getToColor() {
        return toColor;
    }

    public boolean isBannerCellOnScreen() {
        return bannerCellOnScreen;
    }
}
