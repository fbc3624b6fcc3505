/*
 * Connects the views of PublishDialogChapterActivity to its fields by resource id, and sends
 * clicks on the start-time row and the publish button to onViewClicked. The constructor finds each
 * view, checks its type and sets up both click listeners, and unbind nulls those fields and
 * removes the listeners again. unbind runs once for each binding.
 */
package com.app.activity.write.dialogchapter;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

public class PublishDialogChapterActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second call sees null and throws.
   */
  private PublishDialogChapterActivity target;

  /**
   * Kept only so unbind can remove the click listener from this view.
   */
  private View viewStartTime;

  private View viewPublish;

  @UiThread
  public PublishDialogChapterActivity_ViewBinding(PublishDialogChapterActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception naming the field when the id is missing from
    // the layout or has another view type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomToolBar.class);
    target.tvPublishChapterName = Utils.findRequiredViewAsType(source, R.id.tv_publish_chapter_name, "field 'tvPublishChapterName'", TextView.class);
    target.tvNovelNamePublish = Utils.findRequiredViewAsType(source, R.id.tv_novel_name_publish, "field 'tvNovelNamePublish'", TextView.class);
    target.tvPublishChapterType = Utils.findRequiredViewAsType(source, R.id.tv_publish_chapter_type, "field 'tvPublishChapterType'", TextView.class);
    target.tvContentCount = Utils.findRequiredViewAsType(source, R.id.tv_content_count, "field 'tvContentCount'", TextView.class);
    target.tvLatestChapter = Utils.findRequiredViewAsType(source, R.id.tv_latest_chapter, "field 'tvLatestChapter'", TextView.class);
    target.switchPublishTiming = Utils.findRequiredViewAsType(source, R.id.switch_publish_timing, "field 'switchPublishTiming'", SwitchCompat.class);
    target.llPublishTime = Utils.findRequiredViewAsType(source, R.id.ll_publish_time, "field 'llPublishTime'", LinearLayout.class);
    target.tvPublishChapterTime = Utils.findRequiredViewAsType(source, R.id.tv_publish_chapter_time, "field 'tvPublishChapterTime'", TextView.class);
    // The description names both the field and onViewClicked, because this one view fills the
    // field and also gets the handler.
    view = Utils.findRequiredView(source, R.id.ll_start_time, "field 'llStartTime' and method 'onViewClicked'");
    target.llStartTime = Utils.castView(view, R.id.ll_start_time, "field 'llStartTime'", LinearLayout.class);
    viewStartTime = view;
    // The debouncing listener drops rapid repeated taps before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llTimeForPublish = Utils.findRequiredViewAsType(source, R.id.ll_time_for_publish, "field 'llTimeForPublish'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_publish, "field 'btnPublish' and method 'onViewClicked'");
    target.btnPublish = Utils.castView(view, R.id.btn_publish, "field 'btnPublish'", Button.class);
    viewPublish = view;
    // The publish button goes to the same onViewClicked, which tells the two views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvPublishInfo = Utils.findRequiredViewAsType(source, R.id.tv_publish_info, "field 'tvPublishInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PublishDialogChapterActivity target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvPublishChapterName = null;
    target.tvNovelNamePublish = null;
    target.tvPublishChapterType = null;
    target.tvContentCount = null;
    target.tvLatestChapter = null;
    target.switchPublishTiming = null;
    target.llPublishTime = null;
    target.tvPublishChapterTime = null;
    target.llStartTime = null;
    target.llTimeForPublish = null;
    target.btnPublish = null;
    target.tvPublishInfo = null;

    // Removing the listeners means the views no longer hold the activity through their anonymous
    // callbacks.
    viewStartTime.setOnClickListener(null);
    viewStartTime = null;
    viewPublish.setOnClickListener(null);
    viewPublish = null;
  }
}
