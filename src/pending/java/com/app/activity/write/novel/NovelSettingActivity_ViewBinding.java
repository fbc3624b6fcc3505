/*
 * Connects the views of NovelSettingActivity's layout to the activity's fields and wires one click
 * handler, then releases them in unbind. The constructor looks up each view by id in source
 * through Butter Knife's Utils, which throws if a view is missing or has the wrong type, and names
 * the field in the error. The cover container is the one clickable view, and its listener calls
 * setBookCover. The target and that view are kept until unbind, which may run only once: it nulls
 * every bound field, detaches the listener and throws IllegalStateException on a second call.
 */
package com.app.activity.write.novel;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.view.RoundCornerImageView;
import com.app.view.SettingConfig;
import com.app.view.Toolbar;
import com.ixlefen.authorapp.R;

public class NovelSettingActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind uses null to tell that the bindings are
   * already cleared.
   */
  private NovelSettingActivity target;
  /**
   * Kept only so unbind can remove the click listener, which would otherwise keep a reference to
   * the activity.
   */
  private View bookCoverView;

  /**
   * Must run on the UI thread. source is the root view searched for every id below.
   */
  @UiThread
  public NovelSettingActivity_ViewBinding(NovelSettingActivity target, View source) {
    this.target = target;

    target.mContentContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContentContainer'", ScrollView.class);
    target.mIvCoverReal = Utils.findRequiredViewAsType(source, R.id.iv_cover_real, "field 'mIvCoverReal'", RoundCornerImageView.class);
    // The description names both the field and the setBookCover method, so a missing view reports
    // both uses. castView then checks that the view is a RelativeLayout.
    View view = Utils.findRequiredView(source, R.id.rl_book_cover_real, "field 'mRlBookCoverReal' and method 'setBookCover'");
    target.mRlBookCoverReal = Utils.castView(view, R.id.rl_book_cover_real, "field 'mRlBookCoverReal'", RelativeLayout.class);
    bookCoverView = view;
    // A debouncing listener drops a second click that arrives before the first has been handled,
    // so setBookCover is not started twice by a quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setBookCover();
      }
    });
    target.mIvDialogReal = Utils.findRequiredViewAsType(source, R.id.iv_dialog_real, "field 'mIvDialogReal'", ImageView.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.rootview, "field 'mRootView'", RelativeLayout.class);
    target.mIvCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'mIvCover'", RoundCornerImageView.class);
    target.mRlBookCover = Utils.findRequiredViewAsType(source, R.id.rl_book_cover, "field 'mRlBookCover'", RelativeLayout.class);
    target.mIvDialog = Utils.findRequiredViewAsType(source, R.id.iv_dialog, "field 'mIvDialog'", ImageView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mScBookName = Utils.findRequiredViewAsType(source, R.id.sc_book_name, "field 'mScBookName'", SettingConfig.class);
    target.mScBookBrief = Utils.findRequiredViewAsType(source, R.id.sc_book_brief, "field 'mScBookBrief'", SettingConfig.class);
    target.mScBookPageMsg = Utils.findRequiredViewAsType(source, R.id.sc_book_page_message, "field 'mScBookPageMsg'", SettingConfig.class);
    target.mScBookVolumeManage = Utils.findRequiredViewAsType(source, R.id.sc_book_volume_manage, "field 'mScBookVolumeManage'", SettingConfig.class);
    target.mScBookStatus = Utils.findRequiredViewAsType(source, R.id.sc_book_status, "field 'mScBookStatus'", SettingConfig.class);
    target.mScBookFirstPublish = Utils.findRequiredViewAsType(source, R.id.sc_book_first_publish, "field 'mScBookFirstPublish'", SettingConfig.class);
    target.mScBookType = Utils.findRequiredViewAsType(source, R.id.sc_book_type, "field 'mScBookType'", SettingConfig.class);
    target.mScBookAuthType = Utils.findRequiredViewAsType(source, R.id.sc_book_auth_type, "field 'mScBookAuthType'", SettingConfig.class);
    target.mScBookSaleType = Utils.findRequiredViewAsType(source, R.id.sc_book_sale_type, "field 'mScBookSaleType'", SettingConfig.class);
    // These three are bound as plain View with no cast, so a view of any type under these ids is
    // accepted.
    target.mViewBookAuthType = Utils.findRequiredView(source, R.id.v_book_auth_type, "field 'mViewBookAuthType'");
    target.mViewBookVolumeManage = Utils.findRequiredView(source, R.id.v_book_volume_manage, "field 'mViewBookVolumeManage'");
    target.mViewBookType = Utils.findRequiredView(source, R.id.v_book_type, "field 'mViewBookType'");
    target.llDeleteNovel = Utils.findRequiredViewAsType(source, R.id.ll_delete_novel, "field 'llDeleteNovel'", LinearLayout.class);
    target.llDeleteLayout = Utils.findRequiredViewAsType(source, R.id.ll_delete_layout, "field 'llDeleteLayout'", LinearLayout.class);
  }

  /**
   * Subclasses that override unbind must call this version too.
   */
  @Override
  @CallSuper
  public void unbind() {
    NovelSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later call hits the exception above.
    this.target = null;

    target.mContentContainer = null;
    target.mIvCoverReal = null;
    target.mRlBookCoverReal = null;
    target.mIvDialogReal = null;
    target.mRootView = null;
    target.mIvCover = null;
    target.mRlBookCover = null;
    target.mIvDialog = null;
    target.mToolbar = null;
    target.mScBookName = null;
    target.mScBookBrief = null;
    target.mScBookPageMsg = null;
    target.mScBookVolumeManage = null;
    target.mScBookStatus = null;
    target.mScBookFirstPublish = null;
    target.mScBookType = null;
    target.mScBookAuthType = null;
    target.mScBookSaleType = null;
    target.mViewBookAuthType = null;
    target.mViewBookVolumeManage = null;
    target.mViewBookType = null;
    target.llDeleteNovel = null;
    target.llDeleteLayout = null;

    // The anonymous listener holds target, so detaching it lets the activity be collected.
    bookCoverView.setOnClickListener(null);
    bookCoverView = null;
  }
}
