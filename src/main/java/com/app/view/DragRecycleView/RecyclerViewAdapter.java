/*
 * Binds NovelSettingBean rows and routes their touches. A press on a row's drag handle asks the
 * OnItemDragListener to start a drag, a tap on the name goes to onItemEditClick, and a tap on the
 * select or edit icon goes to onItemChildClick. A row shows as ticked when its bean is in the
 * selected list, which setData and updateSelection set. moveItem reorders data step by step and
 * reports the move to the RecyclerView.
 */
package com.app.view.DragRecycleView;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.beans.write.NovelSettingBean;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Rows of setting categories that can be ticked, renamed and dragged into a new order. The rows'
 * order is the adapter's own list, which moveItem reorders.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.SettingHolder> {

    private final OnItemDragListener dragListener;
    private OnItemClickListener itemListener;
    private List<NovelSettingBean> data = new ArrayList<>();
    /**
     * Kept as the caller's list, not a copy, so changes to it show at the next bind.
     */
    private List<NovelSettingBean> selected = new ArrayList<>();

    public RecyclerViewAdapter(OnItemDragListener dragListener) {
        this.dragListener = dragListener;
    }

    public void setItemListener(OnItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setData(List<NovelSettingBean> data, List<NovelSettingBean> selected) {
        // Copied, so the rows only change with the caller's list after another setData.
        this.data = new ArrayList<>(data);
        this.selected = selected;
        notifyDataSetChanged();
    }

    /** Ticks the rows that are in selected; data is the list the screen shows. */
    public void updateSelection(List<NovelSettingBean> data, List<NovelSettingBean> selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    /** The rows in their current order, as a new list that the caller may change freely. */
    public List<NovelSettingBean> getData() {
        return new ArrayList<>(data);
    }

    public void moveItem(int fromPosition, int toPosition) {
        // Adjacent swaps move one row and shift the rows between by one place. For example, from 1
        // to 3 on [A,B,C,D] swaps 1-2 and then 2-3, giving [A,C,D,B]. When from equals to, nothing
        // is swapped.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(data, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(data, i, i - 1);
            }
        }
        // One move notification matches the shift and keeps the drag animation in step with the
        // list.
        notifyItemMoved(fromPosition, toPosition);
    }

    @NonNull
    @Override
    public SettingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SettingHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_novel_setting_manage, parent, false));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull SettingHolder holder, int position) {
        NovelSettingBean bean = data.get(position);
        holder.name.setText(bean.getName());
        // List.contains compares with equals, so the tick depends on how NovelSettingBean defines
        // equality.
        holder.select.setSelected(selected.contains(bean));
        holder.name.setOnClickListener(v -> {
            if (itemListener != null) {
                // The position is read at click time, because the position the row was bound at
                // goes stale after moves. It is NO_POSITION (-1) while the row is being removed.
                itemListener.onItemEditClick(v, bean, holder.getAdapterPosition());
            }
        });
        View.OnClickListener childClick = v -> {
            if (itemListener != null) {
                itemListener.onItemChildClick(v, bean, holder.getAdapterPosition());
            }
        };
        holder.select.setOnClickListener(childClick);
        holder.edit.setOnClickListener(childClick);
        holder.drag.setOnTouchListener((v, event) -> {
            // Only the first touch starts the drag. Returning false leaves the event unconsumed.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && dragListener != null) {
                dragListener.onStartDrag(holder);
            }
            return false;
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class SettingHolder extends RecyclerView.ViewHolder {
        final ImageView select;
        final TextView name;
        final ImageView edit;
        final ImageView drag;

        SettingHolder(View itemView) {
            super(itemView);
            select = itemView.findViewById(R.id.iv_select);
            name = itemView.findViewById(R.id.tv_name);
            edit = itemView.findViewById(R.id.iv_edit);
            drag = itemView.findViewById(R.id.iv_drag);
        }
    }

    /** Hears each move that a drag makes, so the screen can reorder the rows. */
    public interface OnDataChangeListener {

        void onItemMove(int fromPosition, int toPosition);
    }
}
