/*
 * Connects ChapterPublishResultActivity's fields to the views under a given root: the constructor
 * looks up each required view by id, casts it to the field's type and assigns it, and for the
 * send-envelope, share and continue views also installs a debouncing click listener that forwards
 * to target.onViewClicked. Those three views are kept in their own fields so unbind can detach the
 * listeners later. unbind clears target, every view field and the listeners; it may run only once,
 * since a second call finds target null and throws IllegalStateException.
 */
package com.app.activity.write.chapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.view.RoundCornerImageView;
import com.app.view.base.CustomToolBar;
import com.app.view.recyclerview.VerticalSwipeRefreshLayout;
import com.ixlefen.authorapp.R;

public class ChapterPublishResultActivity_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind; null here marks the binding as cleared.
   */
  private ChapterPublishResultActivity target;

  /**
   * Kept only so unbind can remove its click listener; the same holds for the two fields below.
   */
  private View sendEnvelopView;

  private View shareChapterView;

  private View continueView;

  @UiThread
  public ChapterPublishResultActivity_ViewBinding(final ChapterPublishResultActivity target,
      View source) {
    this.target = target;

    // Reused for each view that needs both a field and a listener: found untyped first, then cast
    // to the field type, so the listener attaches to the same instance the field holds.
    View view;
    // Fails if the id is absent under source or the view is not of the given class; the quoted
    // text names the field in that error.
    target.ivPublishResultBookCover = Utils.findRequiredViewAsType(source, R.id.iv_publish_result_book_cover, "field 'ivPublishResultBookCover'", RoundCornerImageView.class);
    target.rlBookCover = Utils.findRequiredViewAsType(source, R.id.rl_book_cover, "field 'rlBookCover'", RelativeLayout.class);
    target.tvPublishResultNovelName = Utils.findRequiredViewAsType(source, R.id.tv_publish_result_novel_name, "field 'tvPublishResultNovelName'", TextView.class);
    target.tvPublishResultChapterName = Utils.findRequiredViewAsType(source, R.id.tv_publish_result_chapter_name, "field 'tvPublishResultChapterName'", TextView.class);
    target.tvPublishResultTime = Utils.findRequiredViewAsType(source, R.id.tv_publish_result_time, "field 'tvPublishResultTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_publish_result_send_envelop, "field 'tvPublishResultSendEnvelop' and method 'onViewClicked'");
    target.tvPublishResultSendEnvelop = Utils.castView(view, R.id.tv_publish_result_send_envelop, "field 'tvPublishResultSendEnvelop'", TextView.class);
    sendEnvelopView = view;
    // The debouncing listener ignores further clicks until its re-enable step runs on the main
    // thread, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_publish_result_share_chapter, "field 'tvPublishResultShareChapter' and method 'onViewClicked'");
    target.tvPublishResultShareChapter = Utils.castView(view, R.id.tv_publish_result_share_chapter, "field 'tvPublishResultShareChapter'", TextView.class);
    shareChapterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llChapterPublishResultContent = Utils.findRequiredViewAsType(source, R.id.ll_chapter_publish_result_content, "field 'llChapterPublishResultContent'", LinearLayout.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.mSwipeRefresh, "field 'mSwipeRefresh'", VerticalSwipeRefreshLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomToolBar.class);
    target.viewNeedOffset = Utils.findRequiredViewAsType(source, R.id.view_need_offset, "field 'viewNeedOffset'", CoordinatorLayout.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_continue, "field 'tvContinue' and method 'onViewClicked'");
    target.tvContinue = Utils.castView(view, R.id.tv_continue, "field 'tvContinue'", TextView.class);
    continueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChapterPublishResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest of the work, so any later call fails at the check above.
    this.target = null;

    target.ivPublishResultBookCover = null;
    target.rlBookCover = null;
    target.tvPublishResultNovelName = null;
    target.tvPublishResultChapterName = null;
    target.tvPublishResultTime = null;
    target.tvPublishResultSendEnvelop = null;
    target.tvPublishResultShareChapter = null;
    target.llChapterPublishResultContent = null;
    target.mSwipeRefresh = null;
    target.toolbar = null;
    target.viewNeedOffset = null;
    target.tvTips = null;
    target.tvContinue = null;

    // Listeners are detached before the references are dropped, since each anonymous listener
    // still holds target.
    sendEnvelopView.setOnClickListener(null);
    sendEnvelopView = null;
    shareChapterView.setOnClickListener(null);
    shareChapterView = null;
    continueView.setOnClickListener(null);
    continueView = null;
  }
}
