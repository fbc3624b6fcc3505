/*
 * Shows a list of DialogChapterBean rows in a RecyclerView, with each row's text chosen by the
 * STATUS given at construction. replaceChapters refills the backing list. onCreateViewHolder
 * inflates one layout for every row, and onBindViewHolder passes each row to bindChapter.
 * bindChapter fills the title, state, time and subtitle views and wires the click and long-click
 * handlers, which read the listener fields at tap time, so setters called after binding still take
 * effect. Under NORMAL, the state label and time styling depend on the bean's dialog chapter state
 * and on whether a publish time exists together with status 5.
 */
package com.app.adapters.write.dialogchapter;

import android.graphics.Color;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.beans.write.DialogChapterBean;
import com.app.utils.DateUtils;
import com.app.utils.StringUtils;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

public class DialogChapterAdapter extends RecyclerView.Adapter {

    /**
     * Selects which branch of bindChapter fills a row: NORMAL and PUBLISHED build the subtitle
     * through bindSubtitle, while RECYCLED writes only a days-remaining text.
     */
    public enum STATUS{
        //普通
        NORMAL,
        PUBLISHED,
        //回收站
        RECYCLED
    }

    /**
     * Set once in the constructor and never changed, so one adapter instance serves one kind of
     * list.
     */
    private STATUS status;

    /**
     * Owned by the adapter: replaceChapters copies entries into it rather than keeping the
     * caller's list.
     */
    private List<DialogChapterBean> chapters = new ArrayList<>();

    OnItemClickListener itemClickListener;

