/*
 * Shows daily work-report messages in a RecyclerView. Each row shows the book title and, when the
 * item has a date, a formatted date and a title built from that date. Below these it rebuilds a
 * list of label and number pairs: the labels come from a string array resource and the numbers are
 * four counts on the item. inflateViewHolder inflates rows, getItem maps adapter positions to
 * items while allowing for a header view, and onBindViewHolder fills each row.
 */
package com.app.adapters.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.adapters.base.RecycleViewAdapter;
import com.app.adapters.base.RecyclerViewHolder;
import com.app.beans.message.DailyDataNew;
import com.app.view.MessageTypeFiveItemView;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;

public class DailyAdapter extends RecycleViewAdapter<DailyDataNew, DailyAdapter.ViewHolder> {

    private Context context;
    /**
     * While this is null, getAdapterItemCount returns 0 and getItem returns null.
     */
    ArrayList<DailyDataNew> items;

    @Override
    public ViewHolder getViewHolder(View root) {
        ViewHolder holder = new ViewHolder(root);
        return holder;
    }

    @Override
    public ViewHolder inflateViewHolder(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_message_type_five, parent, false);
        ViewHolder holder = new ViewHolder(root);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DailyDataNew entity = getItem(position);
        if (entity != null) {
            holder.subTitleText.setText(entity.getBooktitle());
            // The date and title are set only for a non-empty date. A date of "D" gives the title
            // "D" followed by the fixed report suffix.
            if (entity.getDate() != null && entity.getDate().length() > 0) {
                holder.dateText.setText(entity.getDateFormat());
                holder.titleText.setText(entity.getDate() + "作品日报");
            }
            // the adapter has no constructor that sets the context, so take it from the item view
            if (context == null) {
                context = holder.itemView.getContext();
            }
            // Labels and counts are paired by index in the order reward, month ticket, recommend,
            // collect. The resource array must not have more than four entries, or nums[i] throws
            // ArrayIndexOutOfBoundsException.
            String[] descs = context.getResources().getStringArray(R.array.novel_daily);
            String[] nums = new String[]{entity.getRewardNum(),entity.getMonthticketNum(),entity.getRecmmdNum(),entity.getCollectNum()};

            // Holders are reused, so the old pair views are removed first; without this they would
            // pile up on every bind.
            holder.contentLayout.removeAllViews();
            for (int i = 0; i < descs.length; i++) {
                MessageTypeFiveItemView itemView = new MessageTypeFiveItemView(context);
                // With four labels, only the view at i == 3 is marked as last.
                if (i == descs.length - 1){
                    itemView.markAsLast();
                }
                itemView.setDesc(descs[i]);
                itemView.setNum(nums[i]);
                holder.contentLayout.addView(itemView);
            }
        }
    }

    /**
     * Without a header, position p returns items.get(p) while p < size. With a header, position 0
     * returns null and position p reads index p - 1. Positions out of range return null, and the
     * row is then left unbound.
     */
    public DailyDataNew getItem(int position) {
        return (items != null && position < getItemCount() &&
                (customHeaderView == null ? true : position > 0) &&
                ((customHeaderView != null) ? position <= items.size() : position < items.size())) ?
                items.get(customHeaderView != null ? position - 1 : position) : null;
    }

    @Override
    public int getAdapterItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Looks up the four child views once for each row view so that binding reuses them.
     */
    public static class ViewHolder extends RecyclerViewHolder {

        TextView dateText;
        TextView titleText;
        TextView subTitleText;
        LinearLayout contentLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.tv_message_five_date);
            titleText = itemView.findViewById(R.id.tv_message_five_title);
            subTitleText = itemView.findViewById(R.id.tv_message_five_sub_title);
            contentLayout = itemView.findViewById(R.id.ll_message_five_content);
        }
    }
}
