/*
 * Connects the activity's annotated fields to views in the inflated layout, and the three tab
 * labels to its onViewClicked handler. The constructor looks up each id in the source view and
 * casts it to the field's type, failing with an exception if a view is missing or of the wrong
 * type. Each tab keeps its own view reference so unbind can later detach that view's listener.
 * unbind clears every field it filled and every listener it set, and may run only once.
 */
package com.app.activity.write.dialogchapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

public class DialogChapterListActivity_ViewBinding implements Unbinder {
  private DialogChapterListActivity target;

  /**
   * Kept only so unbind can remove the click listener; the activity field is cleared separately.
   */
  private View viewTvDialogDrafts;

  private View viewTvDialogPublishedDrafts;

  private View viewTvDialogRecycleDrafts;

  @UiThread
  public DialogChapterListActivity_ViewBinding(final DialogChapterListActivity target,
      View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomToolBar.class);
    view = Utils.findRequiredView(source, R.id.tv_dialog_drafts, "field 'tvDialogDrafts' and method 'onViewClicked'");
    target.tvDialogDrafts = Utils.castView(view, R.id.tv_dialog_drafts, "field 'tvDialogDrafts'", TextView.class);
    viewTvDialogDrafts = view;
    // The debouncing listener ignores repeated taps that arrive too close together, so one tap
    // switches the page only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_dialog_published_drafts, "field 'tvDialogPublishedDrafts' and method 'onViewClicked'");
    target.tvDialogPublishedDrafts = Utils.castView(view, R.id.tv_dialog_published_drafts, "field 'tvDialogPublishedDrafts'", TextView.class);
    viewTvDialogPublishedDrafts = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_dialog_recycle_drafts, "field 'tvDialogRecycleDrafts' and method 'onViewClicked'");
    target.tvDialogRecycleDrafts = Utils.castView(view, R.id.tv_dialog_recycle_drafts, "field 'tvDialogRecycleDrafts'", TextView.class);
    viewTvDialogRecycleDrafts = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivDialogChapter = Utils.findRequiredViewAsType(source, R.id.iv_dialog_chapter, "field 'ivDialogChapter'", ImageView.class);
    target.vpDialog = Utils.findRequiredViewAsType(source, R.id.vp_dialog, "field 'vpDialog'", ViewPager.class);
    target.rlNewGuide = Utils.findRequiredViewAsType(source, R.id.rl_new_guide, "field 'rlNewGuide'", RelativeLayout.class);
    target.llListDialogDraft = Utils.findRequiredViewAsType(source, R.id.ll_list_dialog_draft, "field 'llListDialogDraft'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogChapterListActivity target = this.target;
    // A second call finds target already null and fails here instead of clearing things twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvDialogDrafts = null;
    target.tvDialogPublishedDrafts = null;
    target.tvDialogRecycleDrafts = null;
    target.ivDialogChapter = null;
    target.vpDialog = null;
    target.rlNewGuide = null;
    target.llListDialogDraft = null;

    // Removing the listeners drops the anonymous classes' hold on the activity, and the view
    // references are cleared right after.
    viewTvDialogDrafts.setOnClickListener(null);
    viewTvDialogDrafts = null;
    viewTvDialogPublishedDrafts.setOnClickListener(null);
    viewTvDialogPublishedDrafts = null;
    viewTvDialogRecycleDrafts.setOnClickListener(null);
    viewTvDialogRecycleDrafts = null;
  }
}
