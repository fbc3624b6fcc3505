/*
 * Page view that fills itself with a LoadingContentView showing a chapter name. The name is stored
 * by setChapterName and copied only when initContent creates the view, so it must be set before
 * that point to appear. Page updates reach the loading view only after it exists.
 */
package com.ixlefen.reader.framework.view.pager;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ixlefen.reader.framework.view.content.LoadingContentView;

import page.ReadPage;

import settings.PageInfo;

public class LoadingPageView extends BasePageView {

    private String chapterName;

    private LoadingContentView loadingView;

    public LoadingPageView(Context context, int type,
            @NonNull PageInfo page) {
        super(context, type, page);
    }

    @Override
    protected void initContent() {
        loadingView = new LoadingContentView(getContext(), pageParams);
        loadingView.setChapterName(chapterName);
        addView(loadingView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    @Override
    public void updatePageInfo(ReadPage pageInfo) {
        super.updatePageInfo(pageInfo);
        if (loadingView != null) {
            // Skipped until initContent has created the loading view.
            loadingView.setPageInfo(pageInfo);
        }
    }
}
