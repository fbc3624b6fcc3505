/*
 * Binds the views of the book-group management screen into a ManageBookGroupActivity and later
 * releases them. The constructor looks up each required view by id in the given root, stores it in
 * the activity's fields, and wires the empty-state view and the pack text to the activity's
 * onViewClicked through debouncing listeners. unbind nulls every field it set, detaches both
 * listeners and may run only once per binding.
 */
package com.app.main.me.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.app.view.NestedExpandaleListView;
import com.app.view.base.CustomToolBar;
import com.app.view.recyclerview.DefaultEmptyView;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixlefen.authorapp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
public class ManageBookGroupActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind sets it to null first, and that null is what
     * makes a second unbind throw.
     */
    private ManageBookGroupActivity target;

    /**
     * The two clickable views are kept here only so that unbind can remove their listeners.
     */
    private View defaultEmptyViewClick;
    private View tvPackClick;

    @UiThread
    public ManageBookGroupActivity_ViewBinding(final ManageBookGroupActivity activity, View view) {
        this.target = activity;

        activity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", CustomToolBar.class);
        activity.exBookGroup = Utils.findRequiredViewAsType(view, R.id.ex_book_group, "field 'exBookGroup'", NestedExpandaleListView.class);
        activity.smartRefreshLayout = Utils.findRequiredViewAsType(view, R.id.smartRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);

        // ButterKnife's findRequiredView throws if the id is missing, and the description string
        // becomes part of that error message.
        View view1 = Utils.findRequiredView(view, R.id.defaultEmptyView, "field 'defaultEmptyView' and method 'onViewClicked'");
        // The search starts at view1, which already carries this id, so the typed lookup returns
        // view1 itself, now cast to DefaultEmptyView.
        activity.defaultEmptyView = Utils.findRequiredViewAsType(view1, R.id.defaultEmptyView, "field 'defaultEmptyView'", DefaultEmptyView.class);
        defaultEmptyViewClick = view1;
        // The debouncing listener drops rapid repeat taps. Both click targets call the same
        // onViewClicked, so the activity must tell them apart by the id of v.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onViewClicked(v);
            }
        });

        View view2 = Utils.findRequiredView(view, R.id.tv_pack, "field 'tvPack' and method 'onViewClicked'");
        activity.tvPack = Utils.findRequiredViewAsType(view2, R.id.tv_pack, "field 'tvPack'", TextView.class);
        tvPackClick = view2;
        tvPackClick.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onViewClicked(v);
            }
        });

        activity.header = Utils.findRequiredViewAsType(view, R.id.header, "field 'header'", MaterialHeader.class);

        // The shadow and divider are kept as plain Views, so no type cast is checked for them.
        activity.mTbShadow = Utils.findRequiredView(view, R.id.toolbar_shadow, "field 'mTbShadow'");
        activity.mTbDivider = Utils.findRequiredView(view, R.id.toolbar_divider, "field 'mTbDivider'");
    }

    @Override
    @CallSuper
    public void unbind() {
        ManageBookGroupActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // The target is cleared before any field is touched, so a failed or repeated call cannot
        // run the clearing twice.
        this.target = null;

        target.toolbar = null;
        target.exBookGroup = null;
        target.smartRefreshLayout = null;
        target.defaultEmptyView = null;
        target.tvPack = null;
        target.header = null;
        target.mTbShadow = null;
        target.mTbDivider = null;

        // Removing the listeners drops the anonymous classes' hold on the activity they captured.
        defaultEmptyViewClick.setOnClickListener(null);
        defaultEmptyViewClick = null;

        tvPackClick.setOnClickListener(null);
        tvPackClick = null;
    }
}
