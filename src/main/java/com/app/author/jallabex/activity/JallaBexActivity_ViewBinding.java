/*
 * Connects JallaBexActivity's annotated view fields to the inflated layout and detaches them
 * again, acting as the Unbinder that ButterKnife.bind returns to the activity. The constructor
 * looks up each id inside source and assigns the cast view to the matching field. unbind nulls all
 * of those fields and drops the target reference.
 */
package com.app.author.jallabex.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.view.base.CustomToolBar;
import com.app.view.recyclerview.DefaultEmptyViewCenter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.ixlefen.authorapp.R;

public class JallaBexActivity_ViewBinding implements Unbinder {
  private JallaBexActivity target;

  @UiThread
  public JallaBexActivity_ViewBinding(JallaBexActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field when an id is absent or its view
    // has the wrong type. A layout change therefore surfaces here rather than as a later null
    // dereference.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp, "field 'mViewPager'", ViewPager.class);
    target.mAppbar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'mAppbar'", AppBarLayout.class);
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", CustomToolBar.class);
    target.mRlCreateRoomTime = Utils.findRequiredViewAsType(source, R.id.ll_create_room_time, "field 'mRlCreateRoomTime'", RelativeLayout.class);
    target.mRlCreateRoomNumber = Utils.findRequiredViewAsType(source, R.id.ll_create_room_number, "field 'mRlCreateRoomNumber'", RelativeLayout.class);
    target.mRlCreateRoomChanllenge = Utils.findRequiredViewAsType(source, R.id.ll_create_room_chanllenge, "field 'mRlCreateRoomChanllenge'", RelativeLayout.class);
    target.mETSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mETSearch'", EditText.class);
    target.mIvDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'mIvDelete'", TextView.class);
    target.mNoNetWorkView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mNoNetWorkView'", DefaultEmptyViewCenter.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JallaBexActivity target = this.target;
    // Clearing target first makes a second unbind throw, so the activity's onDestroy must call it
    // only once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
    target.mAppbar = null;
    target.mToolBar = null;
    target.mRlCreateRoomTime = null;
    target.mRlCreateRoomNumber = null;
    target.mRlCreateRoomChanllenge = null;
    target.mETSearch = null;
    target.mIvDelete = null;
    target.mNoNetWorkView = null;
  }
}
