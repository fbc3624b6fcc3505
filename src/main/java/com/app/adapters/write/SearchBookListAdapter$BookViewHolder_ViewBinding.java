/*
 * Wires a search-result row's cover, title and author views into its holder, and routes taps on
 * the row layout to the holder's selectBook() through a debouncing click listener. unbind() may be
 * called only once. It detaches that listener and clears every reference this object set.
 */
package com.app.adapters.write;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixlefen.authorapp.R;

public class SearchBookListAdapter$BookViewHolder_ViewBinding implements Unbinder {
  private SearchBookListAdapter.BookViewHolder holder;

  private View itemLayout;

  @UiThread
  public SearchBookListAdapter$BookViewHolder_ViewBinding(
      final SearchBookListAdapter.BookViewHolder holder, View source) {
    this.holder = holder;

    holder.mBookCover = Utils.findRequiredViewAsType(source, R.id.iv_book_cover_content, "field 'mBookCover'", ImageView.class);
    holder.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_book_title, "field 'mTitle'", TextView.class);
    holder.mAuthor = Utils.findRequiredViewAsType(source, R.id.tv_book_author, "field 'mAuthor'", TextView.class);
    itemLayout = Utils.findRequiredView(source, R.id.search_item_layout, "method 'selectBook'");
    // The debouncing listener drops rapid repeat taps, so one quick double tap does not run
    // selectBook twice.
    itemLayout.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        holder.selectBook();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind() finds this.holder already null and throws.
    SearchBookListAdapter.BookViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.mBookCover = null;
    holder.mTitle = null;
    holder.mAuthor = null;

    // The listener is removed before the reference is dropped so the row view no longer holds the
    // anonymous listener, which points at the holder.
    itemLayout.setOnClickListener(null);
    itemLayout = null;
  }
}
