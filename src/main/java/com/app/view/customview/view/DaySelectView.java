/*
 * Inflates a day cell (a title, a circle, a day number and a dot) into itself, binds those
 * children with ButterKnife, and lets callers set each part. The measured width is forced to the
 * value given to setWidth, so setWidth must be called before layout.
 */
package com.app.view.customview.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixlefen.authorapp.R;

public class DaySelectView extends FrameLayout {

    @BindView(R.id.tv_dayview_title)
    TextView mTvDayViewTitle;
    @BindView(R.id.view_circle)
    View mCircleView;
    @BindView(R.id.tv_day_num)
    TextView mTvDayNum;
    @BindView(R.id.view_day_point)
    View mDayPointView;
    /**
     * Defaults to 0, so the view measures 0 pixels wide until setWidth is called.
     */
    private float width;

    public DaySelectView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.custom_day_select, this, true);
        ButterKnife.bind(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Replaces the parent's width spec with EXACTLY the stored width, truncated to an int,
        // e.g. 51.7 becomes 51. The height spec is passed through unchanged.
        int childWidthSize = (int) width;
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setDayViewTitle(String title) {
        mTvDayViewTitle.setText(title);
    }

    public void setCircleVisibility(boolean flag) {
        mCircleView.setVisibility(flag ? VISIBLE : GONE);
    }

    public void setDayNumText(String day) {
        mTvDayNum.setText(day);
    }

    /**
     * The argument goes straight to setTextColor as a colour int.
     */
    public void setDayNumTextColor(int resId) {
        mTvDayNum.setTextColor(resId);
    }

    public void setDayPointViewBackground(Drawable drawable) {
        mDayPointView.setBackground(drawable);
    }

    public void setWidth(float width) {
        this.width = width;
    }
}
