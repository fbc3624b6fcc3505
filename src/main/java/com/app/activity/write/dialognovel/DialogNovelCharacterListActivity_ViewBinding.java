/*
 * Connects DialogNovelCharacterListActivity's four annotated view fields to views in its layout by
 * id, each looked up as a required view of the expected type. unbind nulls those fields and throws
 * if it is called again after the bindings were cleared.
 */
package com.app.activity.write.dialognovel;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.view.base.CustomToolBar;
import com.app.view.recyclerview.DefaultEmptyView;
import com.app.view.recyclerview.VerticalSwipeRefreshLayout;
import com.ixlefen.authorapp.R;

public class DialogNovelCharacterListActivity_ViewBinding implements Unbinder {
    private DialogNovelCharacterListActivity target;

    @UiThread
    public DialogNovelCharacterListActivity_ViewBinding(DialogNovelCharacterListActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", CustomToolBar.class);
        target.mRoleListRecyclerView = Utils.findRequiredViewAsType(source, R.id.character_list, "field 'mRoleListRecyclerView'", RecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'", VerticalSwipeRefreshLayout.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.gloListEmptyView, "field 'mEmptyView'", DefaultEmptyView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local before the null check so its fields can still be cleared
        // after this.target is reset.
        DialogNovelCharacterListActivity target = this.target;
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.mToolbar = null;
        target.mRoleListRecyclerView = null;
        target.mRefreshLayout = null;
        target.mEmptyView = null;
    }
}
