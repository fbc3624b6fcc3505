/*
 * A ButterKnife binder for EmotionView. The constructor looks up the pager and indicator by id,
 * checks each view's type and assigns them to the target's fields. unbind nulls those fields and
 * may be called only once.
 */
package com.app.view.authorTalk;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlefen.authorapp.R;

public class EmotionView_ViewBinding implements Unbinder {
  private EmotionView target;

  @UiThread
  public EmotionView_ViewBinding(EmotionView target, View source) {
    this.target = target;

    target.mEmotionVp = Utils.findRequiredViewAsType(source, R.id.emotion_vp, "field 'mEmotionVp'", ViewPager.class);
    target.mEmotionIndicatorView = Utils.findRequiredViewAsType(source, R.id.emotion_indicator_view, "field 'mEmotionIndicatorView'", EmotionIndicatorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmotionView target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmotionVp = null;
    target.mEmotionIndicatorView = null;
  }
}
