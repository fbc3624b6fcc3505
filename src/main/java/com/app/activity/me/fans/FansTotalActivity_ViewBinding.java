/*
 * Generated ButterKnife binding that fills each @BindView field of the activity from the inflated
 * view tree and clears them on unbind. The constructor resolves each id in source;
 * findRequiredView throws when an id is missing, and findRequiredViewAsType also checks the view's
 * type before assigning it. unbind clears its own reference first, so a second call fails instead
 * of running twice.
 */
package com.app.activity.me.fans;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlefen.authorapp.R;

public class FansTotalActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value means the bindings were already
   * released.
   */
  private FansTotalActivity target;

  @UiThread
  public FansTotalActivity_ViewBinding(FansTotalActivity target, View source) {
    this.target = target;

    // view_bg and divide_line are declared as plain View, so they are looked up without a type
    // check; the other fields are checked against their declared classes.
    target.view_bg = Utils.findRequiredView(source, R.id.view_bg, "field 'view_bg'");
    target.ll_iv_close = Utils.findRequiredViewAsType(source, R.id.ll_iv_close, "field 'll_iv_close'", LinearLayout.class);
    target.rl_toolbar = Utils.findRequiredViewAsType(source, R.id.rl_toolbar, "field 'rl_toolbar'", RelativeLayout.class);
    target.nes_sv_list = Utils.findRequiredViewAsType(source, R.id.nes_sv_list, "field 'nes_sv_list'", NestedScrollView.class);
    target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
    target.ll_total = Utils.findRequiredViewAsType(source, R.id.ll_total, "field 'll_total'", LinearLayout.class);
    target.tv_fans_total_num = Utils.findRequiredViewAsType(source, R.id.tv_fans_total_num, "field 'tv_fans_total_num'", TextView.class);
    target.tv_unit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'tv_unit'", TextView.class);
    target.tv_fans_total_description = Utils.findRequiredViewAsType(source, R.id.tv_fans_total_description, "field 'tv_fans_total_description'", TextView.class);
    target.tv_fans_total_description_nofans = Utils.findRequiredViewAsType(source, R.id.tv_fans_total_description_nofans, "field 'tv_fans_total_description_nofans'", TextView.class);
    target.ll_total_zero = Utils.findRequiredViewAsType(source, R.id.ll_total_zero, "field 'll_total_zero'", LinearLayout.class);
    target.rv_station_list = Utils.findRequiredViewAsType(source, R.id.rv_station_list, "field 'rv_station_list'", RecyclerView.class);
    target.divide_line = Utils.findRequiredView(source, R.id.divide_line, "field 'divide_line'");
    target.ll_default_empty = Utils.findRequiredViewAsType(source, R.id.ll_default_empty, "field 'll_default_empty'", LinearLayout.class);
    target.tv_reload = Utils.findRequiredViewAsType(source, R.id.tv_reload, "field 'tv_reload'", TextView.class);
    target.tv_close = Utils.findRequiredViewAsType(source, R.id.tv_close, "field 'tv_close'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FansTotalActivity target = this.target;
    // A second unbind throws here rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so even a partly finished unbind
    // counts as done.
    this.target = null;

    // Each bound field is set to null, so the activity stops holding references to the views it
    // was given.
    target.view_bg = null;
    target.ll_iv_close = null;
    target.rl_toolbar = null;
    target.nes_sv_list = null;
    target.ll_content = null;
    target.ll_total = null;
    target.tv_fans_total_num = null;
    target.tv_unit = null;
    target.tv_fans_total_description = null;
    target.tv_fans_total_description_nofans = null;
    target.ll_total_zero = null;
    target.rv_station_list = null;
    target.divide_line = null;
    target.ll_default_empty = null;
    target.tv_reload = null;
    target.tv_close = null;
  }
}
