/*
 * Draws a laid-out text page during the overlay pass. It optionally shades the padding bands for
 * debugging, then lets a DefaultPageRenderer draw the current page, then adds the selection
 * highlight and, when the setting is on, paragraph-end marks. The engine context and the selection
 * and paragraph-end controllers arrive through setters. The engine context and the content
 * rectangle are passed on to the renderer. Setting a new page invalidates the view, so the next
 * draw shows it.
 */
package com.ixlefen.reader.framework.view.content;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;

import com.ixlefen.reader.framework.controller.EngineContext;
import com.ixlefen.reader.framework.selection.SelectionController2;

import core.DebugConfig;

import page.ReadPage;

import util.PageRenderer;

import draw.DefaultPageRenderer;

import app.reporter.log.Logger2;

import para.ParaEndController;

import style.LayoutSize;

import settings.PageInfo;

public class TextContentView extends BaseContentView {
    private EngineContext engineContext;
    private TextPaint markPaint = null;
    private ParaEndController paraEndController;
    private final PageRenderer pageRenderer;
    private ReadPage lastPageInfo;
    private SelectionController2 selectionController;

    @Override
    protected void onDrawOverlay(Canvas canvas) {
        // This branch reads engineContext directly, so setEngineContext must have been called
        // before the debug flag is on.
        if (DebugConfig.showDebugBounds) {
            // Shade the top and bottom padding areas for debugging
            LayoutSize layoutSize = this.engineContext.layoutConfig.getLayoutSize();
            int paddingTop = layoutSize.getPaddingTop();
            int paddingBottom = layoutSize.getPaddingBottom();
            if (this.markPaint == null) {
                this.markPaint = new TextPaint();
                // A default TextPaint is black, so an alpha of 33 out of 255 gives a faint
                // translucent band.
                this.markPaint.setAlpha(33);
            }
            canvas.drawRect(0.0f, 0.0f, getWidth(), paddingTop, this.markPaint);
            // The bottom band runs from the layout height minus the bottom padding to the layout
            // height; e.g. height 2000 with padding 60 shades 1940 to 2000.
            canvas.drawRect(0.0f, layoutSize.getHeight() - paddingBottom, getWidth(), layoutSize.getHeight(), this.markPaint);
        }
        // The order matters: the page text goes down first, and the selection highlight and
        // paragraph-end marks are drawn over it.
        this.pageRenderer.draw(canvas, getWidth(), this.pageInfo, isScrollView());
        drawMark(canvas);
        if (this.readSetting != null && this.readSetting.isShowParaEnd()) {
            drawParaEnd(canvas);
        }
    }

    private void drawParaEnd(Canvas canvas) {
        ParaEndController paraEndController = this.paraEndController;
        if (paraEndController != null) {
            paraEndController.drawParaEnd(canvas, this.pageInfo);
        }
    }

    private void drawMark(Canvas canvas) {
        // This is a reference comparison, so the log line is written once per newly set page, not
        // on every frame.
        if (this.lastPageInfo != this.pageInfo) {
            Logger2.info("TextContentView", "drawMark contentview " + this.pageInfo + " selectionController=" + this.selectionController);
            this.lastPageInfo = this.pageInfo;
        }
        SelectionController2 selectionController = this.selectionController;
        if (selectionController != null) {
            selectionController.drawSelection(canvas, this.pageInfo);
        }
    }

    @Override
    protected void onContentRectChanged(Rect contentRect) {
        super.onContentRectChanged(contentRect);
        this.pageRenderer.setContentRect(contentRect);
    }

    @Override
    public void setPageInfo(ReadPage pageInfo) {
        super.setPageInfo(pageInfo);
        // Requests a redraw so onDrawOverlay paints the new page.
        invalidate();
    }

    public void setSelectionController(SelectionController2 selectionController) {
        this.selectionController = selectionController;
    }

    public void setParaEndController(ParaEndController paraEndController) {
        this.paraEndController = paraEndController;
    }

    public void setEngineContext(EngineContext engineContext) {
        this.engineContext = engineContext;
        this.pageRenderer.setEngineContext(engineContext);
    }

    public TextContentView(Context context, PageInfo readSetting) {
        super(context, readSetting);
        // The renderer is created after super() returns, so init() cannot use it. engineContext is
        // still unset here; the renderer gets a real context only through setEngineContext.
        this.pageRenderer = new DefaultPageRenderer();
        this.pageRenderer.setEngineContext(this.engineContext);
    }
}
