/*
 * Placeholder page shown while content loads: a chapter title in the top-left corner and a
 * centered loading message, both using the reader's font and text size. init() builds the shared
 * TextPaint during the base constructor. The constructor then creates the two TextViews, which
 * copy that paint. The title is recomputed whenever the page or the default chapter name changes.
 */
package com.ixlefen.reader.framework.view.content;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import page.ReadPage;

import settings.PageInfo;

import com.app.utils.DensityUtils;

import style.FontConfig;

public class LoadingContentView extends BaseContentView {
    private TextView chapterNameView;
    private String defaultChapterName;
    private TextView loadingView;
    private TextPaint textPaint;

    @Override
    protected void init() {
        super.init();
        // The base constructor assigns readSetting before it calls init(), so the field is
        // readable here; the TextViews do not exist yet.
        FontConfig typeface = this.readSetting.getStyleConfig().getFontConfig();
        this.textPaint = new TextPaint();
        this.textPaint.setTypeface(typeface.getTypeface());
        this.textPaint.setTextSize(this.readSetting.getStyleConfig().getTextSize());
    }

    private void initViews(Context context) {
        this.chapterNameView = new TextView(context);
        this.loadingView = new TextView(context);
        // The -2 sizes wrap content; FrameLayout converts these plain params to its own type on
        // addView, which is why the casts below succeed.
        addView(this.chapterNameView, new ViewGroup.LayoutParams(-2, -2));
        addView(this.loadingView, new ViewGroup.LayoutParams(-2, -2));
        this.chapterNameView.getPaint().set(this.textPaint);
        this.loadingView.getPaint().set(this.textPaint);
        this.loadingView.setText("正在加载...");
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.chapterNameView.getLayoutParams();
        params.topMargin = DensityUtils.dp2px(getContext(), 20.0f);
        params.leftMargin = DensityUtils.dp2px(getContext(), 20.0f);
        this.chapterNameView.setLayoutParams(params);
        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) this.loadingView.getLayoutParams();
        // Gravity 17 is Gravity.CENTER, so the loading text sits in the middle of the view.
        params2.gravity = 17;
        this.loadingView.setLayoutParams(params2);
    }

    /** Chapter name of the current page, falling back to the default name, cut to 20 characters. */
    private String getFormattedChapterName() {
        // The lookup needs both pageInfo and chapterManager, and a null result counts as empty.
        // Example: a 25-character name keeps its first 20 characters and gains "...", giving 23.
        String name = "";
        if (this.pageInfo != null) {
            long chapterId = this.pageInfo.getChapterId();
            if (this.chapterManager != null) {
                name = this.chapterManager.getChapterName(chapterId);
            }
        }
        if (TextUtils.isEmpty(name)) {
            name = this.defaultChapterName;
        }
        if (!TextUtils.isEmpty(name) && name.length() > 20) {
            name = name.substring(0, 20) + "...";
        }
        return name;
    }

    @Override
    public void setPageInfo(ReadPage pageInfo) {
        super.setPageInfo(pageInfo);
        this.chapterNameView.setText(getFormattedChapterName());
    }

    public void setChapterName(String chapterName) {
        this.defaultChapterName = chapterName;
        this.chapterNameView.setText(getFormattedChapterName());
    }

    public LoadingContentView(Context context, PageInfo readSetting) {
        super(context, readSetting);
        // Starts empty, so a title computed before setChapterName falls back to an empty string
        // rather than null.
        this.defaultChapterName = "";
        initViews(context);
    }
}
