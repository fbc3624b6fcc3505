/*
 * Provides a page view whose content is one full-size TextContentView. It keeps the text view in
 * step with the base class's engine context, page and selection controller. createContent, run
 * through rebuild, must happen before the paragraph-end or selection controller is set, because
 * those setters use the text view directly.
 */
package com.ixlefen.reader.framework.view.pager;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ixlefen.reader.framework.controller.EngineContext;
import com.ixlefen.reader.framework.selection.SelectionController2;
import com.ixlefen.reader.framework.view.content.TextContentView;

import page.ReadPage;

import settings.PageInfo;

import paraend.ParaEndController;

public class ContentPageView extends BasePageView {
    private TextContentView textContentView;
    public ContentPageView(Context context,  int pageViewType, @NonNull PageInfo info) {
        super(context, pageViewType, info);
    }

    @Override
    protected void createContent() {
        createTextContent();
    }

    @Override
    public void setParaEndController(ParaEndController paraEndController) {
        // Only forwarded to the text view and not stored, so a text view made later does not
        // inherit it.
        textContentView.setParaEndController(paraEndController);
    }

    /**
     * The text view copies the engine context and tag present at this moment. Later engine-context
     * changes arrive through the override below, but later tag changes do not.
     */
    private void createTextContent() {
        textContentView = new TextContentView(getContext(), pageInfo);
        textContentView.setEngineContext(engineContext);
        textContentView.setTag(getTag());
        addView(textContentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public void setPageInfo(ReadPage pageInfo) {
        super.setPageInfo(pageInfo);
        // Skips the text view when content has not been created yet or the page is null.
        if (textContentView != null && readPage != null) {
            textContentView.setPageInfo(readPage);
        }
    }

    @Override
    public void setEngineContext(EngineContext engineContext) {
        super.setEngineContext(engineContext);
        if (textContentView != null) {
            textContentView.setEngineContext(engineContext);
        }
    }

    @Override
    public void setSelectionController(SelectionController2 selectionController) {
        super.setSelectionController(selectionController);
        textContentView.setSelectionController(selectionController);
    }
}
