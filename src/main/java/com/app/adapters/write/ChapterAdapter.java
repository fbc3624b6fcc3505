/*
 * Renders a flat list of draft chapters for a ListView, one row per Chapter. The adapter keeps its
 * own list. setChapters fills it, and removeChapter and updateChapter edit it in place; each of
 * them calls notifyDataSetChanged so the list redraws. getView reuses rows through a view holder
 * and clears their texts. bindChapterStatus then sets the state label, time text, time color and
 * bolding, and getView writes the volume/type/word-count line and the title last.
 */
package com.app.adapters.write;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.beans.write.Chapter;
import com.app.utils.MiscUtils;
import com.app.utils.TimeUtils;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

public class ChapterAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Rows live in this adapter-owned list; setChapters copies into it, while getChapters hands
     * out the live list itself.
     */
    private List<Chapter> mChapters = new ArrayList();

    class ChapterViewHolder {
        TextView attributeView;
        TextView infoView;
        TextView stateView;
        TextView updateTimeView;
        ImageView timeIcon;

        ChapterViewHolder() {
        }

        /**
         * Run on every reused row before binding, so text left from the previous chapter is
         * emptied even where a branch writes nothing; visibilities are not reset here.
         */
        public void clearTexts() {
            this.stateView.setText("");
            this.infoView.setText("");
            this.attributeView.setText("");
            this.updateTimeView.setText("");
        }
    }

    public ChapterAdapter(Context c) {
        this.mContext = c;
    }

    public List<Chapter> getChapters() {
        return this.mChapters;
    }

    /**
     * getChapterState 1 shows the unsynced label, 2 and 3 the conflict label, and 4 or any other
     * value sets no label text. In cases 1 and 4/default, a chapter with a publish time and status
     * 5 shows the clock icon and its publish time via formatRelativeDayTime, colored #3981E6 and
     * bold. Otherwise it shows the update time via formatMonthDayTime in #8592A6, not bold.
     * timeWindow is updateTimeView's own paint, so setFakeBoldText changes that view.
     */
    private void bindChapterStatus(Chapter chapter, ChapterViewHolder tag, TextPaint timeWindow) {
        switch (chapter.getChapterState()) {
            case 1:
                tag.stateView.setText("未同步");
                boolean isVipContent = !MiscUtils.isEmptyOrNull(chapter.getPublishTime()) && chapter.getStatus() == 5;
                tag.timeIcon.setVisibility(isVipContent ? View.VISIBLE : View.GONE);
                tag.stateView.setVisibility(View.VISIBLE);
                tag.updateTimeView.setText(isVipContent ? TimeUtils.formatRelativeDayTime(chapter.getPublishTime()) : TimeUtils.formatMonthDayTime(chapter.getUpdateTime()));
                tag.updateTimeView.setTextColor(isVipContent ? Color.parseColor("#3981E6") : Color.parseColor("#8592A6"));
                timeWindow.setFakeBoldText(isVipContent);
                return;
            case 2:
            case 3:
                tag.stateView.setText("有冲突");
                tag.timeIcon.setVisibility(View.GONE);
                tag.stateView.setVisibility(View.VISIBLE);
                tag.updateTimeView.setText(TimeUtils.formatMonthDayTime(chapter.getUpdateTime()));
                tag.updateTimeView.setTextColor(Color.parseColor("#8592A6"));
                timeWindow.setFakeBoldText(false);
                return;
            case 4:
            default:
                boolean isTimedPublish = !MiscUtils.isEmptyOrNull(chapter.getPublishTime()) && chapter.getStatus() == 5;
                tag.timeIcon.setVisibility(isTimedPublish ? View.VISIBLE : View.GONE);
                tag.updateTimeView.setText(isTimedPublish ? TimeUtils.formatRelativeDayTime(chapter.getPublishTime()) : TimeUtils.formatMonthDayTime(chapter.getUpdateTime()));
                tag.updateTimeView.setTextColor(isTimedPublish ? Color.parseColor("#3981E6") : Color.parseColor("#8592A6"));
                timeWindow.setFakeBoldText(isTimedPublish);
                return;
        }
    }

    /**
     * A null list keeps the current rows but still triggers a redraw.
     */
    public void setChapters(List<Chapter> chapters) {
        if (chapters != null) {
            this.mChapters.clear();
            this.mChapters.addAll(chapters);
        }
        notifyDataSetChanged();
    }

    /** Drops the row of this chapter (the same local row id) and redraws. */
    public void removeChapter(Chapter chapter) {
        // Walks backwards so a removal does not shift entries not yet visited; every matching row
        // goes, e.g. ids [7, 3, 7] with id 7 leave [3].
        for (int i = mChapters.size() - 1; i >= 0; i--) {
            if (mChapters.get(i).getId() == chapter.getId()) {
                mChapters.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    /** Puts the chapter in place of the row with its local row id and redraws. */
    public void updateChapter(Chapter chapter) {
        // Every matching row is replaced, not just the first; an id not in the list changes
        // nothing, though the list still redraws.
        for (int i = 0; i < mChapters.size(); i++) {
            if (mChapters.get(i).getId() == chapter.getId()) {
                mChapters.set(i, chapter);
            }
        }
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.mChapters != null ? this.mChapters.size() : 0;
    }

    public Object getItem(int position) {
        return this.mChapters.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        ChapterViewHolder viewHolder;
        Chapter chapter = this.mChapters.get(position);
        String volDesc;
        // A null convertView means a fresh row: inflate it and cache its children in a new holder
        // stored as its tag; otherwise reuse that holder.
        if (convertView == null) {
            viewHolder = new ChapterViewHolder();
            itemView = LayoutInflater.from(this.mContext).inflate(R.layout.fragment_list_chapter_item2, null);
            viewHolder.infoView = (TextView) itemView.findViewById(R.id.tv_manuscript_item_info);
            viewHolder.timeIcon = (ImageView) itemView.findViewById(R.id.tv_manuscript_item_time);
            viewHolder.stateView = (TextView) itemView.findViewById(R.id.tv_manuscript_state);
            viewHolder.updateTimeView = (TextView) itemView.findViewById(R.id.tv_manuscript_item_updatetime);
            viewHolder.attributeView = (TextView) itemView.findViewById(R.id.tv_manuscript_item_attribute);
            itemView.setTag(viewHolder);
        } else {
            itemView = convertView;
            viewHolder = (ChapterViewHolder) convertView.getTag();
            viewHolder.clearTexts();
        }
        bindChapterStatus(chapter, viewHolder, viewHolder.updateTimeView.getPaint());
        // A sort of 0 or below shows the chapter's own volume title, or the fixed no-volume text
        // when that is empty or null; a positive sort, e.g. 3, gives 第 +
        // MiscUtils.toChineseNumeral(3) + 卷.
        if (chapter.getVolumeSort() <= 0)
            volDesc=!MiscUtils.isEmptyOrNull(chapter.getVolShowTitle())?chapter.getVolShowTitle():"暂无分卷信息";
        else
            volDesc = "第" + MiscUtils.toChineseNumeral(chapter.getVolumeSort()) + "卷";
        // getChapterTypeName yields a string resource id resolved through the context; the line
        // reads volume | type | word count 字.
        viewHolder.attributeView.setText(volDesc+" | " + this.mContext.getResources().getString(chapter.getChapterTypeName()) +" | "+chapter.getActualWords()+ " 字");
        viewHolder.infoView.setText(chapter.getChapterTitle());
        return itemView;
    }
}
