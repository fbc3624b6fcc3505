/*
 * Fills WCInviteAuthorActivity's toolbar, tab layout and view pager fields from the inflated
 * layout when ButterKnife.bind runs in onCreate, and nulls them on unbind so the destroyed
 * activity no longer refers to its views.
 */
package com.app.author.jallabex.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.view.base.CustomToolBar;
import com.google.android.material.tabs.TabLayout;
import com.ixlefen.authorapp.R;

public class WCInviteAuthorActivity_ViewBinding implements Unbinder {
  private WCInviteAuthorActivity target;

  @UiThread
  public WCInviteAuthorActivity_ViewBinding(WCInviteAuthorActivity target, View source) {
    this.target = target;

    // A missing id or a mismatched view class throws here, during onCreate.
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", CustomToolBar.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WCInviteAuthorActivity target = this.target;
    // Only the first unbind succeeds; target is cleared, so a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
