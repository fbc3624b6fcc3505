/*
 * Displays UniversityBean names in a RecyclerView and reports row taps, with the tapped view, bean
 * and position, to an optional OnUniversityClickListener. The adapter owns its own ArrayList.
 * replaceUniversities copies the given beans into it and returns that same internal list. The
 * caller must notify the adapter afterwards for the rows to redraw.
 */
package com.app.adapters.me;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.beans.me.UniversityBean;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

public class UniversityAdapter extends RecyclerView.Adapter<UniversityAdapter.UniversityViewHolder> {
    private List<UniversityBean> universities = new ArrayList<>();

    OnUniversityClickListener itemClickListener;

    public interface OnUniversityClickListener{
        void onUniversityClick(View view,UniversityBean bean,int position);
    }

    private void onItemClick(int position, View view) {
        // With no listener set, taps are ignored.
        if (itemClickListener != null) {
            itemClickListener.onUniversityClick(view, getUniversity(position), position);
        }
    }

    public UniversityBean getUniversity(int position){
        // An out-of-range position throws IndexOutOfBoundsException from the list.
        return universities.get(position);
    }

    @Override
    public void onBindViewHolder(UniversityViewHolder holder, int position) {
        UniversityBean university = universities.get(position);
        holder.nameView.setText(university.getUniversity_name());
        // The lambda captures the position at bind time and passes it, with the tapped view, to
        // onItemClick.
        holder.itemView.setOnClickListener(view -> onItemClick(position,view));
    }

    @Override
    public UniversityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_university_item,parent,false);
        return new UniversityViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return universities != null ? universities.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // This delegates to RecyclerView.Adapter, which returns NO_ID, so rows have no stable ids.
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The base class returns 0, so every row shares one view type and one holder layout.
        return super.getItemViewType(position);
    }

    public List<UniversityBean> replaceUniversities(List<UniversityBean> beans){
        // The list is cleared and refilled in place, so a reference returned by an earlier call
        // sees the new contents.
        universities.clear();
        universities.addAll(beans);
        return universities;
    }

    public void setOnItemClickListener(OnUniversityClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    class UniversityViewHolder extends RecyclerView.ViewHolder{
        TextView nameView;

        public UniversityViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_book_show_volume_name);
        }

    }
}
