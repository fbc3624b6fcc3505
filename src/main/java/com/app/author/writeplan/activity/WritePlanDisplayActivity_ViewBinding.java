/*
 * Binds and releases the views of WritePlanDisplayActivity for ButterKnife. The constructor runs
 * on the UI thread with the inflated root. It looks up each view id in that root, checks the view
 * against the field's declared type and writes it into the matching activity field. The quoted
 * field name only appears in the error raised when a required view is missing or has the wrong
 * type. unbind reverses this by nulling the same fields; the activity calls it from onDestroy
 * through the Unbinder that ButterKnife.bind returned in onCreate.
 */
package com.app.author.writeplan.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.view.base.CustomToolBar;
import com.app.view.customview.view.CircleView;
import com.app.view.customview.view.SelectDayOfWeekView;
import com.app.view.recyclerview.DefaultEmptyView;
import androidx.viewpager.widget.ViewPager;
import com.ixlefen.authorapp.R;

public class WritePlanDisplayActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields were filled; unbind sets it to null, which marks this binding as
     * released.
     */
    private WritePlanDisplayActivity target;

    @UiThread
    public WritePlanDisplayActivity_ViewBinding(WritePlanDisplayActivity writePlanDisplayActivity, View view) {
        this.target = writePlanDisplayActivity;
        writePlanDisplayActivity.mToolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'mToolbar'", CustomToolBar.class);
        writePlanDisplayActivity.mSelectDayOfWeekView = Utils.findRequiredViewAsType(view, R.id.sdowv_write_plan, "field 'mSelectDayOfWeekView'", SelectDayOfWeekView.class);
        writePlanDisplayActivity.mWordCountViewPager = Utils.findRequiredViewAsType(view, R.id.viewpager_word_count, "field 'mWordCountViewPager'", ViewPager.class);
        writePlanDisplayActivity.mFinishTextView = Utils.findRequiredViewAsType(view, R.id.tv_finish_7day, "field 'mFinishTextView'", TextView.class);
        writePlanDisplayActivity.mPlanTextView = Utils.findRequiredViewAsType(view, R.id.tv_plan_7day, "field 'mPlanTextView'", TextView.class);
        writePlanDisplayActivity.mFinishPercentTextView = Utils.findRequiredViewAsType(view, R.id.tv_finish_persent, "field 'mFinishPercentTextView'", TextView.class);
        writePlanDisplayActivity.mIVnick = Utils.findRequiredViewAsType(view, R.id.iv_nick_image, "field 'mIVnick'", ImageView.class);
        writePlanDisplayActivity.mTVnick = Utils.findRequiredViewAsType(view, R.id.tv_nick_name, "field 'mTVnick'", TextView.class);
        writePlanDisplayActivity.mSelectDayOfWeekViewShare = Utils.findRequiredViewAsType(view, R.id.sdow_write_plan_share, "field 'mSelectDayOfWeekViewShare'", SelectDayOfWeekView.class);
        writePlanDisplayActivity.mTVDayNum = Utils.findRequiredViewAsType(view, R.id.tv_day_num_share, "field 'mTVDayNum'", TextView.class);
        writePlanDisplayActivity.mTVtargetNum = Utils.findRequiredViewAsType(view, R.id.tv_target_num, "field 'mTVtargetNum'", TextView.class);
        writePlanDisplayActivity.mTVShareHint = Utils.findRequiredViewAsType(view, R.id.tv_share_hint, "field 'mTVShareHint'", TextView.class);
        writePlanDisplayActivity.mCircleViewShow = Utils.findRequiredViewAsType(view, R.id.circle_view_share, "field 'mCircleViewShow'", CircleView.class);
        writePlanDisplayActivity.mDefaultEmptyView = Utils.findRequiredViewAsType(view, R.id.empty_view, "field 'mDefaultEmptyView'", DefaultEmptyView.class);
        writePlanDisplayActivity.mContainer = Utils.findRequiredViewAsType(view, R.id.ll_contaner, "field 'mContainer'", LinearLayout.class);
        writePlanDisplayActivity.mLlShareContainer = Utils.findRequiredViewAsType(view, R.id.ll_share_container, "field 'mLlShareContainer'", LinearLayout.class);
        writePlanDisplayActivity.mIvShareImage = Utils.findRequiredViewAsType(view, R.id.iv_share_image, "field 'mIvShareImage'", ImageView.class);
        writePlanDisplayActivity.mTvShare = Utils.findRequiredViewAsType(view, R.id.tv_share, "field 'mTvShare'", TextView.class);
        writePlanDisplayActivity.mLlWriteContainer = Utils.findRequiredViewAsType(view, R.id.ll_write_container, "field 'mLlWriteContainer'", LinearLayout.class);
        writePlanDisplayActivity.mIvWriteImage = Utils.findRequiredViewAsType(view, R.id.iv_write, "field 'mIvWriteImage'", ImageView.class);
        writePlanDisplayActivity.mTvWrite = Utils.findRequiredViewAsType(view, R.id.tv_write, "field 'mTvWrite'", TextView.class);
        // The share card's scroll view; onShareClick renders this whole view as the image to
        // share.
        writePlanDisplayActivity.mShareView = Utils.findRequiredViewAsType(view, R.id.ll_share_view, "field 'mShareView'", ScrollView.class);
        // llShare gets a rounded white background in onCreate right after binding, so it must be
        // assigned here before that call.
        writePlanDisplayActivity.llShare = Utils.findRequiredViewAsType(view, R.id.ll_share, "field 'llShare'", LinearLayout.class);
    }

    /**
     * Clears target first and then every field that the constructor assigned, so the destroyed
     * activity keeps no references to its views. Any field added to the constructor needs a
     * matching line here.
     */
    @Override
    @CallSuper
    public void unbind() {
        WritePlanDisplayActivity writePlanDisplayActivity = this.target;
        // A second call finds target already null and throws, so unbind may run only once per
        // binding.
        if (writePlanDisplayActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        writePlanDisplayActivity.mToolbar = null;
        writePlanDisplayActivity.mSelectDayOfWeekView = null;
        writePlanDisplayActivity.mWordCountViewPager = null;
        writePlanDisplayActivity.mFinishTextView = null;
        writePlanDisplayActivity.mPlanTextView = null;
        writePlanDisplayActivity.mFinishPercentTextView = null;
        writePlanDisplayActivity.mIVnick = null;
        writePlanDisplayActivity.mTVnick = null;
        writePlanDisplayActivity.mSelectDayOfWeekViewShare = null;
        writePlanDisplayActivity.mTVDayNum = null;
        writePlanDisplayActivity.mTVtargetNum = null;
        writePlanDisplayActivity.mTVShareHint = null;
        writePlanDisplayActivity.mCircleViewShow = null;
        writePlanDisplayActivity.mDefaultEmptyView = null;
        writePlanDisplayActivity.mContainer = null;
        writePlanDisplayActivity.mLlShareContainer = null;
        writePlanDisplayActivity.mIvShareImage = null;
        writePlanDisplayActivity.mTvShare = null;
        writePlanDisplayActivity.mLlWriteContainer = null;
        writePlanDisplayActivity.mIvWriteImage = null;
        writePlanDisplayActivity.mTvWrite = null;
        writePlanDisplayActivity.mShareView = null;
        writePlanDisplayActivity.llShare = null;
    }
}
