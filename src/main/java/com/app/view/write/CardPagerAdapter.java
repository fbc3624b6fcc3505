/*
 * Binds a list of Novel objects to book cards in a ViewPager, one card per entry. instantiateItem
 * takes a view from a small recycle pool or inflates view_pager_item_book, then fills in the
 * title, status, cover and badges. It also wires every clickable part to the single
 * OnCardClickListener along with the card's position. destroyItem returns the view to the pool
 * through positionViews, which maps each position to its current view. notifyDataSetChanged arms a
 * counter so that getItemPosition answers POSITION_NONE for the next getCount() calls, which makes
 * the ViewPager rebuild the cards after setNovels or replaceNovel.
 */
package com.app.view.write;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.appcompat.widget.AppCompatTextView;

import com.app.beans.write.Novel;
import com.app.report.EventTracker;
import com.app.utils.ImageLoadUtils;
import com.app.utils.ShapeUtils;
import com.app.view.RoundCornerImageView;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

public class CardPagerAdapter extends PagerAdapter {

    public Context context;
    /**
     * Holds each card's container view by position, written in instantiateItem.
     */
    private List<RelativeLayout> cardLayouts;
    public List<Novel> novels;
    /**
     * 点击事件监听
     */
    OnCardClickListener clickListener;

    /**
     * Maps each position to the view last created for it; instantiateItem overwrites the entry and
     * destroyItem reads it, so destroyItem never uses its object argument.
     */
    private SparseArray<View> positionViews = new SparseArray<>();

    /**
     * Views taken out of the pager and waiting to be rebound; recycleView adds each view at most
     * once.
     */
    private List<View> recycledViews = new ArrayList<>();

    /**
     * Gives null when the list is null or empty or pos is at or past its size; otherwise returns
     * the entry at pos.
     */
    public Novel getNovel(int pos) {
        if (novels != null && novels.size() > 0) {
            if (pos < novels.size()) {
                return novels.get(pos);
            }
        }
        return null;
    }

