/*
 * Keeps one tip at a time in the static dialog field: each call dismisses the previous tip, shows
 * a full-width one below the anchor and schedules its own dismissal after SHOW_MILLIS on the
 * anchor's queue.
 */
package com.app.main.discover.tips;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixlefen.authorapp.R;

/**
 * The tip under the toolbar that tells how many new viewpoints a refresh brought; it closes
 * itself after a few seconds, or when the feed screen goes away.
 */
public class DiscoverTips {

    private static final long SHOW_MILLIS = 2000L;

    public static PopupWindow dialog;

    public static void show(Activity activity, int newCount, View anchor) {
        // An anchor without a window token is not attached, so the popup would have no window to
        // attach to; the call then does nothing.
        if (activity == null || activity.isFinishing() || anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        TextView tip = new TextView(activity);
        tip.setText(activity.getString(R.string.discover_new_count, newCount));
        tip.setGravity(Gravity.CENTER);
        tip.setTextColor(activity.getResources().getColor(R.color.discover_tip_text));
        tip.setBackgroundColor(activity.getResources().getColor(R.color.discover_tip_background));
        // 8 dp in pixels; at density 2.0 this is 16 px.
        int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
        tip.setPadding(padding, padding, padding, padding);
        final PopupWindow window = new PopupWindow(tip, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog = window;
        window.showAsDropDown(anchor);
        anchor.postDelayed(() -> {
            window.dismiss();
            // An older tip's timer must not clear the field once a newer tip has replaced it, so
            // only the still-current window resets it.
            if (dialog == window) {
                dialog = null;
            }
        }, SHOW_MILLIS);
    }
}
