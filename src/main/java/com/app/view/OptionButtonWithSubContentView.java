/*
 * Builds a vertical, centred pair of TextViews in code, a 16sp main line over a 12sp sub line, and
 * lets callers restyle it through resource ids. The colour setters resolve the id through
 * getResources() on each call, so they take a colour resource, not an ARGB value.
 */
package com.app.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A choice button with a main line and a smaller line under it (an envelope type and its
 * description). Backgrounds and colours are given as resource ids.
 */
public class OptionButtonWithSubContentView extends LinearLayout {
    private final TextView mainView;
    private final TextView subView;

    public OptionButtonWithSubContentView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // 12 dp in pixels, used both as inner padding on all four sides and as the top margin that
        // separates stacked buttons; at density 2.0 that is 24 px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        mainView = new TextView(context);
        mainView.setTextSize(16);
        addView(mainView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        subView = new TextView(context);
        subView.setTextSize(12);
        addView(subView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = padding;
        setLayoutParams(params);
    }

    public void setMainContent(String content) {
        mainView.setText(content);
    }

    public void setSubContent(String content) {
        subView.setText(content);
    }

    /**
     * Takes a drawable resource id and replaces any background set earlier.
     */
    public void setBackground(int drawableRes) {
        setBackgroundResource(drawableRes);
    }

    public void setContentColor(int colorRes) {
        mainView.setTextColor(getResources().getColor(colorRes));
    }

    public void setSubContentColor(int colorRes) {
        subView.setTextColor(getResources().getColor(colorRes));
    }
}
