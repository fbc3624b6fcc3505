package com.app.main.me.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.app.view.CustomExpandableListView;
import com.app.view.recyclerview.DefaultEmptyView;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixlefen.authorapp.R;

import n.b_2;
import n.c_2;

/**
 * Links the fragment's annotated fields and click handler to views in the inflated layout;
 * unbind() reverses it.
 */
public class NovelListWithGroupFragment_ViewBinding implements Unbinder {
    private NovelListWithGroupFragment target;
    private View rlManageGroupView;

    @UiThread
    public NovelListWithGroupFragment_ViewBinding(final NovelListWithGroupFragment target, View source) {
        this.target = target;
        target.defaultEmptyView = c_2.d(source, R.id.defaultEmptyView, "field 'defaultEmptyView'", DefaultEmptyView.class);
        target.exBookGroup = c_2.d(source, R.id.ex_book_group, "field 'exBookGroup'", CustomExpandableListView.class);
        target.mSwipeRefreshLayout = c_2.d(source, R.id.verticalSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", SmartRefreshLayout.class);
        target.srl_header = c_2.d(source, R.id.srl_header, "field 'srl_header'", MaterialHeader.class);
        // rl_manage_group is both a bound field and the click source for onViewClicked. The view
        // is kept so its listener can be cleared on unbind.
        View view = c_2.c(source, R.id.rl_manage_group, "field 'rlManageGroup' and method 'onViewClicked'");
        target.rlManageGroup = c_2.a(view, R.id.rl_manage_group, "field 'rlManageGroup'", RelativeLayout.class);
        this.rlManageGroupView = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void b(View v) {
                target.onViewClicked();
            }
        });
        target.rvBookList = c_2.d(source, R.id.rv_book_list, "field 'rvBookList'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NovelListWithGroupFragment target = this.target;
        if (target == null) {
            // A second unbind throws; the fragment calls it once per onDestroyView.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // After this the target's bound view fields are null, which is why finishRefresh checks
        // for null.
        this.target = null;
        target.defaultEmptyView = null;
        target.exBookGroup = null;
        target.mSwipeRefreshLayout = null;
        target.srl_header = null;
        target.rlManageGroup = null;
        target.rvBookList = null;
        this.rlManageGroupView.setOnClickListener(null);
        this.rlManageGroupView = null;
    }
}
