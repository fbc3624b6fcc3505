/*
 * Binds the activity's list view and empty view from the given root by id, failing if either is
 * missing or of the wrong type, and clears them again on unbind.
 */
package com.app.author.bravelin.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.view.customview.view.RefreshAndLoadMoreView;
import com.app.view.recyclerview.DefaultEmptyViewCenter;
import com.ixlefen.authorapp.R;

public class BraveLinListActivity_ViewBinding implements Unbinder {
    private BraveLinListActivity target;

    @UiThread
    public BraveLinListActivity_ViewBinding(BraveLinListActivity target, View source) {
        this.target = target;

        target.mRALMVHistory = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRALMVHistory'", RefreshAndLoadMoreView.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view_bravelin, "field 'mEmptyView'", DefaultEmptyViewCenter.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BraveLinListActivity target = this.target;
        // A second unbind throws, since the target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls the fields so the activity keeps no references to the views.
        target.mRALMVHistory = null;
        target.mEmptyView = null;
    }
}
