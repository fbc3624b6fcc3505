/*
 * Lists an author's novels on top of LoadMoreAdapter, with a footer row from the base class at the
 * last position. Book rows show cover, title, category with status, and word count. Tapping a book
 * row opens the novel's turn URL in a web view. createDiffCallback supplies a DiffUtil callback
 * that matches novels by cbid and compares the same five fields a row displays.
 */
package com.app.adapters.me;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.activity.base.BaseWebViewActivity;
import com.app.adapters.LoadMoreAdapter;
import com.app.beans.me.AuthorNovelModel;
import com.app.beans.me.MultiTypeModel;
import com.app.main.discover.viewholder.DefaultViewHolderFooter;
import com.app.utils.ImageLoader;
import com.app.utils.Logger;
import com.ixlefen.authorapp.R;

import java.util.List;

/**
 * 作家作品
 */
public class AuthorNovelListAdapter extends LoadMoreAdapter<AuthorNovelModel> {

    public AuthorNovelListAdapter(Activity activity, List<AuthorNovelModel> data) {
        super(activity, data, false, true);
    }

    @Override
    public int getItemViewType(int position) {
        // With a null or empty list every position reports the book-row type (0); otherwise the
        // last position is the footer (-1) and the rest are book rows.
        if (dataList == null || dataList.size() <= 0) {
            return 0;
        } else {
            return position == getItemCount() - 1 ? -1 : 0;
        }
    }

    @Override
    public DiffUtil.Callback createDiffCallback(List<MultiTypeModel> data, List<MultiTypeModel> newData) {
        return new AuthorNovelDiffCallback(data, newData);
    }

    class AuthorNovelDiffCallback extends DiffUtil.Callback {

        List<MultiTypeModel> oldList;
        List<MultiTypeModel> newList;

        public AuthorNovelDiffCallback(List<MultiTypeModel> oldList, List<MultiTypeModel> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return oldList == null ? 0 : oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList == null ? 0 : newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Items of different types never match. Among type-0 items only AuthorNovelModel
            // entries are compared, by cbid. Every other type counts as a different item, so
            // DiffUtil replaces it rather than updating it.
            if (oldList.get(oldItemPosition).getItemType() != newList.get(newItemPosition).getItemType())
                return false;
            switch (oldList.get(oldItemPosition).getItemType()) {
                case 0:
                    if (!(oldList.get(oldItemPosition) instanceof AuthorNovelModel)) return false;
                    AuthorNovelModel oldModel = (AuthorNovelModel) oldList.get(oldItemPosition);
                    AuthorNovelModel newModel = (AuthorNovelModel) newList.get(newItemPosition);
                    Logger.d("AuthorNovelListAdapter", "item same old =" + oldModel.getCbid() + ", new =" + newModel.getCbid());
                    // cbid on the old model must be non-null, since equals is called on it.
                    return oldModel.getCbid().equals(newModel.getCbid());
                default:
                    return false;
            }
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // DiffUtil calls this only for pairs that areItemsTheSame accepted, so both entries
            // are AuthorNovelModel here.
            AuthorNovelModel oldModel = (AuthorNovelModel) oldList.get(oldItemPosition);
            AuthorNovelModel newModel = (AuthorNovelModel) newList.get(newItemPosition);
            String oldCoverurl = oldModel.getCoverurl();
            String newCoverurl = newModel.getCoverurl();
            String oldBookTitle = oldModel.getBookTitle();
            String newBookTitle = newModel.getBookTitle();
            String oldBookCategoryName = oldModel.getBookCategoryName();
            String newBookCategoryName = newModel.getBookCategoryName();
            String oldBookStatusFlag = oldModel.getBookStatusFlag();
            String newBookStatusFlag = newModel.getBookStatusFlag();
            String oldBookWorlds = oldModel.getBookWorlds();
            String newBookWorlds = newModel.getBookWorlds();
            // Compares exactly the fields that bind displays; all five must be non-null on the old
            // model because equals is called on them.
            return oldCoverurl.equals(newCoverurl)
                    && oldBookTitle.equals(newBookTitle)
                    && oldBookCategoryName.equals(newBookCategoryName)
                    && oldBookStatusFlag.equals(newBookStatusFlag)
                    && oldBookWorlds.equals(newBookWorlds);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Type 0 inflates a book row, and -1 asks the base class for its footer holder.
        switch (viewType) {
            case 0:
                viewHolder = new AuthorBookViewHolder(inflater.inflate(R.layout.list_item_homepage_novel, parent, false));
                break;
            case -1:
                viewHolder = createFooterViewHolder();
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Logger.d("AuthorNovelListAdapter", "on bind ,position =" + position);
        if (holder instanceof AuthorBookViewHolder) {
            AuthorBookViewHolder authorBookViewHolder = (AuthorBookViewHolder) holder;
            authorBookViewHolder.bind((AuthorNovelModel) dataList.get(position));
        } else {
            // Every holder that is not a book row is cast to DefaultViewHolderFooter, so
            // createFooterViewHolder must return that type.
            DefaultViewHolderFooter footer = (DefaultViewHolderFooter) holder;
            bindFooterViewHolder(footer);
        }
    }



    class AuthorBookViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_book_cover_content)
        ImageView mIvCover;
        @BindView(R.id.tv_book_title)
        TextView mTvBookTitle;
        @BindView(R.id.tv_book_attr)
        TextView mTvBookAttr;
        @BindView(R.id.tv_book_words_num)
        TextView mTvBookWordsNum;

        AuthorNovelModel novel;

        private AuthorBookViewHolder(View itemView) {
            super(itemView);
            // Binds the annotated fields and the click on search_item_layout through the
            // AuthorBookViewHolder_ViewBinding class.
            ButterKnife.bind(this, itemView);
        }

        private void bind(AuthorNovelModel novel) {
            // Kept so gotoBookDetail can read the turn URL of whichever novel this holder last
            // displayed.
            this.novel = novel;
            ImageLoader.loadImage(context, novel.getCoverurl(), mIvCover);
            mTvBookTitle.setText(novel.getBookTitle());
            // Category and status share one line: category "Fantasy" with status "Ongoing" shows
            // as "Fantasy · Ongoing".
            String attr = novel.getBookCategoryName() + " · " + novel.getBookStatusFlag();
            mTvBookAttr.setText(attr);
            mTvBookWordsNum.setText(novel.getBookWorlds());
        }

        @OnClick(R.id.search_item_layout) void gotoBookDetail() {
            // Opens the novel's turn URL in BaseWebViewActivity under the "url" extra; a click
            // before any bind would find novel null.
            Intent intent = new Intent(context, BaseWebViewActivity.class);
            intent.putExtra("url", novel.getTurnUrl());
            context.startActivity(intent);
        }
    }
}
