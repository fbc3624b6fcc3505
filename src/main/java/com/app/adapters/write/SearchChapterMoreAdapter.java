/*
 * Lists the chapter search results for one keyword below a header row, on top of LoadMoreAdapter's
 * own rows. Position 0 is always the header, which shows a title built from the quoted keyword.
 * Type 0 rows are chapters: every case-insensitive keyword match in the title is coloured, and the
 * icon follows the single status given to the constructor. Any other view type is created and
 * bound by the base class. Row taps reach a ChapterClickListener, which is attached while rows are
 * bound.
 */
package com.app.adapters.write;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.adapters.LoadMoreAdapter;
import com.app.beans.write.ChapterListItem;
import com.ixlefen.authorapp.R;

import java.util.List;
import java.util.Locale;

public class SearchChapterMoreAdapter extends LoadMoreAdapter<ChapterListItem> {

    private ChapterClickListener chapterClickListener;
    private String             title;
    private String             keyword;
    /**
     * One status value is used for every row's icon; it is not read per item.
     */
    private int                status;

    public SearchChapterMoreAdapter(Activity activity, List<ChapterListItem> chapterListItems, String keyword, int status) {
        super(activity, chapterListItems, true, true);
        // The header text is built once. For example, the keyword ab gives "\"ab\"的全部搜索结果".
        title = "\"" + keyword + "\"" + "的全部搜索结果";
        this.keyword = keyword;
        this.status = status;
    }

    public interface ChapterClickListener {

        void onChapterClick(ChapterListItem chapterListItem);
    }


    /**
     * Position 0 gets the header type whatever the item count. All other positions use the base
     * adapter's types.
     */
    @Override public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        } else {
            return super.getItemViewType(position);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The base bind runs first for every holder. Chapter and header holders are then bound
        // here; any other holder type is left to the base class alone.
        super.onBindViewHolder(holder, position);
        if (holder instanceof ChapterViewHolder) {
            ChapterViewHolder chapterViewHolder = (ChapterViewHolder) holder;
            // A chapter row reads items at the same index as its adapter position.
            ChapterListItem chapterListItem = (ChapterListItem) items.get(position);
            chapterViewHolder.bind(chapterListItem);
        } else if (holder instanceof HeadViewHolder) {
            HeadViewHolder headViewHolder = (HeadViewHolder) holder;
            headViewHolder.bind();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new SearchChapterMoreAdapter.ChapterViewHolder(inflater.inflate(R.layout.item_chapter_search, parent, false));
        } else if (viewType == 1) {
            return new SearchChapterMoreAdapter.HeadViewHolder(inflater.inflate(R.layout.view_search_chapter_head, parent, false));
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    public void setOnChapterClickListener(ChapterClickListener chapterClickListener) {
        this.chapterClickListener = chapterClickListener;

    }

    class ChapterViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_section)
        ImageView  ivSection;
        @BindView(R.id.tv_chapter_title)
        TextView mTvChapterTitle;

        public ChapterViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(ChapterListItem chapterListItem) {
            // The keyword and title are both lowered with Locale.ROOT, so matching ignores case
            // the same way whatever the device locale. The spans are then placed on the
            // original-case text held by style.
            String value = keyword.toLowerCase(Locale.ROOT);
            String title = chapterListItem.getChapterTitle()
                    .toLowerCase(Locale.ROOT);
            int start = -1;
            SpannableStringBuilder style = new SpannableStringBuilder(chapterListItem.getChapterTitle());
            // An empty keyword skips highlighting. Without this check, indexOf of an empty string
            // would return the same offset again and again, because start + 0 never moves.
            if(!TextUtils.isEmpty(value)){
                // Matches are found left to right, and each search resumes after the end of the
                // previous match, so overlapping matches are not coloured. For example, "aa" in
                // "aaa" colours offsets 0–2; the next search from 2 returns -1.
                start = title.indexOf(value);
                while (start != -1) {
                    style.setSpan(new ForegroundColorSpan(activity.getResources().getColor(com.zhihu.matisse.R.color.global_blue)), start, start + value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    start = title.indexOf(value, start + value.length());
                }
            }
            mTvChapterTitle.setText(style);
            // The click listener is attached at bind time. A listener set after rows are bound
            // only takes effect once those rows are bound again.
            if (SearchChapterMoreAdapter.this.chapterClickListener != null) {
                itemView.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SearchChapterMoreAdapter.this.chapterClickListener.onChapterClick(chapterListItem);
                            }
                        }
                );

            }
            // 1: published, 2: draft, 3: deleted
            switch (status) {
                // Any status other than these three leaves the icon as it is.
                case 1:
                    ivSection.setImageResource(R.drawable.ic_document_published);
                    break;
                case 2:
                    ivSection.setImageResource(R.drawable.ic_document_draft);
                    break;
                case 3:
                    ivSection.setImageResource(R.drawable.ic_document_deleted);
                    break;
            }

        }
    }

    class HeadViewHolder extends RecyclerView.ViewHolder {

        TextView tvFollow;

        public HeadViewHolder(View itemView) {
            super(itemView);
            tvFollow = itemView.findViewById(R.id.tv_follow);

        }

        public void bind() {
            tvFollow.setText(title);
        }

    }
}
