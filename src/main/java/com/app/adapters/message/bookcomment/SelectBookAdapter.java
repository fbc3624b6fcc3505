/*
 * Shows a list of novels, each row with its cover, title and a check mark that appears only on the
 * novel whose CBID equals the selected novel's, and forwards row taps to a registered listener.
 * Callers supply the rows through setNovels and the choice through setSelectedNovel; neither call
 * redraws anything here, so rows reflect them when they are next bound. A tap passes the tapped
 * row view and that row's Novel to the listener.
 */
package com.app.adapters.message.bookcomment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.beans.write.Novel;
import com.app.utils.ImageLoadUtils;
import com.app.view.RoundCornerImageView;
import com.zhihu.matisse.R;

import java.util.ArrayList;
import java.util.List;

public class SelectBookAdapter extends RecyclerView.Adapter<SelectBookAdapter.ViewHolder> {

    private List<Novel> novels = new ArrayList<>();
    /**
     * Starts as an empty Novel so onBindViewHolder has something to compare CBIDs against before
     * any selection is set.
     */
    private Novel selectedNovel = new Novel();
    OnNovelClickListener listener;

    public interface OnNovelClickListener {
        void onNovelClick(View itemView, Novel novel);
    }

    public SelectBookAdapter(Context context) {
    }

    public void setOnNovelClickListener(OnNovelClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only the reference is stored; it is compared by CBID, not by identity, when rows are bound.
     */
    public void setSelectedNovel(Novel novel) {
        selectedNovel = novel;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(com.ixlefen.authorapp.R.id.iv_novel_cover)
        RoundCornerImageView ivNovelCover;

        @BindView(com.ixlefen.authorapp.R.id.tv_novel_title)
        TextView tvNovelTitle;

        @BindView(com.ixlefen.authorapp.R.id.iv_check)
        ImageView ivCheck;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Keeps the caller's list by reference and returns that same list; a null list gives zero rows
     * through getItemCount.
     */
    public List<Novel> setNovels(List<Novel> novels) {
        this.novels = novels;
        return this.novels;
    }

    /**
     * Taps are dropped while no listener is registered.
     */
    private void notifyNovelClick(Novel novel, View v) {
        if (listener != null) {
            listener.onNovelClick(v,novel);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(com.ixlefen.authorapp.R.layout.list_item_select_book,
                parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Novel novel = novels.get(position);
        ImageLoadUtils.loadCenterCropImageWithRes(novel.getCoverUrl(), holder.ivNovelCover, R.color.global_text_hint);
        holder.tvNovelTitle.setText(novel.getTitle());

        // Matching by CBID means a different Novel instance with the same CBID still gets the
        // check. Both visibility branches are needed because a recycled holder may still show the
        // mark from another row.
        if (novel.getCBID().equals(selectedNovel.getCBID())) {
            holder.ivCheck.setVisibility(View.VISIBLE);
        } else {
            holder.ivCheck.setVisibility(View.GONE);
        }

        // The lambda captures the Novel bound at this position, so the listener receives the novel
        // this row showed when it was bound.
        holder.itemView.setOnClickListener(v -> {
            notifyNovelClick(novel, v);
        });

    }

    @Override
    public int getItemCount() {
        return novels != null ? novels.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }
}
