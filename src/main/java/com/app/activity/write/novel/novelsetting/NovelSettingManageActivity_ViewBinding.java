/*
 * Binds the activity's views by id and routes clicks on the select and delete views to
 * onViewClicked through debouncing listeners. The constructor assigns every field, and unbind sets
 * them all to null and removes both click listeners. Once unbind has run, target is null, so a
 * second call throws.
 */
package com.app.activity.write.novel.novelsetting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.view.base.CustomToolBar;
import com.app.view.recyclerview.DefaultEmptyView;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixlefen.authorapp.R;

public class NovelSettingManageActivity_ViewBinding implements Unbinder {
    private NovelSettingManageActivity target;

    /**
     * Kept so that unbind can detach the click listeners.
     */
    private View ivSelectView;
    private View tvDeleteView;

    @UiThread
    public NovelSettingManageActivity_ViewBinding(final NovelSettingManageActivity target, View source) {
        this.target = target;

        View view;
        // The findRequired helpers throw when a view id is missing or has the wrong type, naming
        // the field in the message.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomToolBar.class);
        target.rvNovelSetting = Utils.findRequiredViewAsType(source, R.id.rv_novel_setting, "field 'rvNovelSetting'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.iv_select, "field 'ivSelect' and method 'onViewClicked'");
        target.ivSelect = Utils.castView(view, R.id.iv_select, "field 'ivSelect'", ImageView.class);
        ivSelectView = view;
        // The debouncing listener ignores clicks that come too soon after one already handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'onViewClicked'");
        target.tvDelete = Utils.castView(view, R.id.tv_delete, "field 'tvDelete'", TextView.class);
        tvDeleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.emptyPage = Utils.findRequiredViewAsType(source, R.id.empty_page, "field 'emptyPage'", DefaultEmptyView.class);
        target.vsrlNovelSetting = Utils.findRequiredViewAsType(source, R.id.vsrl_novel_setting, "field 'vsrlNovelSetting'", SmartRefreshLayout.class);
        target.srl_header = Utils.findRequiredViewAsType(source, R.id.srl_header, "field 'srl_header'", MaterialHeader.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NovelSettingManageActivity target = this.target;
        // Guards against a second unbind, which would otherwise hit already-cleared state.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.rvNovelSetting = null;
        target.ivSelect = null;
        target.tvDelete = null;
        target.emptyPage = null;
        target.vsrlNovelSetting = null;
        target.srl_header = null;

        ivSelectView.setOnClickListener(null);
        ivSelectView = null;
        tvDeleteView.setOnClickListener(null);
        tvDeleteView = null;
    }
}
