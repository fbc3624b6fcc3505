/*
 * Connects the insert-image activity to its layout. It fills the toolbar, placeholder, result
 * image, add-image area and role list fields, and routes clicks on the result image and the add
 * area to replaceImage and addImage. The two clickable views are kept so unbind can detach their
 * listeners as well as null the fields.
 */
package com.app.activity.write.dialogchapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.view.base.CustomToolBar;
import com.app.view.dialogNovel.DialogNovelCharacterList;
import com.ixlefen.authorapp.R;

public class InsertDialogChapterImageActivity_ViewBinding implements Unbinder {
  private InsertDialogChapterImageActivity activity;

  private View replaceImageView;
  private View addImageView;

  @UiThread
  public InsertDialogChapterImageActivity_ViewBinding(InsertDialogChapterImageActivity activity,
      View source) {
    this.activity = activity;

    activity.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", CustomToolBar.class);
    activity.mIvDshRectangle = Utils.findRequiredViewAsType(source, R.id.iv_dash_rectangle, "field 'mIvDshRectangle'", ImageView.class);
    View view;
    // The result image is both a field and a click target, so it is found once as a plain View,
    // cast for the field and kept for unbinding.
    view = Utils.findRequiredView(source, R.id.iv_result, "field 'mIvResult' and method 'replaceImage'");
    activity.mIvResult = Utils.castView(view, R.id.iv_result, "field 'mIvResult'", ImageView.class);
    replaceImageView = view;
    // DebouncingOnClickListener drops clicks that follow too closely, so a fast double tap opens
    // the picker only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.replaceImage();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_add_image, "field 'mAddImage' and method 'addImage'");
    activity.mAddImage = Utils.castView(view, R.id.rl_add_image, "field 'mAddImage'", RelativeLayout.class);
    addImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.addImage();
      }
    });
    activity.mDialogNovelRoleList = Utils.findRequiredViewAsType(source, R.id.dialog_novel_role_list, "field 'mDialogNovelRoleList'", DialogNovelCharacterList.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InsertDialogChapterImageActivity activity = this.activity;
    // The activity reference is cleared on the first call, so a second unbind throws.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.mToolbar = null;
    activity.mIvDshRectangle = null;
    activity.mIvResult = null;
    activity.mAddImage = null;
    activity.mDialogNovelRoleList = null;

    // The listeners capture the activity, so detaching them drops the views' path back to it.
    replaceImageView.setOnClickListener(null);
    replaceImageView = null;
    addImageView.setOnClickListener(null);
    addImageView = null;
  }
}
