/*
 * Assigns SelectBookActivity's toolbar, novel list and two toolbar decoration views from the
 * inflated layout. Utils.findRequiredView throws if any of these ids is absent. unbind clears
 * those fields and the target, and a second unbind throws.
 */
package com.app.main.message.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

public class SelectBookActivity_ViewBinding implements Unbinder {
    private SelectBookActivity target;

    @UiThread
    public SelectBookActivity_ViewBinding(SelectBookActivity selectBookActivity, View view) {
        this.target = selectBookActivity;
        selectBookActivity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", CustomToolBar.class);
        selectBookActivity.rlvSelectNovel = Utils.findRequiredViewAsType(view, R.id.rlv_select_novel, "field 'rlvSelectNovel'", RecyclerView.class);
        selectBookActivity.mTbShadow = Utils.findRequiredView(view, R.id.toolbar_shadow, "field 'mTbShadow'");
        selectBookActivity.mTbDivider = Utils.findRequiredView(view, R.id.toolbar_divider, "field 'mTbDivider'");
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectBookActivity selectBookActivity = this.target;
        // A null target means the bindings were already cleared.
        if (selectBookActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Cleared before the fields, so any later call to unbind stops at the check above.
            this.target = null;
            selectBookActivity.toolbar = null;
            selectBookActivity.rlvSelectNovel = null;
            selectBookActivity.mTbShadow = null;
            selectBookActivity.mTbDivider = null;
        }
    }
}
