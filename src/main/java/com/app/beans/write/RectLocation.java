/*
 * Holds a rectangle's width, height and x/y position as strings, so callers must parse them, and
 * handle null, before doing any layout math.
 */
package com.app.beans.write;

import java.io.Serializable;

public class RectLocation implements Serializable {
    private String width;
    private String height;
    private String x;
    private String y;

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }
}
