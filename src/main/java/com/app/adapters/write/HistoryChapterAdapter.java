/*
 * Shows a chapter's saved versions in a list. setHistories copies the given beans into the
 * adapter's own list and refreshes the view. getView renders each row as a version label plus the
 * saved time and word count, and reuses recycled rows through a view holder kept in the view's
 * tag.
 */
package com.app.adapters.write;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.beans.write.HistoryChapterListItemBean;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节数据适配器.
 */
public class HistoryChapterAdapter extends BaseAdapter {

    /**
     * This list is owned by the adapter. setHistories copies the caller's element references into
     * it, so later adding or removing items in the caller's list does not change the rows.
     */
    private List<HistoryChapterListItemBean> histories = new ArrayList<>();
    private Context context;

    public HistoryChapterAdapter(Context context) {
        this.context = context;
    }

    @Override
    public HistoryChapterListItemBean getItem(int position) {
        return histories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so ids are not stable when the list is replaced.
        return position;
    }

    /**
     * A null list keeps the current rows but still triggers a refresh. A non-null list, even an
     * empty one, replaces every row.
     */
    public void setHistories(List<HistoryChapterListItemBean> list) {
        if (list != null) {
            this.histories.clear();
            this.histories.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (histories != null)
            return histories.size();
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new HistoryViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_history_chapter, null);
            viewHolder.versionNumView = (TextView) convertView.findViewById(R.id.tv_history_version_num);
            viewHolder.versionContentView = (TextView) convertView.findViewById(R.id.tv_history_version_content);
            // Storing the holder as the tag lets a recycled convertView skip the findViewById
            // lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HistoryViewHolder) convertView.getTag();
        }

        // Labels are numbered from 1 by list position, not by any field of the bean. For example,
        // position 0 shows "版本1" and position 4 shows "版本5".
        viewHolder.versionNumView.setText("版本" + (position + 1));
        viewHolder.versionContentView.setText(histories.get(position).getFormatTime() + "， " + histories.get(position).getWords() + "字");

        return convertView;
    }

    class HistoryViewHolder {
        TextView versionNumView;
        TextView versionContentView;
    }


}
