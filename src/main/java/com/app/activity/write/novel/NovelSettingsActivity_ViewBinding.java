/*
 * Binds NovelSettingsActivity's view fields from a source view and wires a debounced click on the
 * cover row to setBookCover. The constructor looks up each view by id and type and stores it on
 * the target. unbind reverses this: it nulls every bound field and removes the cover click
 * listener. The binding can be cleared only once, because a second unbind throws.
 */
package com.app.activity.write.novel;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.view.RoundCornerImageView;
import com.app.view.SettingConfig;
import com.app.view.base.CustomToolBar;
import com.ixlefen.allavo.R;

public class NovelSettingsActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which then serves as the "already cleared" marker.
   */
  private NovelSettingsActivity target;

  /**
   * Kept only so that unbind can remove the click listener attached below.
   */
  private View coverClickView;

  @UiThread
  public NovelSettingsActivity_ViewBinding(NovelSettingsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class;
    // the quoted description names the field in that error.
    target.mContentContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContentContainer'", ScrollView.class);
    target.mIvCoverReal = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.image_view, "field 'mIvCoverReal'", RoundCornerImageView.class);
    View view;
    // A single lookup provides both the field and the click target; the description string covers
    // both uses for error messages.
    view = Utils.findRequiredView(source, com.ixlefen.authorapp.R.id.rl_book_cover_real, "field 'mRlBookCoverReal' and method 'setBookCover'");
    // castView checks the type of the view already found, so the lookup is not repeated.
    target.mRlBookCoverReal = Utils.castView(view, com.ixlefen.authorapp.R.id.rl_book_cover_real, "field 'mRlBookCoverReal'", RelativeLayout.class);
    coverClickView = view;
    // The debouncing listener drops rapid repeat taps, so setBookCover is not triggered twice by a
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setBookCover();
      }
    });
    target.mIvDialogReal = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.iv_dialog_real, "field 'mIvDialogReal'", ImageView.class);
    target.mIvPreviewCollection = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.iv_preview_collection, "field 'mIvPreviewCollection'", ImageView.class);
    target.mRootView = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.rootview, "field 'mRootView'", RelativeLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.toolbar, "field 'mToolbar'", CustomToolBar.class);
    target.mScBookName = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.sc_book_name, "field 'mScBookName'", SettingConfig.class);
    target.mScBookBrief = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.sc_book_brief, "field 'mScBookBrief'", SettingConfig.class);
    target.mScBookPageMsg = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.sc_book_page_message, "field 'mScBookPageMsg'", SettingConfig.class);
    target.mScBookVolumeManage = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.sc_book_volume_manage, "field 'mScBookVolumeManage'", SettingConfig.class);
    target.mScBookStatus = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.sc_book_status, "field 'mScBookStatus'", SettingConfig.class);
    target.mScBookFirstPublish = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.sc_book_first_publish, "field 'mScBookFirstPublish'", SettingConfig.class);
    target.mScBookType = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.sc_book_type, "field 'mScBookType'", SettingConfig.class);
    target.mScEditorGroup = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.sc_editor_group, "field 'mScEditorGroup'", SettingConfig.class);
    target.mScBookLabel = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.sc_book_label, "field 'mScBookLabel'", SettingConfig.class);
    target.mScBookSaleType = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.sc_book_sale_type, "field 'mScBookSaleType'", SettingConfig.class);
    // Bound as a plain View with no type check, unlike the typed fields above.
    target.mViewEditorGroup = Utils.findRequiredView(source, com.ixlefen.authorapp.R.id.v_editor_group, "field 'mViewEditorGroup'");
    target.mViewBookVolumeManage = Utils.findRequiredView(source, com.ixlefen.authorapp.R.id.v_book_volume_manage, "field 'mViewBookVolumeManage'");
    target.mViewBookType = Utils.findRequiredView(source, com.ixlefen.authorapp.R.id.v_book_type, "field 'mViewBookType'");
    target.mViewBookLabel = Utils.findRequiredView(source, com.ixlefen.authorapp.R.id.v_book_label, "field 'mViewBookLabel'");
    target.mViewBookPageMessage = Utils.findRequiredView(source, com.ixlefen.authorapp.R.id.v_book_page_message, "field 'mViewBookPageMessage'");
    target.mViewBookBrief = Utils.findRequiredView(source, com.ixlefen.authorapp.R.id.v_book_brief, "field 'mViewBookBrief'");
    target.llDeleteNovel = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.ll_delete_novel, "field 'llDeleteNovel'", LinearLayout.class);
    target.llDeleteLayout = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.ll_delete_layout, "field 'llDeleteLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NovelSettingsActivity target = this.target;
    // A repeated unbind fails fast here instead of nulling fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the guard above holds even if a later step throws.
    this.target = null;

    target.mContentContainer = null;
    target.mIvCoverReal = null;
    target.mRlBookCoverReal = null;
    target.mIvDialogReal = null;
    target.mIvPreviewCollection = null;
    target.mRootView = null;
    target.mToolbar = null;
    target.mScBookName = null;
    target.mScBookBrief = null;
    target.mScBookPageMsg = null;
    target.mScBookVolumeManage = null;
    target.mScBookStatus = null;
    target.mScBookFirstPublish = null;
    target.mScBookType = null;
    target.mScEditorGroup = null;
    target.mScBookLabel = null;
    target.mScBookSaleType = null;
    target.mViewEditorGroup = null;
    target.mViewBookVolumeManage = null;
    target.mViewBookType = null;
    target.mViewBookLabel = null;
    target.mViewBookPageMessage = null;
    target.mViewBookBrief = null;
    target.llDeleteNovel = null;
    target.llDeleteLayout = null;

    // Removing the listener drops the inner class's reference to the target activity.
    coverClickView.setOnClickListener(null);
    coverClickView = null;
  }
}
