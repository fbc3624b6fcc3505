/*
 * Single-choice list of strings drawn with a radio icon, with blue text on the selected row.
 * selectedIndex starts on a value that matches no row, so nothing is marked until setSelectedIndex
 * picks an in-range row. A row click reports the row's index and text to the listener; the marked
 * row changes only through setSelectedIndex.
 */
package com.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

public class SelectSingleAdapter extends RecyclerView.Adapter<SelectSingleAdapter.SimpleSelectViewHolder> {

    private OnItemSelectListener listener;
    /**
     * -3 equals no position, so no row is drawn selected at first.
     */
    private int selectedIndex =-3;
    Context context;
    private List<String> items = new ArrayList<>();
    private int viewType;

    //子title(可选）
    private List<String> subItems = new ArrayList<>();

    public SelectSingleAdapter(Context context1, int viewType, OnItemSelectListener listener1) {
        listener=listener1;
        this.viewType = viewType;
        context=context1;
    }

    public interface OnItemSelectListener {
        /**
         * id receives the row's display text.
         */
        void onItemSelected(int index, String id);
    }

    private void handleSelection(int position, View itemView) {
        setSelectedIndex(position, items.get(position));
    }

    private void notifyItemChosen(int position, View itemView) {
        // With no listener a click does nothing.
        if (listener != null) {
            listener.onItemSelected(position, items.get(position));
        }
    }

    @NonNull
    @Override
    public SimpleSelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, using the constructor's viewType.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.write_item_role_select, null);
        return new SimpleSelectViewHolder(this.viewType,view);
    }


    @Override
    public void onBindViewHolder(@NonNull SimpleSelectViewHolder holder, int position) {
        if (items != null && items.size() > 0) {
            // Both text views show the same item text.
            holder.nameView.setText(items.get(position));
            holder.itemText.setText(items.get(position));
            holder.selectIcon.setImageResource(selectedIndex == position ? R.drawable.ic_radio_button_selected : R.drawable.ic_radio_button_unselect_vert);
            holder.itemText.setTextColor(selectedIndex == position  ? context.getResources().getColor(com.zhihu.matisse.R.color.global_blue) :context.getResources().getColor(R.color.gray_6));
            holder.nameView.setTextColor(selectedIndex == position  ? context.getResources().getColor(com.zhihu.matisse.R.color.global_blue) :context.getResources().getColor(R.color.gray_6));
            holder.itemView.setOnClickListener(v -> handleSelection(position, v));
            holder.divider.setVisibility((position ==items.size()-1?View.GONE:View.VISIBLE));
        }
        if (subItems != null && subItems.size() > 0) {
            holder.subNameView.setText(subItems.get(position));
        }
        // Set after the listener above, so this one replaces it: a click reports the row and does
        // not move the marked row.
        holder.itemView.setOnClickListener(v -> notifyItemChosen(position, v));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * @param index 起始参考值为0
     */
    public void setSelectedIndex(int index, String id) {
        // Out-of-range values are ignored; with 4 items, 4 or -1 leaves the current mark as it is.
        if (index >= 0 && index < getItemCount()) {
            selectedIndex=index;
            notifyDataSetChanged();
        }
    }

    public void setItems(List<String> list) {
        // A null or empty list is ignored; selectedIndex is kept by position across a new list.
        if (list != null && list.size() > 0) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Looks up the row's views by id from the shared row layout.
     */
    public class SimpleSelectViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView subNameView;
        TextView itemText;
        ImageView selectIcon;
        View divider;

        public SimpleSelectViewHolder(int viewType, View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            subNameView = itemView.findViewById(R.id.tv_sub_name);
            LinearLayout layoutTags = itemView.findViewById(R.id.ll_tags);
            itemText = itemView.findViewById(R.id.tv_item);
            selectIcon = itemView.findViewById(R.id.iv_select);
            divider=itemView.findViewById(R.id.v_line);
        }
    }


}
