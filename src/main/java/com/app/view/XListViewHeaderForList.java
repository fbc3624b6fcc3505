/*
 * Pull header whose hint text follows three states: normal, ready and refreshing. Its content
 * starts at height 0 and is resized by the caller through setVisiableHeight, the same way as
 * XListViewHeaderForFans.
 */
package com.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlefen.authorapp.R;

public class XListViewHeaderForList extends LinearLayout {
    private LinearLayout contentView;
    private TextView hintView;
    private int state = STATE_NORMAL;

    public XListViewHeaderForList(Context context) {
        super(context);
        initView(context);
    }

    public XListViewHeaderForList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Zero height with bottom gravity: the content is hidden at first and stays anchored to
        // the lower edge as it grows.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        contentView = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        addView(contentView, lp);
        setGravity(Gravity.BOTTOM);

        hintView = (TextView)findViewById(R.id.xlistview_header_hint_textview);

        // Two 180 ms rotations about the view's center, one to -180 degrees and one back to 0,
        // each held at its end pose by setFillAfter; both are local to this method.
        Animation rotateUpAnimation = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setDuration(180);
        rotateUpAnimation.setFillAfter(true);
        Animation rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setDuration(180);
        rotateDownAnimation.setFillAfter(true);
    }

    public void setState(int state) {
        // Setting the current state again does nothing, so the hint text is rewritten only on a
        // real change, with each state mapped to one string resource.
        if (state == this.state) return;
        if (state == STATE_REFRESHING) {
            hintView.setText(R.string.xlistview_header_hint_loading);
        } else if (state == STATE_READY) {
            if (this.state != STATE_READY) {
                hintView.setText(R.string.xlistview_header_hint_ready);
            }
        } else if (state == STATE_NORMAL) {
            hintView.setText(R.string.xlistview_header_hint_normal);
        }
        this.state = state;
    }

    public void setVisiableHeight(int height) {
        // Clamps negative requests to 0.
        if (height < 0) height = 0;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)contentView.getLayoutParams();
        lp.height = height;
        contentView.setLayoutParams(lp);
    }

    /**
     * Reports the height from the last layout, not the value most recently requested.
     */
    public int getVisiableHeight() {
        return contentView.getHeight();
    }

    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_REFRESHING = 2;
}
