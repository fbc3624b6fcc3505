/*
 * Binds the four view fields of LoadMoreListActivity from a source view for ButterKnife.
 * rv_content is required, while the toolbar, refresh layout and empty view are optional and stay
 * null when the layout lacks them. unbind clears all four fields and may run only once.
 */
package com.app.activity.me;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.app.view.base.CustomToolBar;
import com.app.view.recyclerview.DefaultEmptyViewCenter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixlefen.authorapp.R;

public class LoadMoreListActivity_ViewBinding implements Unbinder {
    private LoadMoreListActivity target;

    @UiThread
    public LoadMoreListActivity_ViewBinding(LoadMoreListActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'mToolbar'", CustomToolBar.class);
        target.mRv = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'mRv'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findOptionalViewAsType(source, R.id.srl_layout, "field 'mSwipeRefreshLayout'", SmartRefreshLayout.class);
        target.mEmptyView = Utils.findOptionalViewAsType(source, R.id.empty_view, "field 'mEmptyView'", DefaultEmptyViewCenter.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LoadMoreListActivity target = this.target;
        // A second unbind finds target already null and throws instead of clearing the fields
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mRv = null;
        target.mSwipeRefreshLayout = null;
        target.mEmptyView = null;
    }
}
