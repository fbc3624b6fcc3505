/*
 * Connects NovelSiteSwitchNewActivity's annotated fields to the views in its layout. The
 * constructor finds each required view by id in the given root and assigns it with its type.
 * unbind clears those fields, and it may run only once per binding.
 */
package com.app.main.write.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.app.view.RCView.RCImageView;
import com.app.view.recyclerview.DefaultEmptyView;
import com.ixlefen.authorapp.R;

import butterknife.internal.Utils;

public class NovelSiteSwitchNewActivity_ViewBinding implements Unbinder {
    private NovelSiteSwitchNewActivity target;

    @UiThread
    public NovelSiteSwitchNewActivity_ViewBinding(NovelSiteSwitchNewActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type; the
        // quoted field name goes into that error message.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_novel_station1, "field 'mRecyclerView'", RecyclerView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.rl_toolbar, "field 'mToolbar'", RelativeLayout.class);
        target.mIvClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'mIvClose'", ImageView.class);
        target.nes_sv_list = Utils.findRequiredViewAsType(source, R.id.nes_sv_list, "field 'nes_sv_list'", NestedScrollView.class);
        target.rc_iv = Utils.findRequiredViewAsType(source, R.id.rc_iv, "field 'rc_iv'", RCImageView.class);
        target.defaultEmptyView = Utils.findRequiredViewAsType(source, R.id.defaultEmptyView, "field 'defaultEmptyView'", DefaultEmptyView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NovelSiteSwitchNewActivity target = this.target;
        // A second unbind finds target already null and throws rather than clearing again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so that any later unbind call fails at the null check above.
        this.target = null;

        target.mRecyclerView = null;
        target.mToolbar = null;
        target.mIvClose = null;
        target.nes_sv_list = null;
        target.rc_iv = null;
        target.defaultEmptyView = null;
    }
}
