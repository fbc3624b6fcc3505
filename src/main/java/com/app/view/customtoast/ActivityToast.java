/*
 * Each show builds a fresh TextView, adds it to the activity's content frame at the stored gravity
 * and offsets, and posts its own removal after the set duration. cancel removes both the pending
 * removal and the view, and show calls cancel first, so at most one view from this instance is on
 * screen.
 */
package com.app.view.customtoast;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A CustomToast drawn over one activity's content: a rounded dark box with white text.
 */
public class ActivityToast extends CustomToast {
    private final Activity activity;
    private TextView view;
    /**
     * Kept as one Runnable instance so the same callback can be both posted and removed.
     */
    private final Runnable hide = this::cancel;

    public ActivityToast(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void show() {
        cancel();
        float density = activity.getResources().getDisplayMetrics().density;
        view = new TextView(activity);
        view.setText(message);
        view.setTextColor(Color.WHITE);
        int padding = (int) (12 * density);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(6 * density);
        view.setBackground(background);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
        params.leftMargin = xOffset;
        params.topMargin = yOffset;
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, params);
        // The long multiply avoids int overflow; 3 seconds gives 3000 ms.
        view.postDelayed(hide, durationSeconds * 1000L);
    }

    @Override
    public void updateMessage(String message) {
        setMessage(message);
        // Before show or after cancel, only the stored text changes, and the next show uses it.
        if (view != null) {
            view.setText(message);
        }
    }

    @Override
    public void cancel() {
        if (view != null) {
            view.removeCallbacks(hide);
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view = null;
        }
    }
}
