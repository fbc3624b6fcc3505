/*
 * Provides a page view that shows a load failure for a page, with the error text, a message looked
 * up by the host from the error code in the chapter-name slot, and a rounded retry button. Colours
 * and typeface come from the page's theme and are re-applied whenever the content rect updates.
 * Pressing retry passes the page id to the page-view callback.
 */
package com.ixlefen.reader.framework.view.pager;

import com.ixlefen.authorapp.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import core.DebugConfig;

import page.ReadPage;

import settings.PageInfo;

import oe.ErrorInfo;

import com.app.utils.DensityUtils;
import re.DisplayUtil;

import xd.ContentInfo;

public class ErrorPageView extends BasePageView implements View.OnClickListener {
    private TextView errorTextView;
    private TextView retryButton;
    private TextView chapterNameView;
    private View errorView;

    public ErrorPageView(Context context, int pageViewType, @NonNull PageInfo info) {
        super(context, pageViewType, info);
    }

    private static GradientDrawable createCornerBackground(Context context, int colorInt) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // A 45 dp radius on a short button makes its ends fully round.
        drawable.setCornerRadius(DensityUtils.dp2px(context, 45F));
        drawable.setColor(colorInt);
        return drawable;
    }

    private void initViews() {
        errorView = inflate(getContext(), R.layout.reader_error_pager_layout, null);
        chapterNameView = errorView.findViewById(R.id.chapterNameTv);
        errorTextView = errorView.findViewById(R.id.txvError);
        retryButton = errorView.findViewById(R.id.btnRetry);
        if (errorTextView.getLayoutParams() instanceof MarginLayoutParams) {
            // w is the first character's width of the current error text plus 20 dp padding.
            float w = errorTextView.getPaint().measureText(errorTextView.getText(), 0, 1) + DensityUtils.dp2px(getContext(), 20F);
            ((MarginLayoutParams) errorTextView.getLayoutParams()).topMargin = (int) (DisplayUtil.getScreenHeight(getContext()) / 2F - chapterNameView.getBottom() - w - DisplayUtil.getStatusBarHeight(getContext())) - DensityUtils.dp2px(getContext(), 16F);
        }
        // Colours are chosen from the theme at creation time. Only the text colours and typeface
        // are re-applied later.
        retryButton.setBackgroundDrawable(createRetryBackground(getContext()));
        retryButton.setTextColor(Color.WHITE);
        retryButton.setOnClickListener(this);
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void applyTextColor() {

        int textColor = pageInfo.getTheme().getColors().getTextColor();
        errorTextView.setTextColor(textColor);
        chapterNameView.setTextColor(textColor);

    }

    private void applyTypeface() {
        errorTextView.setTypeface(pageInfo.getTheme().getFonts().getTypeface());
    }

    @Override
    protected void createContent() {
        initViews();
        applyTextColor();
        applyTypeface();
    }

    @Override
    public void updateContentRect(Rect rectF) {
        if (!isAttachedToWindow()) {
            return;
        }
        // Re-applying the theme here lets a theme change recolour the page on the next render
        // event without rebuilding it.
        applyTextColor();
        applyTypeface();
        super.updateContentRect(rectF);
    }


    @Override
    public void setPageInfo(ReadPage pageInfo) {
        super.setPageInfo(pageInfo);
        if (readPage != null) {
            // Only ErrorInfo content fills the labels. Any other content leaves the previous text
            // in place.
            ContentInfo contentInfo = pageInfo.getContentInfo();
            if (contentInfo instanceof ErrorInfo) {
                chapterNameView.setText(flipViewHost.getErrorMessage(((ErrorInfo) contentInfo).getCode()));
                errorTextView.setText(((ErrorInfo) contentInfo).getMessage());
            }

        }
    }


    public StateListDrawable createRetryBackground(Context context) {
        StateListDrawable drawable = new StateListDrawable();
        GradientDrawable enableDrawable = createCornerBackground(context, pageInfo.getTheme().getColors().getTextColor());
        // StateListDrawable uses the first state set that matches. The empty set matches every
        // state, so it has to come after the enabled entry or it would always win.
        drawable.addState(new int[]{android.R.attr.state_enabled}, enableDrawable);
        GradientDrawable disableDrawable = createCornerBackground(context, pageInfo.getTheme().getColors().getBackgroundColor());
        drawable.addState(new int[]{}, disableDrawable);
        return drawable;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnRetry && pageViewCallBack != null) {
            // Retry fires only for the retry button and only when a callback is set. The page id
            // is also recorded when click logging is on.
            pageViewCallBack.onRetry(readPage.getPageId());
            if (DebugConfig.enableClickLog) {
                DebugConfig.clickLogs.add((int) readPage.getPageId());
            }

        }
    }
}
