/*
 * Builds a rounded blue bubble in code: a text line, then a "×" close mark, all spaced from one
 * 8dp unit. A tap on the bubble or the mark calls dismiss, which stores false under the key, hides
 * the bubble and removes it from its parent, while hide only hides it. setLocation aligns the
 * contents, and for frame or linear parent params the bubble itself, to start or end. setMargins
 * and setArrowMargins call setLocation and then set dp margins on the bubble or on the close mark,
 * so the bubble must already have layout params for its placement to move.
 */
package com.app.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.utils.prefs.PreferenceUtils;
import com.ixlefen.authorapp.R;

/**
 * A one-time guide bubble. Its preference key (in PERSISTENT_DATA) is what the screens read to
 * decide whether to show it; dismissing the bubble stores false there so it stays gone.
 */
public class GuidanceView extends LinearLayout {
    private final String preferenceKey;
    private final TextView textView;
    private final TextView cancelView;

    public enum Location {
        LEFT, RIGHT
    }

    public GuidanceView(Context context, String preferenceKey) {
        super(context);
        this.preferenceKey = preferenceKey;
        // One 8dp unit in pixels. It is the vertical and end padding, doubled at the start, the
        // corner radius, and the gap before the close mark.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(padding * 2, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(getResources().getColor(R.color.global_blue));
        background.setCornerRadius(padding);
        setBackground(background);
        textView = new TextView(context);
        textView.setTextColor(getResources().getColor(R.color.white));
        addView(textView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        cancelView = new TextView(context);
        cancelView.setText("×");
        cancelView.setTextColor(getResources().getColor(R.color.white));
        cancelView.setPadding(padding, 0, 0, 0);
        cancelView.setOnClickListener(v -> dismiss());
        addView(cancelView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOnClickListener(v -> dismiss());
    }

    public void setText(int resId) {
        textView.setText(resId);
    }

    public void setCancelEnable(boolean enable) {
        cancelView.setVisibility(enable ? VISIBLE : GONE);
    }

    /**
     * Which side of its container the bubble keeps to.
     */
    public void setLocation(Location location) {
        // START and END follow the layout direction, so in a right-to-left layout LEFT keeps to
        // the right.
        int side = location == Location.RIGHT ? Gravity.END : Gravity.START;
        setGravity(Gravity.CENTER_VERTICAL | side);
        ViewGroup.LayoutParams params = getLayoutParams();
        // Only frame and linear params carry a gravity. With other params, or none yet, only the
        // contents' gravity changes.
        if (params instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) params;
            frameParams.gravity = withSide(frameParams.gravity, side);
            setLayoutParams(params);
        } else if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) params;
            linearParams.gravity = withSide(linearParams.gravity, side);
            setLayoutParams(params);
        }
    }

    private static int withSide(int gravity, int side) {
        // Keeps the vertical bits and replaces the horizontal ones, so BOTTOM|START with END
        // becomes BOTTOM|END. -1, the unset gravity, is treated as none.
        return (gravity == -1 ? 0 : gravity & Gravity.VERTICAL_GRAVITY_MASK) | side;
    }

    /**
     * Keeps the bubble to the given side, with margins in dp around it.
     */
    public void setMargins(Location location, float left, float top, float right, float bottom) {
        setLocation(location);
        // Reads the params after setLocation may have changed them, so the gravity it set is kept
        // when they are margin params.
        setLayoutParams(marginsOf(getLayoutParams(), left, top, right, bottom));
    }

    /**
     * Keeps the bubble to the given side and places its closing mark, the end that points at the
     * guided control, with margins in dp.
     */
    public void setArrowMargins(Location location, float left, float top, float right, float bottom) {
        setLocation(location);
        // The close mark was added to this LinearLayout, so its params are margin params and are
        // updated in place.
        cancelView.setLayoutParams(marginsOf(cancelView.getLayoutParams(), left, top, right, bottom));
    }

    private MarginLayoutParams marginsOf(ViewGroup.LayoutParams current, float left, float top, float right, float bottom) {
        // Params that cannot hold margins are replaced by new wrap-content ones, which drops any
        // gravity they had.
        MarginLayoutParams params = current instanceof MarginLayoutParams ? (MarginLayoutParams) current
                : new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        float density = getResources().getDisplayMetrics().density;
        // dp to pixels, truncated: 10dp at density 2.75 gives 27px.
        params.setMargins((int) (left * density), (int) (top * density), (int) (right * density), (int) (bottom * density));
        return params;
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Closes the bubble for good.
     */
    public void dismiss() {
        // Stored first, so screens that read this key later leave the bubble out.
        PreferenceUtils.putPreference("PERSISTENT_DATA", preferenceKey, false);
        setVisibility(GONE);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
