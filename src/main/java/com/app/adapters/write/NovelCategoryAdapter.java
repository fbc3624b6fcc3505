/*
 * Lists novel categories as radio-button rows, with the row at selectedPosition marked, and
 * reports taps to a listener by position. setData turns a category id into that position. A tap
 * stores the tapped row's position as the shared selection and forwards it. Radio images change
 * only when rows are bound again, since nothing here calls a notify method.
 */
package com.app.adapters.write;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.beans.write.Category;
import com.app.utils.Logger;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

public class NovelCategoryAdapter extends RecyclerView.Adapter<NovelCategoryAdapter.CategoryViewHolder> {

    private LayoutInflater inflater;


    private List<Category> categories = new ArrayList<>();
    private OnCategorySelectListener listener;

    public interface OnCategorySelectListener {
        void onCategorySelected(int position);
    }

    /**
     * No row is marked until setData finds the selected id, because selectedPosition starts at -1.
     */
    public NovelCategoryAdapter(Context context, List<Category> categories) {
        this.categories = categories;
        this.inflater = LayoutInflater.from(context);
    }

    /** Shows these categories, with the one whose id is selectedId marked. */
    public void setData(List<Category> categories, int selectedId) {
        // Resetting to -1 first means an id missing from the new list leaves no row marked. If
        // several categories share the id, the loop keeps the last one; for example, ids [3, 7, 9]
        // with selectedId 7 give selectedPosition 1.
        this.categories = categories;
        selectedPosition = -1;
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getId() == selectedId) {
                selectedPosition = i;
            }
        }
    }

    public void setOnItemClickListener(OnCategorySelectListener listener) {
        this.listener = listener;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(inflater.inflate(R.layout.list_item_dialog_novel_type_select, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        holder.bind(categories.get(position),position);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * -1 means none. The field belongs to the adapter, so every holder reads and writes the same
     * value.
     */
    private int selectedPosition = -1;//当前选中

    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        ImageView selectIcon;
        LinearLayout layout;
        /**
         * Set in bind and read by onClick, so a tap reports the position this holder was last
         * bound to.
         */
        int itemPosition;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_novel_competition_title);
            selectIcon = itemView.findViewById(R.id.iv_novel_competition_select_icon);
            layout = itemView.findViewById(R.id.iv_novel_competition_layout);
            // Only the inner layout listens for taps, not the whole item view.
            layout.setOnClickListener(this);
        }

        public void bind(Category category, int position) {
            this.itemPosition = position;
            title.setText(category.getCategoryName());
            Logger.info("SelectCompetition", "position = " + position + ", select position = " + selectedPosition);
            // The radio image depends only on comparing this row's position with the shared
            // selectedPosition.
            selectIcon.setImageResource(selectedPosition == position ? R.drawable.radio_button_selected : R.drawable.radio_button_unselected);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.iv_novel_competition_layout:
                    Logger.info("SelectCompetition", "on Select!"+itemPosition);
                    // Stores the tapped row as the shared selection before passing the same
                    // position to the listener.
                    selectedPosition = itemPosition;
                    Logger.info("SelectCompetition", "on Select! selected position"+ selectedPosition);
                    if (listener != null) {
                        listener.onCategorySelected(selectedPosition);
                    }

            }

        }
    }
}
