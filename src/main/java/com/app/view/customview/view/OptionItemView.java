/*
 * Builds a fixed-height option row with an optional tinted left icon, a title, a subtitle, a
 * red-dot marker and a bottom divider. The constructor inflates the row once and keeps references
 * to its child views. The setters then change those children directly. A click anywhere on the row
 * is forwarded to an OnOptionItemClickListener when one is set.
 */
package com.app.view.customview.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.utils.DrawableUtils;
import com.app.utils.DensityUtils;
import com.ixlefen.authorapp.R;

/**
 *   选择项布局
 */
public class OptionItemView extends FrameLayout {

    private TextView subtitleView;
    private ImageView redPoint;
    Context context;
    private ImageView leftIcon;
    private OnOptionItemClickListener onOptionItemClickListener;
    private View bottomLine;
    private FrameLayout iconContainer;
    private TextView titleView;

    public OptionItemView(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        this.context = context;
        // The layout is inflated without a parent, so its layout params are assigned by hand on
        // the next line.
        View optionItemView = inflater.inflate(R.layout.item_select_option, null);
        // Each row is 56 dp high and as wide as this frame.
        optionItemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 56)));
        this.addView(optionItemView);
        leftIcon = (ImageView) optionItemView.findViewById(R.id.iv_left_icon);
        titleView = (TextView) optionItemView.findViewById(R.id.tv_title);
        subtitleView = (TextView) optionItemView.findViewById(R.id.tv_subtitle);
        bottomLine = optionItemView.findViewById(R.id.view);
        redPoint = (ImageView)optionItemView.findViewById(R.id.iv_red_point);
        iconContainer = (FrameLayout)optionItemView.findViewById(R.id.fl);
        // Clicks are taken on the inflated row, not on this frame.
        optionItemView.setOnClickListener(view -> onItemClicked(view));

    }

    /**
     * Without a listener a click does nothing.
     */
    private void onItemClicked(View view) {
        if (onOptionItemClickListener != null)
            onOptionItemClickListener.onClick();
    }

    /**
     * A resId of 0 hides the whole icon container. An iconColor of 0 means no tint, so that color
     * value cannot be used as a tint. For example, setLeftIcon(id, 0) shows the drawable untinted.
     */
    public void setLeftIcon(int resId, int iconColor) {
        if (resId != 0){
            iconContainer.setVisibility(VISIBLE);
            if (iconColor != 0) {
                leftIcon.setImageDrawable(DrawableUtils.getTintedDrawableByColorValue(context,resId,iconColor));
            } else {
                leftIcon.setImageResource(resId);
            }
        } else {
            iconContainer.setVisibility(GONE);
        }


    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setBottomLineVisibility(int visibility){
        bottomLine.setVisibility(visibility);
    }

    public void setOnOptionItemClickListener(OnOptionItemClickListener onOptionItemClickListener) {
        this.onOptionItemClickListener = onOptionItemClickListener;
    }

    /**
     * Shows or hides the red dot marker on the row.
     */
    public void setRedPointvisibility(int visibility) {
        redPoint.setVisibility(visibility);
    }

    public void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
    }

    public void setSubtitleTvTextColor(int color) {
        subtitleView.setTextColor(color);
    }

    public void setSubtitleTvVisibility(int visibility) {
        subtitleView.setVisibility(visibility);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleTvTextColor(int color) {
        titleView.setTextColor(color);
    }

    /**
     * 菜单项点击接口
     */
    public static interface OnOptionItemClickListener {

        void onClick();
    }

}