    OnItemLongClickListener itemLongClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, DialogChapterBean item, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, DialogChapterBean item, int position);
    }

    public DialogChapterAdapter(STATUS status) {
        this.status = status;
    }

    /**
     * Clears and refills the internal list and returns that list, not the argument. No notify
     * method is called, so the caller must refresh the RecyclerView; an empty argument leaves zero
     * rows.
     */
    public List<DialogChapterBean> replaceChapters(List<DialogChapterBean>list){
        chapters.clear();
        chapters.addAll(list);
        return chapters;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public DialogChapterBean getChapter(int position) {
        return chapters.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChapterViewHolder chapterHolder = (ChapterViewHolder) holder;
        bindChapter(chapterHolder,position);
    }

    /**
     * position is captured by the click handlers below, so a tap reports the index the row had
     * when it was last bound, and getChapter re-reads the list with that index at tap time.
     */
    public void bindChapter(ChapterViewHolder holder,int position){
        DialogChapterBean chapterBean = chapters.get(position);

        // A title that StringUtils.isEmpty judges empty is replaced by a fixed placeholder title.
        holder.titleView.setText(
                !StringUtils.isEmpty(chapterBean.getChaptertitle()) ?
                        chapterBean.getChaptertitle() : "无标题章节");

        switch (status){
            case NORMAL:
                // The paint belongs to updateTimeView, so every state branch sets setFakeBoldText
                // explicitly; otherwise a recycled row could keep the bold flag from a previous
                // chapter.
                TextPaint tp = holder.updateTimeView.getPaint();
                // States 1 and the default share the publish-time styling and differ only in the
                // state label; states 2 and 3 produce identical output with the conflict label and
                // plain update time.
                switch (chapterBean.getDialogChapterState()){
                    case 1:
                        holder.stateView.setText("未同步");
                        // The publish-time look (icon, formatPublishTime, #3981E6, bold) applies
                        // only when publishtime is non-empty and getStatus() is 5, otherwise the
                        // update time is shown in #8592A6; e.g. status 5 with an empty publishtime
                        // still shows formatTime(updatetime), not bold.
                        holder.timeIcon.setVisibility(
                                !StringUtils.isEmpty(chapterBean.getPublishtime()) && chapterBean.getStatus() == 5 ? View.VISIBLE :View.GONE);
                        holder.stateView.setVisibility(View.VISIBLE);
                        holder.updateTimeView.setText(!StringUtils.isEmpty(chapterBean.getPublishtime())&& chapterBean.getStatus() == 5 ?
                                DateUtils.formatPublishTime(chapterBean.getPublishtime()):
                                DateUtils.formatTime(chapterBean.getUpdatetime()));

                        holder.updateTimeView.setTextColor(Color.parseColor(
                                !StringUtils.isEmpty(chapterBean.getPublishtime())&&
                                        chapterBean.getStatus() == 5 ?
                                        "#3981E6": "#8592A6"));
                        tp.setFakeBoldText(!StringUtils.isEmpty(chapterBean.getPublishtime())&&chapterBean.getStatus() == 5);
                        break;
                    case 2:
                        holder.stateView.setText("有冲突");
                        holder.timeIcon.setVisibility(View.GONE);
                        holder.stateView.setVisibility(View.VISIBLE);
                        holder.updateTimeView.setText(DateUtils.formatTime(chapterBean.getUpdatetime()));

                        holder.updateTimeView.setTextColor(Color.parseColor("#8592A6"));
                        tp.setFakeBoldText(false);
                        break;
                    case 3:
                        holder.stateView.setText("有冲突");
                        holder.timeIcon.setVisibility(View.GONE);
                        holder.stateView.setVisibility(View.VISIBLE);
                        holder.updateTimeView.setText(DateUtils.formatTime(chapterBean.getUpdatetime()));

                        holder.updateTimeView.setTextColor(Color.parseColor("#8592A6"));
                        tp.setFakeBoldText(false);
                        break;
                    default:
                        // Any unrecognised state hides the label but keeps the same publish-time
                        // rule as state 1.
                        holder.stateView.setVisibility(View.GONE);
                        holder.timeIcon.setVisibility(
                                !StringUtils.isEmpty(chapterBean.getPublishtime()) && chapterBean.getStatus() == 5 ? View.VISIBLE :View.GONE);
                        holder.updateTimeView.setText(!StringUtils.isEmpty(chapterBean.getPublishtime())&& chapterBean.getStatus() == 5 ?
                                DateUtils.formatPublishTime(chapterBean.getPublishtime()):
                                DateUtils.formatTime(chapterBean.getUpdatetime()));

                        holder.updateTimeView.setTextColor(Color.parseColor(
                                !StringUtils.isEmpty(chapterBean.getPublishtime())&&
                                        chapterBean.getStatus() == 5 ?
                                        "#3981E6": "#8592A6"));
                        tp.setFakeBoldText(!StringUtils.isEmpty(chapterBean.getPublishtime())&&chapterBean.getStatus() == 5);
                        break;
                }
                //副标题信息设置
                bindSubtitle(holder,chapterBean);
                break;
            case PUBLISHED:
                //副标题信息设置
                holder.attributeView.setText(chapterBean.getVolShowTitle() + "|");
                bindSubtitle(holder,chapterBean);
                // Formats publishtime through formatTime, not updatetime, and shows getFbdText in
                // the state label in #E64565.
                holder.updateTimeView.setText(DateUtils.formatTime(chapterBean.getPublishtime()));
                holder.stateView.setText(chapterBean.getFbdText());
                holder.stateView.setTextColor(Color.parseColor("#E64565"));
                break;
            // Only the subtitle view is written here; the state and time views keep what an
            // earlier binding left.
            case RECYCLED:
                //副标题信息设置
                holder.attributeView.setText(chapterBean.getSyTime()+"天后清除");
                break;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, getChapter(position), position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemLongClickListener != null) {
                    // The listener's return value decides whether the long press is consumed; with
                    // no listener, false leaves the event unconsumed.
                    return itemLongClickListener.onItemLongClick(v, getChapter(position), position);
                }

                return false;
            }
        });
    }

    /**
     * 绑定副标题信息
     */
    private void bindSubtitle(ChapterViewHolder holder, DialogChapterBean chapterBean){
        //副标题信息设置
        String title = !StringUtils.isEmpty(chapterBean.getVolShowTitle()) ?
                chapterBean.getVolShowTitle() : "第一卷";

        // Builds "volume | kind | words·sentences", with a fixed default volume name when the
        // title is empty. vipflag 1 with chaptertype 1 gives the VIP label; vipflag 1 with any
        // other type gives the same label as type 2; any other vipflag gives the public label.
        // E.g. vipflag 1, type 1, 1200 words, 40 sentences yields title + " | VIP | 1200 字·40 句".
        if(chapterBean.getVipflag() == 1){
            if (chapterBean.getChaptertype() == 2){
                holder.attributeView.setText(title + " | 感言"+" | "+chapterBean.getActualwords()+" 字·"+chapterBean.getSentenceNum() +" 句");
            }else if(chapterBean.getChaptertype() == 1){
                holder.attributeView.setText(title +" | VIP | "+chapterBean.getActualwords()+" 字·"+chapterBean.getSentenceNum() +" 句");
            }else {
                holder.attributeView.setText(title + " | 感言"+" | "+chapterBean.getActualwords()+" 字·"+chapterBean.getSentenceNum() +" 句");
            }
        }else {
            holder.attributeView.setText(title +" | 公众"+" | "+chapterBean.getActualwords()+" 字·"+chapterBean.getSentenceNum() +" 句");
        }
    }

    @Override
    public int getItemCount() {
        return chapters != null ? chapters.size() : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createChapterHolder(parent,viewType);
    }

    /**
     * Every view type inflates the same item layout, since getItemViewType keeps the default type.
     */
    public ChapterViewHolder createChapterHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_list_dialog_chapter_item, parent, false);
        return new ChapterViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * Caches the five row views once per inflated layout, so binding does no repeated
     * findViewById.
     */
    class ChapterViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView timeIcon;
        TextView stateView;
        TextView attributeView;
        TextView updateTimeView;

        public ChapterViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_dialog_chapter_title);
            timeIcon = itemView.findViewById(R.id.tv_dialog_chapter_time);
            stateView = itemView.findViewById(R.id.tv_dialog_chapter_state);
            attributeView = itemView.findViewById(R.id.tv_dialog_chapter_attribute);
            updateTimeView = itemView.findViewById(R.id.tv_dialog_chapter_update_time);
        }
    }
}
