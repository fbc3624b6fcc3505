/*
 * Shows a list of point records in a RecyclerView: each row shows a shortened creation time, the
 * record's source and its amount with a "+" or "-" sign. The rows come from the items list.
 * addItems appends to that list and setItems replaces it, and both call notifyDataSetChanged so
 * the list redraws. buildViewHolder inflates each row, and onBindViewHolder fills it through
 * getItem.
 */
package com.app.adapters.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.adapters.base.RecycleViewAdapter;
import com.app.adapters.base.RecyclerViewHolder;
import com.app.beans.me.Integral;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

public class IntegralRecordAdapter extends RecycleViewAdapter<IntegralRecordAdapter.ViewHolder>{

    private View customHeaderView;
    /**
     * Starts as an empty list, so getItemCount is 0 until data arrives.
     */
    ArrayList<Integral> items = new ArrayList<Integral>();
    private Context context;

    public IntegralRecordAdapter(Context context){
        this.context = context;
    }

    /**
     * A null argument is ignored. Otherwise the entries are appended after the current ones and
     * every row is redrawn.
     */
    public void addItems(List<Integral> entities){
        if (entities != null){
            if (items == null){
                items = new ArrayList<Integral>();
            }
            items.addAll(entities);
            notifyDataSetChanged();
        }
    }

    /**
     * Stores the caller's own list object, since the cast does not copy it, so later changes to
     * that list show up after the next refresh. The argument must be an ArrayList or the cast
     * throws ClassCastException, and null keeps the old rows.
     */
    public void setItems(List<Integral> entities){
        if (entities != null){
            this.items = (ArrayList<Integral>) entities;
            notifyDataSetChanged();
        }
    }


    /**
     * Only wraps a row view that is already inflated; it does not inflate anything.
     */
    public ViewHolder getViewHolder(View root) {
        ViewHolder holder = new ViewHolder(root);
        return holder;
    }

    @Override
    public ViewHolder buildViewHolder(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_integral_record_item, parent, false);
        ViewHolder holder = new ViewHolder(root);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Integral entity = getItem(position);
        if (entity != null){
            // createtime must have at least 16 characters or substring throws. A longer value,
            // such as one of 19 characters, is cut to its first 16.
            holder.timeText.setText(entity.getCreatetime().substring(0,16));
            // Only isadd == 1 counts as an addition: an integralnum of 5 shows "+5", and any other
            // isadd value shows "-5".
            if(entity.getIsadd() == 1){
                holder.fromText.setText(entity.getIntegralfrom());
                holder.numText.setText("+"+entity.getIntegralnum());
            }else {
                holder.numText.setText("-"+entity.getIntegralnum());
                holder.fromText.setText(entity.getIntegralfrom());
            }
        }
    }

    /**
     * With no header view, position p returns items.get(p) while p < size. With a header, position
     * 0 returns null and position p maps to index p - 1. Out-of-range positions return null, so
     * onBindViewHolder leaves that row untouched.
     */
    public Integral getItem(int position) {
        return (items != null && position < getItemCount() &&
                (customHeaderView == null ? true : position > 0) &&
                ((customHeaderView != null) ? position <= items.size() : position < items.size())) ?
                items.get(customHeaderView != null ? position - 1 : position) : null;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Finds the three TextViews once for each row view, so binding does not search the view tree
     * again.
     */
    public static class ViewHolder extends RecyclerViewHolder{

        private final TextView timeText;
        private final TextView numText;
        private final TextView fromText;

        public ViewHolder(View itemView) {
            super(itemView);
            timeText = (TextView)itemView.findViewById(R.id.tv_integral_time);
            numText = (TextView)itemView.findViewById(R.id.tv_integral_num);
            fromText = (TextView)itemView.findViewById(R.id.tv_integral_isadd);
        }
    }
}
