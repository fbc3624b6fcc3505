/*
 * Lists RegionBean entries in a RecyclerView. Each row shows the region name and an icon that is
 * visible only when hasNext() is true. A click reports the row's content view and bound position
 * to the OnItemClickListener. setRegions only swaps the list reference, so the caller must notify
 * the adapter to redraw.
 */
package com.app.adapters.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.beans.RegionBean;
import com.app.view.OnItemClickListener;
import com.ixlefen.authorapp.R;

import java.util.List;

public class RegionAdapter extends RecyclerView.Adapter<RegionAdapter.ViewHolder> {

    private OnItemClickListener regionClickListener = null;
    protected LayoutInflater inflater;
    private List<RegionBean> regions;

    public RegionAdapter(Context context, List<RegionBean> regionBeans) {
        this.regions = regionBeans;
        inflater = LayoutInflater.from(context);
    }

    public RegionBean getRegion(int position){
        // Any position outside 0 to size-1 returns null, for example -1 or size.
        if (position >= 0 && position <= regions.size()-1){
            return regions.get(position);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        RegionBean region = regions.get(position);
        holder.nameView.setText(region.getName());
        // INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not the
        // region has a next level.
        holder.iconView.setVisibility(region.hasNext() ? View.VISIBLE : View.INVISIBLE);
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time, and the listener must be set before any
                // click.
                regionClickListener.onItemClick(v, position);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.rv_location_item,parent,false));
    }

    public void setRegions(List<RegionBean> regions) {
        this.regions = regions;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return regions != null ? regions.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.regionClickListener = itemClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        View contentView;
        TextView nameView;
        ImageView iconView;

        public ViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.content);
            nameView = itemView.findViewById(R.id.tvLocName);
            iconView = itemView.findViewById(R.id.item_region_icon);
        }

    }
}
