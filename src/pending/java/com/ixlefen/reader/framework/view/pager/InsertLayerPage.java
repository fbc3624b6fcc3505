/*
 * Page view whose initContent adds nothing, so it shows no content view of its own.
 */
package com.ixlefen.reader.framework.view.pager;

import android.content.Context;

import androidx.annotation.NonNull;

import settings.PageInfo;

public class InsertLayerPage extends BasePageView {

    public InsertLayerPage(Context context, int type, @NonNull PageInfo page) {
        super(context, type, page);
    }

    @Override
    protected void initContent() {
    }

}
