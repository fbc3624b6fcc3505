/*
 * Binds one ChapterSectionLayout to the views inside a section container. The constructor finds
 * the title TextView and the more LinearLayout under the given source view and stores them in the
 * target's fields, and unbind clears those fields again.
 */
package com.app.activity.write.chapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlefen.authorapp.R;

public class SearchChapterActivity$ChapterSectionLayout_ViewBinding implements Unbinder {
  private SearchChapterActivity.ChapterSectionLayout target;

  @UiThread
  public SearchChapterActivity$ChapterSectionLayout_ViewBinding(
      SearchChapterActivity.ChapterSectionLayout target, View source) {
    this.target = target;

    target.tvSectionTitle = Utils.findRequiredViewAsType(source, R.id.tv_section, "field 'tvSectionTitle'", TextView.class);
    target.layoutMore = Utils.findRequiredViewAsType(source, R.id.ll_more, "field 'layoutMore'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchChapterActivity.ChapterSectionLayout target = this.target;
    // A second unbind call finds target already null and throws, so each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSectionTitle = null;
    target.layoutMore = null;
  }
}
