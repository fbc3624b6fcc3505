/*
 * Assigns SelectChapterActivity's toolbar, tab bar, pager and two toolbar decoration views from
 * the inflated layout. Utils.findRequiredView throws if any of these ids is missing. unbind sets
 * those fields and the target back to null. A second unbind throws instead of clearing twice.
 */
package com.app.main.message.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.view.base.CustomToolBar;
import com.google.android.material.tabs.TabLayout;
import com.ixlefen.authorapp.R;

public class SelectChapterActivity_ViewBinding implements Unbinder {
    private SelectChapterActivity target;

    @UiThread
    public SelectChapterActivity_ViewBinding(SelectChapterActivity selectChapterActivity, View view) {
        this.target = selectChapterActivity;
        selectChapterActivity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", CustomToolBar.class);
        selectChapterActivity.tablayout = Utils.findRequiredViewAsType(view, R.id.tablayout, "field 'tablayout'", TabLayout.class);
        selectChapterActivity.vp = Utils.findRequiredViewAsType(view, R.id.vp, "field 'vp'", ViewPager.class);
        selectChapterActivity.mTbShadow = Utils.findRequiredView(view, R.id.toolbar_shadow, "field 'mTbShadow'");
        selectChapterActivity.mTbDivider = Utils.findRequiredView(view, R.id.toolbar_divider, "field 'mTbDivider'");
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectChapterActivity selectChapterActivity = this.target;
        // A null target means unbind already ran for this binding.
        if (selectChapterActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Cleared first, so a repeated call fails at the check above instead of touching the
            // activity again.
            this.target = null;
            selectChapterActivity.toolbar = null;
            selectChapterActivity.tablayout = null;
            selectChapterActivity.vp = null;
            selectChapterActivity.mTbShadow = null;
            selectChapterActivity.mTbDivider = null;
        }
    }
}
