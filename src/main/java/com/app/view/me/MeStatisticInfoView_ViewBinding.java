/*
 * Assigns and clears the five annotated child views of MeStatisticInfoView. ButterKnife.bind finds
 * this class by name and passes the view as both target and source. The fields hold views from
 * this constructor until unbind sets them to null.
 */
package com.app.view.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlefen.authorapp.R;

public class MeStatisticInfoView_ViewBinding implements Unbinder {
    private MeStatisticInfoView target;

    @UiThread
    public MeStatisticInfoView_ViewBinding(MeStatisticInfoView target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, when the id is missing under the source or the
        // view is not of the given class, so the layout must contain all five ids.
        target.tvMeStatisticInfoTitle = Utils.findRequiredViewAsType(source, R.id.tv_me_statistic_info_title, "field 'tvMeStatisticInfoTitle'", TextView.class);
        target.tvMeStatisticInfoNum = Utils.findRequiredViewAsType(source, R.id.tv_me_statistic_info_num, "field 'tvMeStatisticInfoNum'", TextView.class);
        target.tvMeStatisticInfoUnit = Utils.findRequiredViewAsType(source, R.id.tv_me_statistic_info_unit, "field 'tvMeStatisticInfoUnit'", TextView.class);
        target.llMeStatisticInfo = Utils.findRequiredViewAsType(source, R.id.ll_me_statistic_info, "field 'llMeStatisticInfo'", LinearLayout.class);
        target.ivMeStatisticInfoIcon = Utils.findRequiredViewAsType(source, R.id.iv_me_statistic_info_icon, "field 'ivMeStatisticInfoIcon'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MeStatisticInfoView target = this.target;
        // A second unbind throws because target was already cleared; overriding subclasses must
        // call through, as @CallSuper requires.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the view references, so any MeStatisticInfoView setter called
        // afterwards would meet a null field.
        target.tvMeStatisticInfoTitle = null;
        target.tvMeStatisticInfoNum = null;
        target.tvMeStatisticInfoUnit = null;
        target.llMeStatisticInfo = null;
        target.ivMeStatisticInfoIcon = null;
    }
}
