/*
 * Pull header for XListViewForRefreshMore whose inflated content starts at height 0 and is resized
 * through setVisiableHeight. It records a state, and entering STATE_REFRESHING makes its progress
 * bar visible.
 */
package com.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.ixlefen.authorapp.R;

public class XListViewHeaderForFans extends LinearLayout {
    private LinearLayout contentView;
    private int state = STATE_NORMAL;
    private CircleProgressBar progressBar;

    public XListViewHeaderForFans(Context context) {
        super(context);
        initView(context);
    }

    public XListViewHeaderForFans(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Height 0 hides the content until a height is set, and bottom gravity keeps the content
        // against the header's lower edge as it grows.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        contentView = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.xlistview_header2, null);
        addView(contentView, lp);
        setGravity(Gravity.BOTTOM);
        progressBar = findViewById(com.ixlefen.allavo.R.id.progressBar);
    }

    public void setState(int state) {
        // A repeated state returns early. Only REFRESHING changes a view; other states are just
        // recorded.
        if (state == this.state) return;
        if (state == STATE_REFRESHING) {
            progressBar.setVisibility(VISIBLE);
        }
        this.state = state;
    }

    /**
     * Returns the last laid-out height, which lags behind a setVisiableHeight call until the next
     * layout pass.
     */
    public int getVisiableHeight() {
        return contentView.getHeight();
    }

    public void setVisiableHeight(int height) {
        // Negative heights, such as those from an upward drag, are clamped to 0.
        if (height < 0) height = 0;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)contentView.getLayoutParams();
        lp.height = height;
        contentView.setLayoutParams(lp);
    }

    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_REFRESHING = 2;
}
