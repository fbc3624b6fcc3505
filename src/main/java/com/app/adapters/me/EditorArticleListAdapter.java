/*
 * Shows a paged list of editor articles whose last row is a load-more footer, built on
 * LoadMoreAdapter, which supplies items, inflater, activity and the footer helpers.
 * getItemViewType marks the last row as type -1 once items exist. onCreateViewHolder builds an
 * article holder for type 0 and a footer holder for type -1, and onBindViewHolder dispatches on
 * the holder's class. ArticleDiffCallback is handed out through createDiffCallback to compare old
 * and new lists by article id and by the fields a row shows.
 */
package com.app.adapters.me;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.activity.base.BaseWebViewActivity;
import com.app.adapters.LoadMoreAdapter;
import com.app.beans.me.EditorArticleModel;
import com.app.beans.me.MultiTypeModel;
import com.app.main.discover.viewholder.DefaultViewHolderFooter;
import com.app.utils.ImageLoadUtils;
import com.app.utils.Logger;
import com.app.view.MediumTextView;
import com.app.view.RCView.RCImageView;
import com.ixlefen.authorapp.R;

import java.util.List;

public class EditorArticleListAdapter extends LoadMoreAdapter<EditorArticleModel> {

    public EditorArticleListAdapter(Activity activity, List<EditorArticleModel> articles) {
        super(activity, articles, false, true);
    }

    @Override
    public DiffUtil.Callback createDiffCallback(List<MultiTypeModel> oldList, List<MultiTypeModel> newList) {
        return new ArticleDiffCallback(oldList, newList);
    }

    @Override
    public int getItemViewType(int position) {
        // The last row is the load-more footer
        if (items != null && items.size() > 0 && position == getItemCount() - 1) {
            // If getItemCount returns 6, position 5 is the footer and positions 0 to 4 are
            // articles, and with no items every position is type 0.
            return -1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Logger.info("EditorArticleListAdapter", "on bind ,position =" + position);
        // Dispatch is by holder class rather than view type, and any holder that is not an article
        // holder is cast to DefaultViewHolderFooter.
        if (holder instanceof EditorArticleViewHolder) {
            ((EditorArticleViewHolder) holder).bind((EditorArticleModel) items.get(position));
        } else {
            bindDefaultFooter((DefaultViewHolderFooter) holder);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The two cases match the only values getItemViewType returns.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                viewHolder = new EditorArticleViewHolder(inflater.inflate(R.layout.list_item_homepage_article, parent, false));
                break;
            case -1:
                viewHolder = createFooterViewHolder(parent);
                break;
        }
        return viewHolder;
    }



    class EditorArticleViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_article_title)
        MediumTextView mTvTitle;

        @BindView(R.id.tv_article_attr)
        TextView mTvAttr;

        @BindView(R.id.tv_article_num)
        TextView mTvNum;

        @BindView(R.id.iv_article_cover)
        RCImageView mIvArticleCover;

        /**
         * This id comes from com.ixlefen.allavo.R, unlike the other bindings, which use the app's
         * R.
         */
        @BindView(com.ixlefen.allavo.R.id.container)
        ConstraintLayout mContainer;


        private EditorArticleViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Runs on every bind and replaces the earlier click listener, so a recycled row opens the
         * article it currently shows.
         */
        private void bind(EditorArticleModel currentArticle) {

            // ic_placeholder_article is passed as the image resource that goes with the little
            // cover URL.
            ImageLoadUtils.loadCenterCropImageWithRes(currentArticle.getLittle_cover(), mIvArticleCover,
                    R.drawable.ic_placeholder_article);

            mTvTitle.setText(currentArticle.getTitle());
            mTvAttr.setText(currentArticle.getArticletype());
            mTvNum.setText(currentArticle.getArticleDesc());

            mContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // activity comes from the base class, and the article URL is passed under the
                    // "url" extra.
                    Intent intent = new Intent(activity, BaseWebViewActivity.class);
                    intent.putExtra("url", currentArticle.getArticleUrl());
                    activity.startActivity(intent);
                }
            });
        }
   }


    /**
     * Compares two snapshots of MultiTypeModel items for DiffUtil, matching rows by type and caid
     * and then checking the displayed fields.
     */
    class ArticleDiffCallback extends DiffUtil.Callback {
        List<MultiTypeModel> oldList;
        List<MultiTypeModel> newList;

        public ArticleDiffCallback(List<MultiTypeModel> oldList, List<MultiTypeModel> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            // A null list counts as empty, so diffing from or to null reports every row as
            // inserted or removed.
            return oldList == null ? 0 : oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList == null ? 0 : newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Items of different types, such as an article and some other model type, are never
            // the same item.
            if (oldList.get(oldItemPosition).getItemType() != newList.get(newItemPosition).getItemType()) {
                return false;
            }

            // Only type-0 entries that are EditorArticleModel are matched by caid. Everything else
            // counts as different, including two entries of any other type, so those are removed
            // and reinserted rather than kept.
            if (oldList.get(oldItemPosition).getItemType() == 0) {
                if (oldList.get(oldItemPosition) instanceof EditorArticleModel) {
                    EditorArticleModel oldItem = (EditorArticleModel) oldList.get(oldItemPosition);
                    EditorArticleModel newItem = (EditorArticleModel) newList.get(newItemPosition);
                    Logger.info("EditorArticleListAdapter","item same old =" + oldItem.getCaid() + ", new =" + newItem.getCaid());
                    // caid is compared with equals, so the old item's caid must not be null.
                    return oldItem.getCaid().equals(newItem.getCaid());
                } else {
                    return false;
                }
            }

            return false;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // DiffUtil calls this only after areItemsTheSame returned true, which here happens
            // only for two EditorArticleModel entries, so these casts hold.
            EditorArticleModel oldItem = (EditorArticleModel) oldList.get(oldItemPosition);
            EditorArticleModel newItem = (EditorArticleModel) newList.get(newItemPosition);

            String oldTitle = oldItem.getTitle();
            String newTitle = newItem.getTitle();
            String oldDesc = oldItem.getArticleDesc();
            String newDesc = newItem.getArticleDesc();
            String oldUrl = oldItem.getArticleUrl();
            String newUrl = newItem.getArticleUrl();
            String oldType = oldItem.getArticletype();
            String newType = newItem.getArticletype();
            String oldLittleCover = oldItem.getLittle_cover();
            String newLittleCover = newItem.getLittle_cover();

            // All five fields must be equal for the row to be left as it is. They are the four
            // shown by bind plus the URL used by the click handler, and a null field on the old
            // item throws.
            return oldTitle.equals(newTitle)
                    && oldDesc.equals(newDesc)
                    && oldUrl.equals(newUrl)
                    && oldType.equals(newType)
                    && oldLittleCover.equals(newLittleCover);
        }
    }

}
