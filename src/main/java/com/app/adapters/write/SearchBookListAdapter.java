/*
 * Shows book search results with cover, author and title, colouring each occurrence of the trimmed
 * search keyword in the title, and passes a tapped book to a listener. updateBooks replaces the
 * results and the keyword together and redraws every row. Each holder reads the keyword from the
 * enclosing adapter when it binds, and a tap sends the book last bound to that row.
 */
package com.app.adapters.write;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.beans.write.RecommendBookBean;
import com.app.utils.ImageLoadUtils;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

public class SearchBookListAdapter extends RecyclerView.Adapter<SearchBookListAdapter.BookViewHolder> {

    private LayoutInflater inflater;
    private Context context;

    private List<RecommendBookBean> books = new ArrayList<>();
    private OnBookSelectListener listener;
    /**
     * Empty until updateBooks runs, so titles start with no highlighting.
     */
    private String keyword = "";

    public SearchBookListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnBookSelectListener(OnBookSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BookViewHolder(inflater.inflate(R.layout.list_item_search_recommend_book, parent, false));
    }

    @Override
    public void onBindViewHolder(BookViewHolder holder, int position) {
        holder.bind(books.get(position));
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    /**
     * The list is kept by reference; the keyword is stored as given and trimmed only when a row
     * binds.
     */
    public void updateBooks(List<RecommendBookBean> books, String keyword) {
        this.books = books;
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    public class BookViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_book_cover_content)
        ImageView mBookCover;

        @BindView(R.id.tv_book_title)
        TextView mTitle;

        @BindView(R.id.tv_book_author)
        TextView mAuthor;

        RecommendBookBean book;

        public BookViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(RecommendBookBean book) {
            this.book = book;
            mAuthor.setText(book.getAuthorname());
            ImageLoadUtils.loadCenterCropImage(book.getCover(), mBookCover);
            // The keyword is trimmed before the emptiness check, so a keyword of only spaces
            // highlights nothing.
            String keyword = SearchBookListAdapter.this.keyword.trim();
            String title = book.getTitle();
            SpannableStringBuilder style = new SpannableStringBuilder(title);
            if(!TextUtils.isEmpty(keyword)){
                // The search is case-sensitive, and each new search starts at the end of the
                // previous match, so matches never overlap. For title "abcab" and keyword "ab",
                // the spans are 0–2 and 3–5; "aaa" with "aa" gives only 0–2. The loop ends when
                // indexOf returns -1.
                int indexHighlighStart = title.indexOf(keyword);
                int indexHighlighEnd = indexHighlighStart + keyword.length();
                while (indexHighlighStart != -1) {
                    //设置高亮
                    style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.global_blue)), indexHighlighStart, indexHighlighEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    indexHighlighStart = title.indexOf(keyword, indexHighlighEnd);
                    indexHighlighEnd = indexHighlighStart + keyword.length();
                }
            }
            mTitle.setText(style);

        }

        /**
         * Runs through the binding class's click listener and sends the book stored by the latest
         * bind call to the listener.
         */
        @OnClick(R.id.search_item_layout)
        void selectBook() {
            listener.onBookSelected(book);
        }
    }


    public interface OnBookSelectListener {
        void onBookSelected(RecommendBookBean book);
    }
}
