/*
 * Binds NovelListWithGroupFragment's annotated fields to views in the inflated layout and wires
 * the manage row's click to onViewClicked. The constructor looks up each required view by id and
 * throws when a view is missing or has another type. unbind, which the fragment calls from
 * onDestroyView, clears every bound field and the click listener, and it may run only once per
 * binding.
 */
package com.app.fragment.homepage;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.view.NestedExpandaleListView;
import com.app.view.recyclerview.DefaultEmptyView;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixlefen.authorapp.R;

public class NovelListWithGroupFragment_ViewBinding implements Unbinder {
    private NovelListWithGroupFragment target;

    /**
     * Kept so that unbind can remove the click listener.
     */
    private View clickView;

    @UiThread
    public NovelListWithGroupFragment_ViewBinding(final NovelListWithGroupFragment target, View source) {
        this.target = target;

        target.defaultEmptyView = Utils.findRequiredViewAsType(source, R.id.defaultEmptyView, "field 'defaultEmptyView'", DefaultEmptyView.class);
        target.exBookGroup = Utils.findRequiredViewAsType(source, R.id.ex_book_group, "field 'exBookGroup'", NestedExpandaleListView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.verticalSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", SmartRefreshLayout.class);
        target.srl_header = Utils.findRequiredViewAsType(source, R.id.srl_header, "field 'srl_header'", MaterialHeader.class);

        // The manage row is looked up once, then stored in the field and given the click listener.
        View view = Utils.findRequiredView(source, R.id.rl_manage_group, "field 'rlManageGroup' and method 'onViewClicked'");
        target.rlManageGroup = Utils.castView(view, R.id.rl_manage_group, "field 'rlManageGroup'", RelativeLayout.class);
        clickView = view;
        // The debouncing listener drops repeated clicks that arrive before the first one has been
        // handled.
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
        // target is cleared first, so a second unbind throws instead of nulling the fields again.
        NovelListWithGroupFragment novelListWithGroupFragment = target;
        if (novelListWithGroupFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;
        novelListWithGroupFragment.defaultEmptyView = null;
        novelListWithGroupFragment.exBookGroup = null;
        novelListWithGroupFragment.mSwipeRefreshLayout = null;
        novelListWithGroupFragment.srl_header = null;
        novelListWithGroupFragment.rlManageGroup = null;
        novelListWithGroupFragment.rvBookList = null;
        // Removing the listener stops the row from calling into a fragment whose views are gone.
        clickView.setOnClickListener(null);
        clickView = null;
    }
}
