/*
 * Binds the toolbar, three header labels, the ViewPager and three indicator images of a
 * GodTalkListActivity into its fields. Each label tap is routed to onViewClicked through a
 * debounced click listener. The label views are kept here so unbind can remove their listeners
 * after clearing the activity's fields.
 */
package com.app.main.message.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

public class GodTalkListActivity_ViewBinding implements Unbinder {
  private GodTalkListActivity target;

  /**
   * Kept because unbind nulls the matching target fields before detaching listeners, so these
   * references are the only ones left for that step.
   */
  private View tvNoneAnsweredView;

  private View tvAnsweredView;

  private View tvFailedAnsweredView;

  @UiThread
  public GodTalkListActivity_ViewBinding(final GodTalkListActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomToolBar.class);
    // The description names the field and click method that need tv_none_answered, for the
    // exception thrown when the layout lacks it.
    view = Utils.findRequiredView(source, R.id.tv_none_answered, "field 'tvNoneAnswered' and method 'onViewClicked'");
    target.tvNoneAnswered = Utils.castView(view, R.id.tv_none_answered, "field 'tvNoneAnswered'", TextView.class);
    tvNoneAnsweredView = view;
    // All three labels call the same onViewClicked with the tapped view, which picks the page by
    // its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_answered, "field 'tvAnswered' and method 'onViewClicked'");
    target.tvAnswered = Utils.castView(view, R.id.tv_answered, "field 'tvAnswered'", TextView.class);
    tvAnsweredView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_failed_answered, "field 'tvFailedAnswered' and method 'onViewClicked'");
    target.tvFailedAnswered = Utils.castView(view, R.id.tv_failed_answered, "field 'tvFailedAnswered'", TextView.class);
    tvFailedAnsweredView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The pager and indicators get no listeners here; the activity attaches its page-change
    // listener itself in onCreate.
    target.vpAnswer = Utils.findRequiredViewAsType(source, R.id.vp_answer, "field 'vpAnswer'", ViewPager.class);
    target.ivAnswerStatus0 = Utils.findRequiredViewAsType(source, R.id.iv_answer_status_0, "field 'ivAnswerStatus0'", ImageView.class);
    target.ivAnswerStatus1 = Utils.findRequiredViewAsType(source, R.id.iv_answer_status_1, "field 'ivAnswerStatus1'", ImageView.class);
    target.ivAnswerStatus2 = Utils.findRequiredViewAsType(source, R.id.iv_answer_status_2, "field 'ivAnswerStatus2'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GodTalkListActivity target = this.target;
    // Throws on a second unbind, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvNoneAnswered = null;
    target.tvAnswered = null;
    target.tvFailedAnswered = null;
    target.vpAnswer = null;
    target.ivAnswerStatus0 = null;
    target.ivAnswerStatus1 = null;
    target.ivAnswerStatus2 = null;

    // Clearing each listener drops the anonymous listener, which holds a reference to the
    // activity.
    tvNoneAnsweredView.setOnClickListener(null);
    tvNoneAnsweredView = null;
    tvAnsweredView.setOnClickListener(null);
    tvAnsweredView = null;
    tvFailedAnsweredView.setOnClickListener(null);
    tvFailedAnsweredView = null;
  }
}
