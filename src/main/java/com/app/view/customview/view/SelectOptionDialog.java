/*
 * Bottom sheet of tappable rows with a cancel button. Callers build rows with createOption, which
 * uses this dialog's context and its inner row class, add them with addOption, and then call show.
 * show returns without displaying when there are no rows, and hides the last row's divider.
 * Tapping a row calls its listener, if one is set, and then closes the sheet.
 */
package com.app.view.customview.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.utils.DensityUtils;
import com.ixlefen.authorapp.R;

/**
 * 选择题的弹框
 */

public class SelectOptionDialog extends Dialog {

    /**
     * createOption builds rows with the context this dialog was constructed with.
     */
    private Context sContext;
    private LinearLayout optionContainer;
    private TextView cancelButton;

    /**
     * Sized to the full screen width and anchored to the bottom. Unlike OptionListDialog, no
     * window animation is set.
     */
    public SelectOptionDialog(Context context) {
        super(context, R.style.MyDialog2);
        sContext = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_select_option, null);

        optionContainer = rootView.findViewById(R.id.ll_option_items);
        cancelButton = rootView.findViewById(R.id.tv_cancel);

        cancelButton.setOnClickListener(this::onCancelClick);

        setCanceledOnTouchOutside(true);
        getWindow().setGravity(Gravity.BOTTOM);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DensityUtils.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(rootView, params);
    }

    private void onCancelClick(View view) {
        dismiss();
    }


    /**
     * Rows appear in the order they are added. The last row added loses its divider at show.
     */
    public void addOption(View optionView) {
        optionContainer.addView(optionView);
    }

    /**
     * A titleColor of 0 keeps the layout's colour, and an empty or null subtitle hides the
     * subtitle. The row is not added to the sheet; pass it to addOption.
     */
    public SelectOptionItemView createOption(int leftIconResId, String title, int titleColor, String subtitle, OnOptionSelectedListener listener) {
        SelectOptionItemView optionItemView = new SelectOptionItemView(sContext);
        optionItemView.setIconResource(leftIconResId);
        optionItemView.setTitle(title);
        if (titleColor != 0) {
            optionItemView.setTitleColor(titleColor);
        }
        if (TextUtils.isEmpty(subtitle)) {
            optionItemView.setSubtitleVisibility(View.GONE);
        } else {
            optionItemView.setSubtitle(subtitle);
        }
        optionItemView.setOnItemClickListener(listener);

        return optionItemView;
    }

    @Override
    public void show() {

        // An empty sheet is never shown.
        if (optionContainer.getChildCount() <= 0) {
            return;
        }

        // Only the final row's divider is hidden. A last child that is not a SelectOptionItemView
        // keeps the layout as is.
        View lastOption = optionContainer.getChildAt(optionContainer.getChildCount() - 1);
        if (lastOption instanceof SelectOptionItemView) {
            ((SelectOptionItemView) lastOption).setDividerVisibility(View.GONE);
        }

        super.show();
    }

    public interface OnOptionSelectedListener {
        void onOptionSelected();
    }

    /**
     * Inner, non-static class, so a tap can dismiss the enclosing dialog. Each row is built only
     * through createOption or directly with a context.
     */
    public class SelectOptionItemView extends FrameLayout {

        private ImageView iconView;
        private TextView titleText;
        private TextView subtitleText;
        private View divider;
        private OnOptionSelectedListener listener;

        public SelectOptionItemView(Context context) {
            super(context);
            View view = LayoutInflater.from(context).inflate(R.layout.item_select_option, null);

            // Every row has a fixed height of 56 dp, converted to pixels.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dpToPx(context, 56)));
            addView(view);

            iconView = view.findViewById(R.id.iv_left_icon);
            titleText = view.findViewById(R.id.tv_title);
            subtitleText = view.findViewById(R.id.tv_subtitle);
            divider = view.findViewById(R.id.view);

            view.setOnClickListener(this::onItemClick);
        }

        /**
         * The listener runs before the sheet is dismissed. The sheet closes even when no listener
         * is set.
         */
        private void onItemClick(View view) {
            if (listener != null) {
                listener.onOptionSelected();
            }
            SelectOptionDialog.this.dismiss();
        }


        public void setDividerVisibility(int visibility) {
            divider.setVisibility(visibility);
        }

        public void setIconResource(int resId) {
            iconView.setImageResource(resId);
        }

        public void setOnItemClickListener(OnOptionSelectedListener listener) {
            this.listener = listener;
        }

        public void setSubtitle(String subtitle) {
            subtitleText.setText(subtitle);
        }

        public void setSubtitleVisibility(int visibility) {
            subtitleText.setVisibility(visibility);
        }

        public void setTitle(String title) {
            titleText.setText(title);
        }

        /**
         * Passes the value straight to TextView.setTextColor, so callers must supply a colour int.
         */
        public void setTitleColor(int resId) {
            titleText.setTextColor(resId);
        }
    }
}
