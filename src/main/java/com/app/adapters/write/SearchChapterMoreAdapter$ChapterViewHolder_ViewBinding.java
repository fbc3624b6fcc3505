/*
 * Connects a SearchChapterMoreAdapter chapter holder to its row views. The constructor finds the
 * icon and title views by id in the source view and assigns them to the holder's fields, and it
 * fails if either view is missing or of the wrong type. unbind clears those fields and drops the
 * target.
 */
package com.app.adapters.write;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlefen.authorapp.R;

public class SearchChapterMoreAdapter$ChapterViewHolder_ViewBinding implements Unbinder {
  private SearchChapterMoreAdapter.ChapterViewHolder target;

  @UiThread
  public SearchChapterMoreAdapter$ChapterViewHolder_ViewBinding(
      SearchChapterMoreAdapter.ChapterViewHolder target, View source) {
    this.target = target;

    target.ivSection = Utils.findRequiredViewAsType(source, R.id.iv_section, "field 'ivSection'", ImageView.class);
    target.mTvChapterTitle = Utils.findRequiredViewAsType(source, R.id.tv_chapter_title, "field 'mTvChapterTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchChapterMoreAdapter.ChapterViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields means any second unbind hits the exception above.
    this.target = null;

    target.ivSection = null;
    target.mTvChapterTitle = null;
  }
}
