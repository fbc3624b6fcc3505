/*
 * Binds NovelListWithGroupFragment's annotated fields to views in its inflated layout and wires
 * the manage-group row's click to onViewClicked. The constructor looks up each view by id, failing
 * if it is missing or of the wrong type, and unbind reverses this by nulling the fields and
 * removing the click listener. An instance can be unbound only once.
 */
package com.app.main.me.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.app.view.NestedExpandaleListView;
import com.app.view.recyclerview.DefaultEmptyView;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixlefen.authorapp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
public class NovelListWithGroupFragment_ViewBinding implements Unbinder {
    private NovelListWithGroupFragment target;
    /**
     * The manage-group view is kept so unbind can detach its click listener.
     */
    private View rlManageGroupView;

    @UiThread
    public NovelListWithGroupFragment_ViewBinding(final NovelListWithGroupFragment target, View source) {
        this.target = target;
        target.defaultEmptyView = Utils.findRequiredViewAsType(source, R.id.defaultEmptyView, "field 'defaultEmptyView'", DefaultEmptyView.class);
        target.exBookGroup = Utils.findRequiredViewAsType(source, R.id.ex_book_group, "field 'exBookGroup'", NestedExpandaleListView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.verticalSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", SmartRefreshLayout.class);
        target.srl_header = Utils.findRequiredViewAsType(source, R.id.srl_header, "field 'srl_header'", MaterialHeader.class);
        // A single lookup serves both the rlManageGroup field and the click handler, so the error
        // text names both.
        View view = Utils.findRequiredView(source, R.id.rl_manage_group, "field 'rlManageGroup' and method 'onViewClicked'");
        target.rlManageGroup = Utils.castView(view, R.id.rl_manage_group, "field 'rlManageGroup'", RelativeLayout.class);
        this.rlManageGroupView = view;
        // DebouncingOnClickListener ignores a click that follows another too quickly, so a fast
        // double tap opens the management screen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.rvBookList = Utils.findRequiredViewAsType(source, R.id.rv_book_list, "field 'rvBookList'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NovelListWithGroupFragment target = this.target;
        // A second unbind finds target already cleared and throws, so the fragment must call it
        // exactly once per binding.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.defaultEmptyView = null;
        target.exBookGroup = null;
        target.mSwipeRefreshLayout = null;
        target.srl_header = null;
        target.rlManageGroup = null;
        target.rvBookList = null;
        // The listener is removed before the reference is dropped, so the view no longer calls
        // into the fragment.
        this.rlManageGroupView.setOnClickListener(null);
        this.rlManageGroupView = null;
    }
}
