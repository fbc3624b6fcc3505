/*
 * Finds the settings screen's views inside a source view by resource id, checks each against its
 * expected type, and stores them in the activity's fields. It also attaches a debouncing click
 * listener to the cover row that calls back into the activity. The constructor does all the
 * binding in one pass. A later unbind nulls the same fields, detaches the listener and drops the
 * activity reference. The fields are therefore non-null only between construction and unbind, and
 * unbind must not be called twice.
 */
package com.app.main.write.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;

import com.app.view.RoundCornerImageView;
import com.app.view.SettingConfig;
import com.app.view.base.CustomToolBar;
import com.ixlefen.allavo.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds NovelSettingsActivity's views and its cover click handler. Each instance binds once, and
 * unbind may run only once.
 */
public class NovelSettingsActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity whose fields were filled. It is non-null from construction until unbind,
   * and unbind uses this to tell whether the bindings are still live.
   */
  private NovelSettingsActivity target;

  /**
   * Kept so that unbind can detach the click listener from the cover view.
   */
  private View viewBookCover;

  /**
   * Every id looked up here must exist in source, or the required lookups throw and construction
   * aborts. Fields assigned before the failing lookup keep their values, and no binding is
   * returned to unbind them.
   */
  @UiThread
  public NovelSettingsActivity_ViewBinding(final NovelSettingsActivity target, View source) {
    // Stored before any lookup so that the listener and unbind refer to the same activity.
    this.target = target;

    // A required lookup that also checks the found view against the given class. The quoted text
    // is only used to describe the failure.
    target.mContentContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContentContainer'", NestedScrollView.class);
    target.mIvCoverReal = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.image_view, "field 'mIvCoverReal'", RoundCornerImageView.class);
    // Shared local for the one view that needs both a field and a listener.
    View view;
    // This view is looked up once and used for both the field and the click handler. That is why
    // the error text names both.
    view = Utils.findRequiredView(source, com.ixlefen.authorapp.R.id.rl_book_cover_real, "field 'mRlBookCoverReal' and method 'setBookCover'");
    // The cast is checked separately from the lookup, so a cover row of the wrong type fails here.
    // The message names only the field because the click handler does not need the RelativeLayout
    // type.
    target.mRlBookCoverReal = Utils.castView(view, com.ixlefen.authorapp.R.id.rl_book_cover_real, "field 'mRlBookCoverReal'", RelativeLayout.class);
    // Kept in the binding rather than read back from the activity, because unbind nulls the
    // activity field before it detaches the listener.
    viewBookCover = view;
    // The anonymous listener captures target. It therefore keeps the activity reachable until
    // unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      // DebouncingOnClickListener suppresses repeated clicks in quick succession, so one tap
      // reaches setBookCover at most once.
      @Override
      public void doClick(View p0) {
        // Clicking the cover row forwards to the activity's setBookCover.
        target.setBookCover();
      }
    });
    // The remaining lookups are independent of each other, so their order only decides which
    // missing id is reported first.
    target.mIvDialogReal = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.iv_dialog_real, "field 'mIvDialogReal'", ImageView.class);
    target.mIvPreviewCollection = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.iv_preview_collection, "field 'mIvPreviewCollection'", ImageView.class);
    target.mRootView = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.rootview, "field 'mRootView'", RelativeLayout.class);
    // Untyped lookups like this one fill fields declared as plain View, so no cast check applies.
    target.mTbShadow = Utils.findRequiredView(source, com.ixlefen.authorapp.R.id.toolbar_shadow, "field 'mTbShadow'");
    target.mTbDivider = Utils.findRequiredView(source, com.ixlefen.authorapp.R.id.toolbar_divider, "field 'mTbDivider'");
    target.mToolbar = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.toolbar, "field 'mToolbar'", CustomToolBar.class);
    target.mScBookName = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.sc_book_name, "field 'mScBookName'", SettingConfig.class);
    target.mScBookBrief = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.sc_book_brief, "field 'mScBookBrief'", SettingConfig.class);
    target.mScBookPageMsg = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.sc_book_page_message, "field 'mScBookPageMsg'", SettingConfig.class);
    target.mScBookVolumeManage = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.sc_book_volume_manage, "field 'mScBookVolumeManage'", SettingConfig.class);
    target.mScBookStatus = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.sc_book_status, "field 'mScBookStatus'", SettingConfig.class);
    target.mScBookHide = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.sc_book_hide, "field 'mScBookHide'", SettingConfig.class);
    target.mScBookFirstPublish = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.sc_book_first_publish, "field 'mScBookFirstPublish'", SettingConfig.class);
    target.mScBookType = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.sc_book_type, "field 'mScBookType'", SettingConfig.class);
    target.mScEditorGroup = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.sc_editor_group, "field 'mScEditorGroup'", SettingConfig.class);
    target.mScBookLabel = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.sc_book_label, "field 'mScBookLabel'", SettingConfig.class);
    target.mScBookSaleType = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.sc_book_sale_type, "field 'mScBookSaleType'", SettingConfig.class);
    target.mScBookSoliciting = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.sc_book_soliciting, "field 'mScBookSoliciting'", SettingConfig.class);
    // The v_ views are bound as plain View as well. Only their presence is required.
    target.mViewBookSaleType = Utils.findRequiredView(source, com.ixlefen.authorapp.R.id.v_book_sale_type, "field 'mViewBookSaleType'");
    target.mViewEditorGroup = Utils.findRequiredView(source, com.ixlefen.authorapp.R.id.v_editor_group, "field 'mViewEditorGroup'");
    target.mViewBookVolumeManage = Utils.findRequiredView(source, com.ixlefen.authorapp.R.id.v_book_volume_manage, "field 'mViewBookVolumeManage'");
    target.mViewBookType = Utils.findRequiredView(source, com.ixlefen.authorapp.R.id.v_book_type, "field 'mViewBookType'");
    target.mViewBookLabel = Utils.findRequiredView(source, com.ixlefen.authorapp.R.id.v_book_label, "field 'mViewBookLabel'");
    target.mScSellingPoint = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.sc_selling_point, "field 'mScSellingPoint'", SettingConfig.class);
    target.mViewBookPageMessage = Utils.findRequiredView(source, com.ixlefen.authorapp.R.id.v_book_page_message, "field 'mViewBookPageMessage'");
    target.mViewBookBrief = Utils.findRequiredView(source, com.ixlefen.authorapp.R.id.v_book_brief, "field 'mViewBookBrief'");
    target.llDeleteNovel = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.ll_delete_novel, "field 'llDeleteNovel'", LinearLayout.class);
    target.llDeleteLayout = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.ll_delete_layout, "field 'llDeleteLayout'", LinearLayout.class);
    target.mScBookCopyRight = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.sc_book_copy_right, "field 'mScBookCopyRight'", SettingConfig.class);
    target.mCopyRightLine = Utils.findRequiredView(source, com.ixlefen.authorapp.R.id.copy_right_line, "field 'mCopyRightLine'");
    // Last lookup. If construction gets past this line, every field listed in unbind has been
    // assigned a non-null view.
    target.mScBlindTest = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.sc_blind_test, "field 'mScBlindTest'", SettingConfig.class);
  }

  /**
   * Marked CallSuper, so an override must call this method or the fields and listener stay bound.
   */
  @Override
  @CallSuper
  public void unbind() {
    // A local copy keeps the activity reachable in this method after the field is cleared.
    NovelSettingsActivity target = this.target;
    // A second unbind throws instead of silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are nulled, so any later call to unbind fails the
    // check above.
    this.target = null;

    // Nulling each field drops the activity's references to the view tree. Activity code that
    // reads these fields after unbind sees null.
    target.mContentContainer = null;
    target.mIvCoverReal = null;
    target.mRlBookCoverReal = null;
    target.mIvDialogReal = null;
    target.mIvPreviewCollection = null;
    target.mRootView = null;
    target.mTbShadow = null;
    target.mTbDivider = null;
    target.mToolbar = null;
    target.mScBookName = null;
    target.mScBookBrief = null;
    target.mScBookPageMsg = null;
    target.mScBookVolumeManage = null;
    target.mScBookStatus = null;
    target.mScBookHide = null;
    target.mScBookFirstPublish = null;
    target.mScBookType = null;
    target.mScEditorGroup = null;
    target.mScBookLabel = null;
    target.mScBookSaleType = null;
    target.mScBookSoliciting = null;
    target.mViewBookSaleType = null;
    target.mViewEditorGroup = null;
    target.mViewBookVolumeManage = null;
    target.mViewBookType = null;
    target.mViewBookLabel = null;
    target.mScSellingPoint = null;
    target.mViewBookPageMessage = null;
    target.mViewBookBrief = null;
    target.llDeleteNovel = null;
    target.llDeleteLayout = null;
    target.mScBookCopyRight = null;
    target.mCopyRightLine = null;
    // This list mirrors the constructor's assignments one for one. A field added there must also
    // be cleared here.
    target.mScBlindTest = null;

    // Removing the listener drops the captured target reference held by the cover view.
    viewBookCover.setOnClickListener(null);
    // With this cleared, the binding holds no views and no activity after unbind returns.
    viewBookCover = null;
  }
}
