/*
 * Binds 16 view fields of FansTotalActivity by resource id from a source view, and clears them
 * again. The constructor fills every field, failing when a required view is missing or has the
 * wrong type. unbind nulls every field and can succeed only once, since it also drops the stored
 * target.
 */
package com.app.main.me.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.ixlefen.authorapp.R;

import butterknife.internal.Utils;
public class FansTotalActivity_ViewBinding implements Unbinder {
    private FansTotalActivity target;

    @UiThread
    public FansTotalActivity_ViewBinding(FansTotalActivity target, View source) {
        this.target = target;

        // findRequiredView throws if the id is not found, and the description names the field in
        // that error. This field and divLine keep the plain View type.
        target.viewBg = Utils.findRequiredView(source, R.id.view_bg, "field 'viewBg'");
        // The AsType variant also casts the view to the given class, failing with the field
        // description when the view has a different type.
        target.llIvClose = Utils.findRequiredViewAsType(source, R.id.ll_iv_close, "field 'llIvClose'", LinearLayout.class);
        target.rlToolbar = Utils.findRequiredViewAsType(source, R.id.rl_toolbar, "field 'rlToolbar'", RelativeLayout.class);
        target.nesSvList = Utils.findRequiredViewAsType(source, R.id.nes_sv_list, "field 'nesSvList'", NestedScrollView.class);
        target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
        target.llTotal = Utils.findRequiredViewAsType(source, R.id.ll_total, "field 'llTotal'", LinearLayout.class);
        target.tvFansTotalNum = Utils.findRequiredViewAsType(source, R.id.tv_fans_total_num, "field 'tvFansTotalNum'", TextView.class);
        target.tvUnit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'tvUnit'", TextView.class);
        target.tvFansTotalDes = Utils.findRequiredViewAsType(source, R.id.tv_fans_total_description, "field 'tvFansTotalDes'", TextView.class);
        target.tvNofansDes = Utils.findRequiredViewAsType(source, R.id.tv_fans_total_description_nofans, "field 'tvNofansDes'", TextView.class);
        target.llTotalZero = Utils.findRequiredViewAsType(source, R.id.ll_total_zero, "field 'llTotalZero'", LinearLayout.class);
        target.rvStationList = Utils.findRequiredViewAsType(source, R.id.rv_station_list, "field 'rvStationList'", RecyclerView.class);
        target.divLine = Utils.findRequiredView(source, R.id.divide_line, "field 'divLine'");
        target.llDefEmpty = Utils.findRequiredViewAsType(source, R.id.ll_default_empty, "field 'llDefEmpty'", LinearLayout.class);
        target.tvReload = Utils.findRequiredViewAsType(source, R.id.tv_reload, "field 'tvReload'", TextView.class);
        target.tvClose = Utils.findRequiredViewAsType(source, R.id.tv_close, "field 'tvClose'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        FansTotalActivity target = this.target;
        // A second unbind finds target null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, so even a repeated call cannot reach the
        // activity.
        this.target = null;

        target.viewBg = null;
        target.llIvClose = null;
        target.rlToolbar = null;
        target.nesSvList = null;
        target.llContent = null;
        target.llTotal = null;
        target.tvFansTotalNum = null;
        target.tvUnit = null;
        target.tvFansTotalDes = null;
        target.tvNofansDes = null;
        target.llTotalZero = null;
        target.rvStationList = null;
        target.divLine = null;
        target.llDefEmpty = null;
        target.tvReload = null;
        target.tvClose = null;
    }
}
