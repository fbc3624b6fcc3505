/*
 * Stand-in for the reader engine's size listener
 * (com.ixlefen.reader.framework.view.OnSizeChangedListener), which no registry serves.
 */
package com.ixlefen.reader.framework.view;

public interface OnSizeChangedListener {
    void onSizeChanged(int w, int h, int oldw, int oldh);
}
