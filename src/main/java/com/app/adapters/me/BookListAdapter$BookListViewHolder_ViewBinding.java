/*
 * Wires a BookListViewHolder to its row layout. The constructor finds four required child views by
 * id, stores them in the holder's fields, and puts a debounced click listener on the item layout
 * that calls the holder's gotoBookDetail. unbind undoes this by clearing those fields and the
 * listener so the views can be released, and it can run only once per binding.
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

public class BookListAdapter$BookListViewHolder_ViewBinding implements Unbinder {
    private BookListAdapter.BookListViewHolder holder;
    /**
     * Kept so unbind can later detach the click listener that the constructor attached.
     */
    private View clickListener;


    @UiThread
    public BookListAdapter$BookListViewHolder_ViewBinding(final BookListAdapter.BookListViewHolder holder, View source) {
        this.holder = holder;
        // findRequiredViewAsType throws if the id is missing or the view has another type, and the
        // quoted text names the field in that error.
        holder.mIvCover = Utils.findRequiredViewAsType(source, R.id.iv_book_cover_content, "field 'mIvCover'", ImageView.class);
        holder.mTvBookTitle = Utils.findRequiredViewAsType(source, R.id.tv_book_title, "field 'mTvBookTitle'", TextView.class);
        holder.mTvBookAttr = Utils.findRequiredViewAsType(source, R.id.tv_book_attr, "field 'mTvBookAttr'", TextView.class);
        holder.mTvBookWordsNum = Utils.findRequiredViewAsType(source, R.id.tv_book_words_num, "field 'mTvBookWordsNum'", TextView.class);

        clickListener = Utils.findRequiredView(source, R.id.search_item_layout, "method 'gotoBookDetail'");
        // DebouncingOnClickListener ignores clicks that arrive while an earlier one is still
        // pending, so a quick double tap opens the detail page once.
        clickListener.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                holder.gotoBookDetail();
            }
        });
    }


    @Override
    @CallSuper
    public void unbind() {
        BookListAdapter.BookListViewHolder target = holder;
        // holder was set to null by the first call, so a second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        holder = null;

        target.mIvCover = null;
        target.mTvBookTitle = null;
        target.mTvBookAttr = null;
        target.mTvBookWordsNum = null;
        // Detaching the listener drops the anonymous class's reference to the holder.
        clickListener.setOnClickListener(null);
        clickListener = null;
    }
}
