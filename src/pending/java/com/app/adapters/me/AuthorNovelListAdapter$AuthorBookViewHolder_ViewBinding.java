/*
 * Connects an AuthorBookViewHolder to its item view. The constructor looks up the cover, title,
 * attribute and word-count views into the holder's fields. It then routes clicks on the item
 * layout to gotoBookDetail through a debouncing listener. unbind reverses this, clearing the
 * fields and the listener, and may run only once per binding.
 */
package com.app.adapters.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixlefen.authorapp.R;

public class AuthorNovelListAdapter$AuthorBookViewHolder_ViewBinding implements Unbinder {
  private AuthorNovelListAdapter.AuthorBookViewHolder target;

  private View view;

  @UiThread
  public AuthorNovelListAdapter$AuthorBookViewHolder_ViewBinding(final AuthorNovelListAdapter.AuthorBookViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an error naming the field when the view is missing or has another
    // type.
    target.mIvCover = Utils.findRequiredViewAsType(source, R.id.iv_book_cover_content, "field 'mIvCover'", ImageView.class);
    target.mTvBookTitle = Utils.findRequiredViewAsType(source, R.id.tv_book_title, "field 'mTvBookTitle'", TextView.class);
    target.mTvBookAttr = Utils.findRequiredViewAsType(source, R.id.tv_book_attr, "field 'mTvBookAttr'", TextView.class);
    target.mTvBookWordsNum = Utils.findRequiredViewAsType(source, R.id.tv_book_words_num, "field 'mTvBookWordsNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.search_item_layout, "method 'gotoBookDetail'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoBookDetail();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthorNovelListAdapter.AuthorBookViewHolder target = this.target;
    // A second unbind is rejected: target is nulled on the first call, so this check catches any
    // repeat.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvCover = null;
    target.mTvBookTitle = null;
    target.mTvBookAttr = null;
    target.mTvBookWordsNum = null;

    view.setOnClickListener(null);
    view = null;
  }
}
