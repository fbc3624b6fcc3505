/*
 * Wires a GodTalkListActivity to its layout with ButterKnife. The constructor looks up each
 * required view under the given root and stores it in the activity's fields, and unbind later
 * reverses that. Three tab text views share one click handler, onViewClicked, which receives the
 * tapped view so it can tell them apart. The binding keeps its own references to those three views
 * so that unbind can still detach their listeners after the activity's fields are nulled.
 */
package com.app.activity.message.godtalk;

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
  /**
   * Set to null by unbind, so a null here marks the binding as already cleared.
   */
  private GodTalkListActivity target;

  private View noneAnsweredView;

  private View answeredView;

  private View failedAnsweredView;

  @UiThread
  public GodTalkListActivity_ViewBinding(final GodTalkListActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails at bind time if the id is absent or the view has another type,
    // and the description string is quoted in the error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomToolBar.class);
    view = Utils.findRequiredView(source, R.id.tv_none_answered, "field 'tvNoneAnswered' and method 'onViewClicked'");
    target.tvNoneAnswered = Utils.castView(view, R.id.tv_none_answered, "field 'tvNoneAnswered'", TextView.class);
    noneAnsweredView = view;
    // The debouncing listener filters out taps that arrive in quick succession before forwarding
    // to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_answered, "field 'tvAnswered' and method 'onViewClicked'");
    target.tvAnswered = Utils.castView(view, R.id.tv_answered, "field 'tvAnswered'", TextView.class);
    answeredView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_failed_answered, "field 'tvFailedAnswered' and method 'onViewClicked'");
    target.tvFailedAnswered = Utils.castView(view, R.id.tv_failed_answered, "field 'tvFailedAnswered'", TextView.class);
    failedAnsweredView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.vpAnswer = Utils.findRequiredViewAsType(source, R.id.vp_answer, "field 'vpAnswer'", ViewPager.class);
    target.ivAnswerStatus0 = Utils.findRequiredViewAsType(source, R.id.iv_answer_status_0, "field 'ivAnswerStatus0'", ImageView.class);
    target.ivAnswerStatus1 = Utils.findRequiredViewAsType(source, R.id.iv_answer_status_1, "field 'ivAnswerStatus1'", ImageView.class);
    target.ivAnswerStatus2 = Utils.findRequiredViewAsType(source, R.id.iv_answer_status_2, "field 'ivAnswerStatus2'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GodTalkListActivity target = this.target;
    // A second call to unbind fails here instead of nulling the fields twice.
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

    // Listeners are cleared through the saved views, because the target's fields were already
    // nulled above.
    noneAnsweredView.setOnClickListener(null);
    noneAnsweredView = null;
    answeredView.setOnClickListener(null);
    answeredView = null;
    failedAnsweredView.setOnClickListener(null);
    failedAnsweredView = null;
  }
}
