/*
 * Bottom sheet that lists option rows, with a cancel button and an optional header bar. Rows are
 * built by static factories that create OptionItemView against a static context, then appended
 * with addOption. show adjusts the bottom lines of the rows and does nothing if no row was added.
 * The static context is set by each constructor and again on attach, and cleared on detach only if
 * it still belongs to this dialog.
 */
package com.app.view.customview.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.utils.DensityUtils;
import com.ixlefen.authorapp.R;

/**
 * 选择题的弹框
 */

public class OptionListDialog extends Dialog {

    /**
     * Static so the static factories can build rows without an instance. They use the context of
     * the most recently constructed or shown dialog until its window is removed, so one must exist
     * before any factory is called.
     */
    private static Context sContext;
    /**
     * Lets onDetachedFromWindow tell whether the shared context still belongs to this dialog.
     */
    private final Context ownContext;
    private LinearLayout optionContainer;
    private TextView cancelButton;
    private View header;

    /**
     * Read in show. With the default true, every row except the last keeps its bottom line. With
     * false, no OptionItemView row keeps one.
     */
    private boolean showLastDividerOnly = true;

    public OptionListDialog(Context context) {
        super(context, R.style.MyDialog2);
        ownContext = context;
        sContext = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_select_option, null);

        optionContainer = rootView.findViewById(R.id.ll_option_items);
        cancelButton = rootView.findViewById(R.id.tv_cancel);
        header = rootView.findViewById(R.id.v_sheet_header);

        cancelButton.setOnClickListener(this::onCancelClick);

        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setWindowAnimations(R.style.liveshowDialogAnim);
        window.setGravity(Gravity.BOTTOM);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DensityUtils.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(rootView, params);
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * Points the shared context back at this dialog when it is shown, so factory calls made while
     * it is open use it even if another dialog was constructed in the meantime.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        sContext = ownContext;
    }

    /**
     * If a newer dialog has taken over the shared context, that dialog keeps it. Only this
     * dialog's own context is cleared.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (sContext == ownContext) {
            sContext = null;
        }
    }


    public void addOption(View optionView) {
        optionContainer.addView(optionView);
    }

    /**
     * A titleColor of 0 keeps the layout's colour, and an empty or null subtitle hides the
     * subtitle view. The row is only built here; addOption puts it in a dialog.
     */
    public static OptionItemView createOptionWithIcon(int leftIconResId, String title, int titleColor,int leftIconTint ,String subtitle, OptionItemView.OnOptionItemClickListener listener) {
        OptionItemView optionItemView = new OptionItemView(sContext);
        optionItemView.setLeftIcon(leftIconResId, leftIconTint);
        optionItemView.setTitle(title);
        if (titleColor != 0) {
            optionItemView.setTitleTvTextColor(titleColor);
        }
        if (TextUtils.isEmpty(subtitle)) {
            optionItemView.setSubtitleTvVisibility(View.GONE);
        } else {
            optionItemView.setSubtitle(subtitle);
        }
        optionItemView.setOnOptionItemClickListener(listener);

        return optionItemView;
    }

    /**
     * Same as createOptionWithIcon with an icon tint of 0.
     */
    public static OptionItemView createSimpleOption(int leftIconResId, String title, int titleColor, String subtitle, OptionItemView.OnOptionItemClickListener listener) {
        OptionItemView optionItemView = new OptionItemView(sContext);
        optionItemView.setLeftIcon(leftIconResId, 0);
        optionItemView.setTitle(title);
        if (titleColor != 0) {
            optionItemView.setTitleTvTextColor(titleColor);
        }
        if (TextUtils.isEmpty(subtitle)) {
            optionItemView.setSubtitleTvVisibility(View.GONE);
        } else {
            optionItemView.setSubtitle(subtitle);
        }
        optionItemView.setOnOptionItemClickListener(listener);

        return optionItemView;
    }

    /**
     * Same as createSimpleOption, plus a red dot that is shown or hidden according to
     * showRedPoint.
     */
    public static OptionItemView createOptionWithRedPoint(int leftIconResId, String title, int titleColor, String subtitle, boolean showRedPoint, OptionItemView.OnOptionItemClickListener listener) {
        OptionItemView optionItemView = new OptionItemView(sContext);
        optionItemView.setLeftIcon(leftIconResId, 0);
        optionItemView.setTitle(title);
        if (titleColor != 0) {
            optionItemView.setTitleTvTextColor(titleColor);
        }
        if (TextUtils.isEmpty(subtitle)) {
            optionItemView.setSubtitleTvVisibility(View.GONE);
        } else {
            optionItemView.setSubtitle(subtitle);
        }
        optionItemView.setRedPointvisibility(showRedPoint ? View.VISIBLE : View.GONE);
        optionItemView.setOnOptionItemClickListener(listener);

        return optionItemView;
    }

    /**
     * As createOptionWithIcon, with the subtitle's colour as well (0 keeps the layout's).
     */
    public static OptionItemView createItem(int leftIconResId, String title, int titleColor, int subtitleColor, String subtitle, int leftIconTint, OptionItemView.OnOptionItemClickListener listener) {
        // The argument order differs: createItem takes leftIconTint after subtitle, while
        // createOptionWithIcon takes it before.
        OptionItemView optionItemView = createOptionWithIcon(leftIconResId, title, titleColor, leftIconTint, subtitle, listener);
        if (subtitleColor != 0) {
            optionItemView.setSubtitleTvTextColor(subtitleColor);
        }
        return optionItemView;
    }

    /**
     * Shows the handle bar above the rows (hidden by default).
     */
    public void setShowHeader(boolean show) {
        header.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Takes effect at the next show. See showLastDividerOnly for how each value plays out.
     */
    public void setDividerOnlyLast(boolean bool) {
        showLastDividerOnly = bool;
    }

    @Override
    public void show() {

        if (optionContainer.getChildCount() <= 0) {
            return;
        }

        // The last row always loses its bottom line. For example, with three rows and the default
        // setting, rows 1 and 2 keep theirs. Children that are not OptionItemView are left alone.
        View lastOption = optionContainer.getChildAt(optionContainer.getChildCount() - 1);
        if (lastOption instanceof OptionItemView) {
            ((OptionItemView) lastOption).setBottomLineVisibility(View.GONE);
        }


        if (!showLastDividerOnly) {
            for (int i = 0; i < optionContainer.getChildCount(); i++) {
                View childAt = optionContainer.getChildAt(i);
                if (childAt instanceof OptionItemView) {
                    ((OptionItemView) childAt).setBottomLineVisibility(View.GONE);
                }
            }
        }

        super.show();
    }
}
