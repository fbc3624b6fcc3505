/*
 * Connects RandomNameActivity to its layout. The constructor looks up each required view by id in
 * source, casts it to the field's type and stores it on the activity. It also wires the three
 * language labels to OnSwitchLanguage through debouncing click listeners. unbind undoes this once,
 * setting the activity's view fields to null and removing the listeners.
 */
package com.app.activity.write.chapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.view.base.CustomToolBar;
import com.app.view.fixedWidthTagLyaout.FixedWidthTagLayout;
import com.app.view.recyclerview.DefaultEmptyView;
import com.ixlefen.authorapp.R;

public class RandomNameActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and that null also marks the bindings as already cleared.
   */
  private RandomNameActivity target;

  /**
   * The three label views are kept here so that unbind can remove their listeners even after the
   * activity's own fields are set to null.
   */
  private View chineseView;
  private View englishView;
  private View japaneseView;

  @UiThread
  public RandomNameActivity_ViewBinding(final RandomNameActivity target, View source) {
    this.target = target;

    View view;
    // A required view missing from source causes a failure whose message names the field in this
    // description string.
    target.mTagLayout = Utils.findRequiredViewAsType(source, R.id.layout_tag, "field 'mTagLayout'", FixedWidthTagLayout.class);
    target.mOptionLayout = Utils.findRequiredViewAsType(source, R.id.layout_option, "field 'mOptionLayout'", FixedWidthTagLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", CustomToolBar.class);
    // A single lookup provides both the field value and the view that receives the click binding.
    view = Utils.findRequiredView(source, R.id.tv_chinese, "field 'mTvChinese' and method 'OnSwitchLanguage'");
    target.mTvChinese = Utils.castView(view, R.id.tv_chinese, "field 'mTvChinese'", TextView.class);
    chineseView = view;
    // The debouncing listener collapses rapid repeated taps into one OnSwitchLanguage call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnSwitchLanguage(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_english, "field 'mTvEnglish' and method 'OnSwitchLanguage'");
    target.mTvEnglish = Utils.castView(view, R.id.tv_english, "field 'mTvEnglish'", TextView.class);
    englishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnSwitchLanguage(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_japanese, "field 'mTvJapanese' and method 'OnSwitchLanguage'");
    target.mTvJapanese = Utils.castView(view, R.id.tv_japanese, "field 'mTvJapanese'", TextView.class);
    japaneseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnSwitchLanguage(p0);
      }
    });
    target.mIndicatorBar = Utils.findRequiredViewAsType(source, R.id.iv_bar, "field 'mIndicatorBar'", ImageView.class);
    target.mNoResultEmptyView = Utils.findRequiredViewAsType(source, R.id.no_result_empty_view, "field 'mNoResultEmptyView'", DefaultEmptyView.class);
    target.mNetEmptyView = Utils.findRequiredViewAsType(source, R.id.net_empty_view, "field 'mNetEmptyView'", DefaultEmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RandomNameActivity target = this.target;
    // Calling unbind a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTagLayout = null;
    target.mOptionLayout = null;
    target.mToolbar = null;
    target.mTvChinese = null;
    target.mTvEnglish = null;
    target.mTvJapanese = null;
    target.mIndicatorBar = null;
    target.mNoResultEmptyView = null;
    target.mNetEmptyView = null;

    // Removing the listeners drops their references to the activity held in target.
    chineseView.setOnClickListener(null);
    chineseView = null;
    englishView.setOnClickListener(null);
    englishView = null;
    japaneseView.setOnClickListener(null);
    japaneseView = null;
  }
}
