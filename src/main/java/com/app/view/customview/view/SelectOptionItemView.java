package com.app.view.customview.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.utils.DensityUtils;
import com.ixlefen.authorapp.R;

/**
 * One row of an ActionSheetDialog: an icon, a title and an optional tip line under it.
 */
public class SelectOptionItemView extends FrameLayout {

    private ImageView iconView;
    private TextView titleText;
    private TextView tipText;
    private View divider;

    public SelectOptionItemView(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_option, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(context, 56)));
        addView(view);
        iconView = view.findViewById(R.id.iv_left_icon);
        titleText = view.findViewById(R.id.tv_title);
        tipText = view.findViewById(R.id.tv_subtitle);
        divider = view.findViewById(R.id.view);
    }

    /**
     * An icon of 0 hides the icon, a color of 0 keeps the layout's color, and an empty tip hides
     * the tip line. A null listener leaves the row without an action.
     */
    void bind(int iconResId, String title, int titleColor, String tip, int tipColor, final OnOptionClickListener listener) {
        if (iconResId != 0) {
            iconView.setImageResource(iconResId);
        } else {
            iconView.setVisibility(GONE);
        }
        titleText.setText(title);
        if (titleColor != 0) {
            titleText.setTextColor(titleColor);
        }
        if (TextUtils.isEmpty(tip)) {
            tipText.setVisibility(GONE);
        } else {
            tipText.setText(tip);
        }
        if (tipColor != 0) {
            tipText.setTextColor(tipColor);
        }
        getChildAt(0).setOnClickListener(v -> {
            if (listener != null) {
                listener.onOptionClick();
            }
        });
    }

    void setDividerVisibility(int visibility) {
        divider.setVisibility(visibility);
    }

    public interface OnOptionClickListener {
        void onOptionClick();
    }
}
