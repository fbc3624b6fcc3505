/*
 * Binds the guide layout's root view and routes its clicks to onViewClicked; unbind removes the
 * click listener and clears the field.
 */
package com.app.activity.write.novel.novelsetting;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixlefen.authorapp.R;

public class NovelSettingGuideActivity_ViewBinding implements Unbinder {
  private NovelSettingGuideActivity target;

  /**
   * Kept so that unbind can remove the click listener set on it.
   */
  private View view;

  @UiThread
  public NovelSettingGuideActivity_ViewBinding(final NovelSettingGuideActivity target, View source) {
    this.target = target;

    // This local shadows the field of the same name; the field is assigned from it below.
    View view;
    view = Utils.findRequiredView(source, R.id.rl_guide, "field 'rlGuide' and method 'onViewClicked'");
    target.rlGuide = Utils.castView(view, R.id.rl_guide, "field 'rlGuide'", RelativeLayout.class);
    this.view = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a quick double tap calls onViewClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NovelSettingGuideActivity target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlGuide = null;

    view.setOnClickListener(null);
    view = null;
  }
}
