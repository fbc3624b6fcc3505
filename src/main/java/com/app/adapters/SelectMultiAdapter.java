/*
 * Multi-select list of strings, where clicking a row toggles its position in selectedPositions.
 * When maxSelection is capped and the cap is hit, a further add is refused and the listener is
 * told instead. Unselected rows are drawn dimmer while the selection is full, so entering or
 * leaving the full state refreshes every row, while other toggles refresh only the clicked row.
 * Selection is stored by position, so it survives setItems unchanged. getSelectedPositions hands
 * out a copy.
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

import com.app.utils.Logger;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选列表 Adapter，maxSelection 为 -1 时不限选择数量
 */
public class SelectMultiAdapter extends RecyclerView.Adapter<SelectMultiAdapter.SimpleSelectViewHolder> {
    private List<String> items = new ArrayList<>();
    //子title(可选）
    private List<String> subItems = new ArrayList<>();
    /**
     * Selected row positions in the order they were clicked.
     */
    private List<Integer> selectedPositions = new ArrayList<>();
    private OnMaxSelectedListener listener;
    Context context;
    private int viewType;
    private int maxSelection;

    public SelectMultiAdapter(Context context1, int viewType, OnMaxSelectedListener listener, int maxSelection) {
        this.listener = listener;
        this.viewType = viewType;
        this.context=context1;
        this.maxSelection = maxSelection;
    }

    /**
     * 添加/取消position
     */
    private void toggleSelection(int position, View itemView) {
        // indexOf boxes the position and searches by value, but remove(index) below removes by
        // list index.
        int index = selectedPositions.indexOf(position);
        Logger.info("adapter", "position = " + position + ",index = " + index);
        if (index != -1) { // 已选 点击 取消选择
            if (maxSelection != -1) { // not infinite
                // With max 3 and [0, 2, 5] selected, clicking 2 leaves [0, 5]; the list was full,
                // so all rows are rebound to undim.
                if (selectedPositions.size() == maxSelection) { // already full
                    selectedPositions.remove(index);
                    notifyDataSetChanged(); // 全部刷新，更新其他 item 的可选状态颜色
                }else{
                    selectedPositions.remove(index);
                    notifyItemChanged(position);
                }
            }else{ //infinite
                selectedPositions.remove(index);
                notifyItemChanged(position);
            }

        } else { //加入选择
            if (maxSelection != -1) { // not infinite =-1
                if (selectedPositions.size() == maxSelection) { // already full
                    // The listener is called without a null check, so a capped adapter needs one.
                    listener.onMaxReached();
                } else { // set index as selected
                    selectedPositions.add(selectedPositions.size(), position);
                    // Adding the third of 3 fills the list, so all other rows are rebound to dim
                    // them.
                    if (selectedPositions.size() == maxSelection) {  //   max reached, 全部刷新
                        notifyDataSetChanged();
                    }else{
                        notifyItemChanged(position);
                    }
                }
            } else { //infinite
                selectedPositions.add(selectedPositions.size(), position);
                notifyItemChanged(position);
            }
        }
    }

    public ArrayList<Integer> getSelectedPositions() {
        return new ArrayList<>(selectedPositions);
    }

    @Override
    @NonNull
    public SimpleSelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the viewType from the constructor rather than the parameter; the row is inflated
        // with no parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.write_item_role_select, null);
        return new SimpleSelectViewHolder(this.viewType, view);
    }

    @Override
    public void onBindViewHolder(@NonNull SimpleSelectViewHolder holder, int position) {
        if (items != null && items.size() > 0) {
            holder.itemText.setText(items.get(position));
            holder.selectIcon.setImageResource(selectedPositions.contains(position) ? R.drawable.ic_checkbox_on : R.drawable.ic_checkbox_off);
            // Selected rows are blue; unselected rows are gray_4 while a capped list is full and
            // gray_6 otherwise.
            holder.itemText.setTextColor(selectedPositions.contains(position) ? context.getResources().getColor(com.zhihu.matisse.R.color.global_blue) :
                    maxSelection!=-1 && selectedPositions.size()>=maxSelection?context.getResources().getColor(R.color.gray_4):context.getResources().getColor(R.color.gray_6));
            holder.nameView.setTextColor(selectedPositions.contains(position) ? context.getResources().getColor(com.zhihu.matisse.R.color.global_blue) :
                    maxSelection!=-1 && selectedPositions.size()>=maxSelection?context.getResources().getColor(R.color.gray_4):context.getResources().getColor(R.color.gray_6));
            // The last row hides its divider.
            holder.divider.setVisibility((position == items.size() - 1 ? View.GONE : View.VISIBLE));
        }
        if (subItems != null && subItems.size() > 0) {
            // Read at the same position, so a non-empty subItems must have at least as many
            // entries as items.
            holder.subNameView.setText(subItems.get(position));
        }
        // The click captures the position this row was bound with.
        holder.itemView.setOnClickListener(v -> toggleSelection(position, v));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Keeps the given list object itself, so later toggles change the caller's list; it must not
     * be null.
     */
    public void setSelectedPositions(List<Integer> selectedPositions1) {
        selectedPositions = selectedPositions1;
        notifyDataSetChanged();
    }


    /**
     * 设置items
     */
    public void setItems(List<String> list) {
        // A null or empty list is ignored, so the adapter cannot be cleared through this call.
        if (list != null && list.size() > 0) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }
    }


    public interface OnMaxSelectedListener {
        void onMaxReached();
    }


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
