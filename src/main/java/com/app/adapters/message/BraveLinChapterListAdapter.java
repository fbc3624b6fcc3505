/*
 * Shows a list of chapter records in a RecyclerView, one row per record with title, label and
 * formatted time. Records arrive through addRecords, which appends, or replaceRecords, which swaps
 * in the caller's list, and both redraw every row. Binding reads each row through getRecord, then
 * styles it by the view mode and by whether the chapter's ccid equals the one given at
 * construction.
 */
package com.app.adapters.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.adapters.base.RecycleViewAdapter;
import com.app.adapters.base.RecyclerViewHolder;
import com.app.beans.midpage.MidPageChapterBean;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

public class BraveLinChapterListAdapter extends RecycleViewAdapter<BraveLinChapterListAdapter.ChapterHolder> {
    /**
     * Mode 1 hides the clock icon and grays the update time; any other value shows the icon and
     * colors the time blue.
     */
    private int viewMode = 0;
    private Context context;
    ArrayList<MidPageChapterBean.RecordsBean> records = new ArrayList<>();
    /**
     * Compared with each row's ccid so that the matching chapter's title is blue and all others
     * gray; it must be non-null, since equals is called on it.
     */
    private String currentCcid;

    public BraveLinChapterListAdapter(Context context, int mode, String ccid) {
        this.context = context;
        this.viewMode = mode;
        this.currentCcid = ccid;
    }

    /**
     * Returns null for a position at or past the end, so binding skips that row; a negative
     * position reaches records.get and throws.
     */
    public MidPageChapterBean.RecordsBean getRecord(int position) {
        if (records == null || position >= getItemCount()) {
            return null;
        }
        if (position < records.size()) {
            return records.get(position);
        } else {
            return null;
        }
    }


    /**
     * Appends to the existing rows; a null list is ignored, while any non-null one, even an empty
     * one, redraws the whole list.
     */
    public void addRecords(List<MidPageChapterBean.RecordsBean> data) {
        if (data == null) {
            return;
        }
        if(this.records==null){
            this.records=new ArrayList<>();
        }
        this.records.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return records != null ? records.size() : 0;
    }

    @Override
    public void onBindViewHolder(final ChapterHolder viewHolder, int pos) {
        MidPageChapterBean.RecordsBean data = this.getRecord(pos);

        if (data != null) {
            viewHolder.titleView.setText(data.getChaptertitle());
            viewHolder.attributeView.setText(data.getChapterLabel());
            viewHolder.updateTimeView.setText(data.getFormatTime());
            viewHolder.timeIcon.setVisibility(viewMode == 1 ? View.GONE:View.VISIBLE);
            viewHolder.updateTimeView.setTextColor(viewMode == 1 ? context.getResources().getColor(R.color.gray_5) :
                context.getResources().getColor(R.color.blue_3));
            viewHolder.titleView.setTextColor(currentCcid.equals(data.getCcid()) ? context.getResources().getColor(R.color.blue_3) :
                context.getResources().getColor(R.color.gray_6));
        }
    }

    @Override
    public ChapterHolder buildViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_bravelin_chapter_item, parent, false);
        return new ChapterHolder(itemView);
    }

    /**
     * Keeps the passed list itself rather than a copy, so the adapter and the caller share it; it
     * must be an ArrayList at runtime or the cast throws.
     */
    public void replaceRecords(List<MidPageChapterBean.RecordsBean> records) {
        if (records == null) {
            return;
        }
        this.records = (ArrayList<MidPageChapterBean.RecordsBean>)records;
        notifyDataSetChanged();
    }


    /**
     * Holds the four views of one row, looked up once when the row layout is inflated.
     */
    class ChapterHolder extends RecyclerViewHolder {
        TextView titleView;
        ImageView timeIcon;
        TextView attributeView;
        TextView updateTimeView;

        ChapterHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            timeIcon = (ImageView) itemView.findViewById(R.id.iv_time);
            attributeView = (TextView) itemView.findViewById(R.id.tv_attribute);
            updateTimeView = (TextView) itemView.findViewById(R.id.tv_updatetime);
        }

    }
}
