/*
 * Connects NovelSettingGuideActivity to its inflated views. The constructor fills rlGuide and flBg
 * and routes rl_guide clicks to onViewClicked. unbind clears both fields and the listener, so the
 * views stop referencing the activity.
 */
package com.app.main.write.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixlefen.authorapp.R;

public class NovelSettingGuideActivity_ViewBinding implements Unbinder {
  private NovelSettingGuideActivity target;

  private View rlGuideClickView;

  @UiThread
  public NovelSettingGuideActivity_ViewBinding(NovelSettingGuideActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if rl_guide is absent from source, so a layout without it fails when
    // binding rather than later.
    view = Utils.findRequiredView(source, R.id.rl_guide, "field 'rlGuide' and method 'onViewClicked'");
    target.rlGuide = Utils.castView(view, R.id.rl_guide, "field 'rlGuide'", RelativeLayout.class);
    rlGuideClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.flBg = Utils.findRequiredViewAsType(source, R.id.fl_bg, "field 'flBg'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NovelSettingGuideActivity target = this.target;
    // A second unbind is an error, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlGuide = null;
    target.flBg = null;

    rlGuideClickView.setOnClickListener(null);
    rlGuideClickView = null;
  }
}
