package com.app.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a screen when the soft keyboard opens or closes, and how tall it is. The keyboard counts
 * as open when it hides more than a quarter of the window.
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardVisibilityListener {
        void onKeyboardChange(boolean shown, int keyboardHeight);
    }

    private final View contentView;
    private KeyboardVisibilityListener listener;
    private boolean shown;

    private KeyboardChangeListener(Activity activity) {
        contentView = activity.findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public static KeyboardChangeListener create(Activity activity) {
        return new KeyboardChangeListener(activity);
    }

    public void setKeyboardListener(KeyboardVisibilityListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        contentView.getWindowVisibleDisplayFrame(visible);
        int rootHeight = contentView.getRootView().getHeight();
        int keyboardHeight = rootHeight - visible.bottom;
        boolean nowShown = rootHeight > 0 && keyboardHeight > rootHeight / 4;
        if (nowShown != shown) {
            shown = nowShown;
            if (listener != null) {
                listener.onKeyboardChange(nowShown, nowShown ? keyboardHeight : 0);
            }
        }
    }
}
