/*
 * Transparent FrameLayout that ties a reader engine view to a BookReader, taking the page context
 * and read settings from it once at construction. It also serves as a Handler.Callback: each
 * message goes to the subclass's onHandleMessage, and the view hands itself to an EngineHelper.
 * Owners register a ViewActionCallback for page-turn, center-tap and book-boundary events and a
 * DataActionCallback for data changes. Subclasses decide when to fire these callbacks and how to
 * attach a scroll listener.
 */
package com.ixlefen.reader.framework.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import bookreader.BookReader;

import engine.PageContext;

import util.EngineHelper;

import settings.PageInfo;

public abstract class BaseEngineView extends FrameLayout implements Handler.Callback {
    protected Activity activity;
    protected DataActionCallback dataActionCallback;
    protected EngineHelper engineHelper;

    @NonNull
    protected BookReader readerContext;
    /**
     * Captured once in the constructor, whereas getReadSetting() asks readerContext again on every
     * call.
     */
    protected final PageInfo readSetting;
    protected final PageContext renderConfig;
    protected Context context;
    protected ViewActionCallback viewActionCallback;

    protected abstract boolean onHandleMessage(Message message);

    public interface ViewActionCallback {
        /**
         * The three page-turn hooks default to no-ops, so a listener only has to implement the
         * center-tap and book-boundary methods.
         */
        default void onPageTurnCancel() {
        }

        default void onPageTurnEnd() {
        }

        default void onPageTurnStart() {
        }

        void onCenterClick();

        void onHitBookStart();

        void onHitBookEnd();
    }

    public interface DataActionCallback {
        void onDataChanged(boolean firstLoad);
    }

    public BaseEngineView(Context context, @NonNull BookReader readerContext) {
        super(context);
        this.readerContext = readerContext;
        this.context = context;
        // The cast requires the context to be an Activity; any other Context makes the constructor
        // throw ClassCastException.
        this.activity = (Activity) context;
        this.engineHelper = new EngineHelper(this);
        setBackgroundColor(Color.parseColor("#00000000"));
        this.renderConfig = readerContext.getPageContext();
        this.readSetting = readerContext.getReadSetting();
    }

    @NonNull
    protected PageInfo getReadSetting() {
        return this.readerContext.getReadSetting();
    }

    @Override
    public boolean handleMessage(Message message) {
        return onHandleMessage(message);
    }

    public void setDataActionCallback(DataActionCallback callback) {
        this.dataActionCallback = callback;
    }

    public void setViewActionCallback(ViewActionCallback callback) {
        this.viewActionCallback = callback;
    }

    public abstract void setOnScrollListener(ReaderScrollListener listener);
}
