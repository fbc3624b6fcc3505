/*
 * Describes one cell of the lock grid by its rectangle and a fixed id. The centre is computed
 * once, at construction. setState also sets the cell's background for untouched, on-path or wrong,
 * so the stored state and the drawn circle change together.
 */
package com.app.view.gestures;

import android.widget.ImageView;

import com.ixlefen.authorapp.R;

/**
 * One cell of the gesture lock: its touch rectangle, its circle and its state
 * (0 untouched, 1 on the drawn path, 2 part of a wrong pattern).
 */
public class GesturePoint {
    private final int left;
    private final int right;
    private final int top;
    private final int bottom;
    private final ImageView image;
    private final int id;
    private final int centerX;
    private final int centerY;
    private int state;

    public GesturePoint(int left, int right, int top, int bottom, ImageView image, int id) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        this.image = image;
        this.id = id;
        // Integer division rounds down. For example, left 0 and right 101 give a centre of 50.
        this.centerX = (left + right) / 2;
        this.centerY = (top + bottom) / 2;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    public int getTop() {
        return top;
    }

    public int getBottom() {
        return bottom;
    }

    public int getCenterX() {
        return centerX;
    }

    public int getCenterY() {
        return centerY;
    }

    public int getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        // Any value other than 1 or 2 draws the normal circle, though getState still returns the
        // value that was given.
        if (state == 1) {
            image.setBackgroundResource(R.drawable.circle_blue_state);
        } else if (state == 2) {
            image.setBackgroundResource(R.drawable.circle_red);
        } else {
            image.setBackgroundResource(R.drawable.circle_normal);
        }
    }
}
