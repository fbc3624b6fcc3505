/*
 * Base for a page content layer, holding the read settings, chapter manager, current page and
 * content rectangle. Subclasses get hooks that draw before and after the view's own onDraw, and
 * one that reacts when the content rectangle changes.
 */
package com.ixlefen.reader.framework.view.content;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.FrameLayout;

import chapter.ChapterManager;

import page.ReadPage;

import settings.PageInfo;

public abstract class BaseContentView extends FrameLayout {
    protected ChapterManager chapterManager;
    private boolean scrollView;
    protected Rect contentRect;
    protected PageInfo readSetting;
    protected ReadPage pageInfo;

    public BaseContentView(Context context, PageInfo readSetting) {
        super(context);
        this.readSetting = readSetting;
        // ViewGroups skip onDraw by default; clearing this flag makes the background and overlay
        // hooks run at all.
        setWillNotDraw(false);
        init();
    }

    public void setContentRect(Rect contentRect) {
        // The rectangle is stored before the hook runs, so overrides can read either the argument
        // or the field.
        this.contentRect = contentRect;
        onContentRectChanged(contentRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Child views are drawn after onDraw returns, so both hooks paint beneath any children.
        onDrawBackground(canvas);
        super.onDraw(canvas);
        onDrawOverlay(canvas);
    }

    protected void onDrawOverlay(Canvas canvas) {
    }

    protected void onDrawBackground(Canvas canvas) {
    }

    /** Called from the constructor, before subclass fields are initialized. */
    protected void init() {
    }

    public boolean isScrollView() {
        return this.scrollView;
    }

    protected void onContentRectChanged(Rect contentRect) {
    }

    public void setChapterManager(ChapterManager chapterManager) {
        this.chapterManager = chapterManager;
    }

    public void setPageInfo(ReadPage pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setScrollView(boolean scrollView) {
        this.scrollView = scrollView;
    }
}