    /**
     * Uses convertView when one is given; with null it inflates a card with no parent, and
     * instantiateItem adds it to the container. pos is not used here.
     */
    protected View reuseOrInflate(View convertView, int pos) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_pager_item_book, null);
        }
        return convertView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is found by position, so the pool receives whatever instantiateItem last stored
        // for this position.
        View view = positionViews.get(position);
        recycleView(view);
        container.removeView(view);
    }

    @Override
    public int getCount() {
        return novels.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the card view itself as the key object, so an identity check is
        // enough.
        return arg0 == arg1;
    }

    /**
     * Number of upcoming getItemPosition calls that must still answer POSITION_NONE;
     * notifyDataSetChanged sets it.
     */
    private int pendingFullRefresh = 0;

    @Override
    public int getItemPosition(Object object) {
        // Example: with 3 novels, notifyDataSetChanged sets 3, so the next three calls return -2
        // and each card is destroyed and rebuilt; the fourth call falls through to the default,
        // which keeps items where they are.
        if (pendingFullRefresh > 0) {
            pendingFullRefresh--;
            // POSITION_NONE
            return -2;
        } else
            return super.getItemPosition(object);
    }

    /**
     * Takes the first pooled view and removes it from the pool, or returns null when the pool is
     * empty so the caller inflates a new one.
     */
    private View pollRecycledView() {
        View result = null;
        for (View view : recycledViews) {
            result = view;
            break;
        }
        if (result != null) {
            recycledViews.remove(result);
        }
        return result;
    }

    private void recycleView(View view) {
        if (!recycledViews.contains(view)) {
            recycledViews.add(view);
        }
    }

    /**
     * 实例对象
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // A recycled view keeps the listeners and visibilities of the novel it showed before, so
        // every field below is set on every bind; any new per-card state must be set in every
        // branch of its condition.
        View view = reuseOrInflate(pollRecycledView(), position);
        // Covers a subclass whose reuseOrInflate override returns null.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.view_pager_item_book, null);
        }
        positionViews.put(position, view);
        container.addView(view);

        // novels must hold an entry at position; the ViewPager only asks for positions below
        // getCount().
        Novel novel = novels.get(position);

        RelativeLayout rlBookCardContainer = (RelativeLayout) view.findViewById(R.id.cardView);

        ShapeUtils.setRoundRectBackground(rlBookCardContainer, 0, 4,
                R.color.white, R.color.white);

        // Each lambda captures this bind's position, so the listener gets the position of the
        // tapped card; every handler calls onItemClick, and the listener tells targets apart by
        // the view it receives.
        rlBookCardContainer.setOnClickListener(v -> notifyCardClick(position, v));

        AppCompatTextView tvBookTitle = (AppCompatTextView) view.findViewById(R.id.tv_book_title);
        tvBookTitle.setText(novel.getTitle());

        TextView tvStatus = (TextView) view.findViewById(R.id.tv_book_status);
        tvStatus.setText(novel.getStatusTextNew());

        //编辑章节
        TextView tvEditChapter = (TextView) view.findViewById(R.id.tv_book_edit_chapter);
        tvEditChapter.setOnClickListener(v -> notifyEditChapterClick(position, v));

        //图片
        ImageView ivBookCoverLt21 = (RoundCornerImageView) view.findViewById(R.id.iv_book_cover_lt_21);
        ivBookCoverLt21.setVisibility(View.VISIBLE);
        ImageLoadUtils.loadCenterCropImage(novel.getCoverUrl(), ivBookCoverLt21);

        ImageView ivDialog = (ImageView) view.findViewById(R.id.iv_dialog);
        // The dialog icon is hidden on every bind.
        ivDialog.setVisibility(View.GONE);

        ImageView ivPreviewCollection = (ImageView) view.findViewById(R.id.iv_preview_collection);
        ivPreviewCollection.setVisibility(novel.isPreCollection() ? View.VISIBLE : View.GONE);

        ImageView ivActiveBg = (ImageView) view.findViewById(R.id.iv_badge_book);
        // The badge shows only when getIsInArtcle() returns exactly 1.
        ivActiveBg.setVisibility(novel.getIsInArtcle() == 1 ? View.VISIBLE : View.GONE);

        //最近编辑
        LinearLayout llLatestEdit = (LinearLayout) view.findViewById(R.id.ll_latest_editor);
        StringBuffer sb = new StringBuffer();
        sb.append("最近编辑: ");
        // A null or empty latest chapter title hides the row. The text is still set, to the prefix
        // alone, so a recycled view never shows an earlier novel's chapter.
        if (novel.getLatelyChaptertitle() != null && !novel.getLatelyChaptertitle().equals("")) {
            sb.append(novel.getLatelyChaptertitle());
            llLatestEdit.setVisibility(View.VISIBLE);

            // The event is reported on each bind of a card that shows this row, not on a tap.
            EventTracker.trackClick("ZJ_326_A4");
        } else {
            llLatestEdit.setVisibility(View.GONE);
        }
        TextView tvLatestEditorTitle = (TextView) view.findViewById(R.id.tv_latest_editor_title);
        tvLatestEditorTitle.setText(sb.toString());

        LinearLayout llStatistic = (LinearLayout) view.findViewById(R.id.ll_statistic);
        LinearLayout llComment = (LinearLayout) view.findViewById(R.id.ll_comment);
        LinearLayout llMore = (LinearLayout) view.findViewById(R.id.ll_more);

        RelativeLayout rlBookSetting1 = (RelativeLayout) view.findViewById(R.id.rl_book_setting_container_1);
        LinearLayout llBookSetting2 = (LinearLayout) view.findViewById(R.id.ll_book_setting_container_2);
        // Exactly one of the two setting rows is visible: the statistics, comment and more row, or
        // the single settings row.
        if (novel.isShowStatisticsComment()) {
            rlBookSetting1.setVisibility(View.VISIBLE);
            llBookSetting2.setVisibility(View.GONE);

            EventTracker.trackClick("ZJ_326_A5");
            EventTracker.trackClick("ZJ_326_A6");
        } else {
            rlBookSetting1.setVisibility(View.GONE);
            llBookSetting2.setVisibility(View.VISIBLE);
        }

        //状态
        LinearLayout llBookStatus = (LinearLayout) view.findViewById(R.id.ll_book_status);
        llBookStatus.setOnClickListener(v -> notifyStatusClick(position, v));
        //状态为50时无箭头且不可点击
        ImageView ivSkipIcon = (AppCompatImageView) view.findViewById(R.id.iv_skip_icon);
        // setClickable runs after setOnClickListener above, which turns clickability back on;
        // swapping the order would leave the row clickable at 50. Any other status restores both
        // the arrow and clicks, which a recycled view needs.
        if (novel.getStatusNew() == 50) {
            ivSkipIcon.setVisibility(View.GONE);
            llBookStatus.setClickable(false);
        } else {
            ivSkipIcon.setVisibility(View.VISIBLE);
            llBookStatus.setClickable(true);
        }

        llLatestEdit.setOnClickListener(v -> notifyLatestEditorClick(position, v));
        llStatistic.setOnClickListener(v -> notifyStatisticClick(position, v));
        llComment.setOnClickListener(v -> notifyCommentClick(position, v));
        llMore.setOnClickListener(v -> notifyMoreClick(position, v));
        llBookSetting2.setOnClickListener(v -> notifySettingClick(position, v));

        cardLayouts.set(position, rlBookCardContainer);

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Set before super, because the ViewPager calls getItemPosition during super's refresh and
        // must see the counter.
        pendingFullRefresh = getCount();
        super.notifyDataSetChanged();
    }


    /**
     * All eight notify methods behave the same way: they pass the tapped view and the card
     * position to clickListener when one is set, and do nothing otherwise.
     */
    private void notifyCardClick(int position, View view) {
        if (clickListener != null) clickListener.onItemClick(view, position);
    }

    private void notifyEditChapterClick(int position, View view) {
        if (clickListener != null) clickListener.onItemClick(view, position);
    }

    private void notifyStatusClick(int position, View view) {
        if (clickListener != null) clickListener.onItemClick(view, position);
    }

    private void notifyLatestEditorClick(int position, View view) {
        if (clickListener != null) clickListener.onItemClick(view, position);
    }

    private void notifyStatisticClick(int position, View view) {
        if (clickListener != null) clickListener.onItemClick(view, position);
    }

    private void notifyCommentClick(int position, View view) {
        if (clickListener != null) clickListener.onItemClick(view, position);
    }

    private void notifyMoreClick(int position, View view) {
        if (clickListener != null) clickListener.onItemClick(view, position);
    }

    private void notifySettingClick(int position, View view) {
        if (clickListener != null) clickListener.onItemClick(view, position);
    }


    public interface OnCardClickListener {

        /**
         * 点击第几个card
         */
        void onItemClick(View view, int position);
    }

    /**
     * 构造方法
     */
    public CardPagerAdapter(Context pContext, List<Novel> pNovels) {
        this.context = pContext;

        cardLayouts = new ArrayList<>();
        // Fills cardLayouts with one null per novel, so that cardLayouts.set in instantiateItem
        // works for every index below the novel count.
        for (int i = 0; i < pNovels.size(); i++) {
            cardLayouts.add(null);
        }

        // The list is stored, not copied, so replaceNovel edits the caller's list.
        novels = pNovels;
    }

    /**
     * 重新设置数据
     */
    public void setNovels(List<Novel> pNovels) {
        // Only swaps the data; the caller must then call notifyDataSetChanged for the pager to
        // rebuild its cards.
        cardLayouts = new ArrayList<>();
        for (int i = 0; i < pNovels.size(); i++) {
            cardLayouts.add(null);
        }
        this.novels = pNovels;
    }

    public void setClickListener(OnCardClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * 单个更新某一项
     */
    public void replaceNovel(Novel pNovel, int itemPos) {
        // itemPos must lie in 0..size-1 and the list must allow remove and add; afterwards the
        // whole pager refreshes, not only this card.
        novels.remove(itemPos);
        novels.add(itemPos, pNovel);

        notifyDataSetChanged();
    }

}
