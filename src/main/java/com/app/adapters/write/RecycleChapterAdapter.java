/*
 * Lists chapters held in the recycle bin, one row per RecycleChapter, showing the title and the
 * days left before it is cleared. Rows are reused through a view holder kept as the view's tag,
 * and setChapters replaces the adapter's own copied list and redraws.
 */
package com.app.adapters.write;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.beans.write.RecycleChapter;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

public class RecycleChapterAdapter extends BaseAdapter {
    private Context mContext;
    private List<RecycleChapter> mChapters = new ArrayList();

    class RecycleViewHolder {
        TextView titleView;
        TextView updateTimeView;

        RecycleViewHolder() {
        }
    }

    public RecycleChapterAdapter(Context c) {
        this.mContext = c;
    }

    public List<RecycleChapter> getChapters() {
        return this.mChapters;
    }

    /**
     * A null list keeps the current rows and only redraws.
     */
    public void setChapters(List<RecycleChapter> chapters) {
        if (chapters != null) {
            this.mChapters.clear();
            this.mChapters.addAll(chapters);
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
        RecycleViewHolder viewHolder;
        RecycleChapter chapter = this.mChapters.get(position);
        if (convertView == null) {
            viewHolder = new RecycleViewHolder();
            itemView = LayoutInflater.from(this.mContext).inflate(R.layout.fragment_list_recycle_chapter_item, null);
            viewHolder.titleView = (TextView) itemView.findViewById(R.id.tv_manuscript_item_info);
            viewHolder.updateTimeView = (TextView) itemView.findViewById(R.id.tv_manuscript_item_updatetime);
            itemView.setTag(viewHolder);
        } else {
            itemView = convertView;
            viewHolder = (RecycleViewHolder) convertView.getTag();
        }
        viewHolder.titleView.setText(chapter.getChapterTitle());
        // getSyTime is shown as text, so a value of 5 reads 5天后清除. Null or empty clears the text;
        // a reused row would otherwise keep the previous chapter's count.
        if (chapter.getSyTime() != null && chapter.getSyTime().length() > 0) {
            viewHolder.updateTimeView.setText(chapter.getSyTime() + "天后清除");
        } else {
            viewHolder.updateTimeView.setText("");
        }
        return itemView;
    }
}
