/*
 * Shows books as cards with a cover, a title, a "category · status" line and a word count, and
 * opens a book's page in a web view activity when its card is tapped. onCreateViewHolder inflates
 * a single row layout, and the ButterKnife binding fills the holder's view fields and registers
 * the click. onBindViewHolder passes the book at that position to the holder's bind, which keeps
 * it for the click handler. updateBooks refills the same list in place.
 */
package com.app.adapters.me;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.activity.base.BaseWebViewActivity;
import com.app.beans.me.BookListWithGroupBean;
import com.app.utils.ImageLoadUtils;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

public class BookListAdapter extends RecyclerView.Adapter<BookListAdapter.BookListViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The constructor overwrites this initializer, so books is the caller's list, and a null list
     * makes getItemCount throw.
     */
    private List<BookListWithGroupBean.RecordsBean.BookListBean> books = new ArrayList<>();

    public BookListAdapter(Context context, List<BookListWithGroupBean.RecordsBean.BookListBean> bookList) {
        this.context = context;
        // Stored by reference, so the caller's list and this adapter share contents, and
        // updateBooks clears and refills that shared list.
        books = bookList;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public void onBindViewHolder(@NonNull BookListViewHolder holder, int position) {
        holder.bind(books.get(position), position);
    }

    @NonNull
    @Override
    public BookListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BookListViewHolder(inflater.inflate(R.layout.list_item_homepage_novel, parent, false));
    }

    @Override
    public int getItemCount() {
        return books.size();
    }


    /**
     * A null argument is ignored. The contents are replaced without notifying the RecyclerView, so
     * the caller must trigger a refresh to show the new rows.
     */
    public void updateBooks(List<BookListWithGroupBean.RecordsBean.BookListBean> books) {
        if (books == null) {
            return;
        }
        // The copy is taken before clearing because the argument may be this.books itself, for
        // example the list first passed to the constructor. Clearing first would empty both, and
        // addAll would then add nothing.
        List<BookListWithGroupBean.RecordsBean.BookListBean> newBooks = new ArrayList<>(books);
        this.books.clear();
        this.books.addAll(newBooks);
    }


    public class BookListViewHolder extends RecyclerView.ViewHolder {
        /**
         * The book most recently bound to this recycled holder, read by gotoBookDetail so that a
         * tap opens the item currently shown.
         */
        BookListWithGroupBean.RecordsBean.BookListBean book;
        @BindView(R.id.iv_book_cover_content)
        ImageView mIvCover;

        @BindView(R.id.tv_book_title)
        TextView mTvBookTitle;

        @BindView(R.id.tv_book_attr)
        TextView mTvBookAttr;

        @BindView(R.id.tv_book_words_num)
        TextView mTvBookWordsNum;

        public BookListViewHolder(@NonNull View itemView) {
            super(itemView);
            // Fills the @BindView fields through the matching _ViewBinding class and attaches the
            // click handler for gotoBookDetail.
            ButterKnife.bind(this, itemView);
        }

        public void bind(BookListWithGroupBean.RecordsBean.BookListBean bookinfo, int position) {
            this.book = bookinfo;

            ImageLoadUtils.loadCenterCropImage(book.getCoverurl(), mIvCover);
            mTvBookTitle.setText(this.book.getBookTitle());
            // A category of "Fantasy" and a status flag of "Ongoing" give "Fantasy · Ongoing".
            mTvBookAttr.setText(this.book.getBookCategoryName() + " · " + this.book.getBookStatusFlag());
            mTvBookWordsNum.setText(this.book.getBookWorlds());
        }

        @OnClick(R.id.search_item_layout)
        void gotoBookDetail() {
            // Uses the adapter's context and passes the book's turn URL under the "url" extra.
            Intent intent = new Intent(context, BaseWebViewActivity.class);
            intent.putExtra("url", book.getTurnUrl());
            context.startActivity(intent);
        }
    }
}
