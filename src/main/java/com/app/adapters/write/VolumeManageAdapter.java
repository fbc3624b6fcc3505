/*
 * Lists volumes for management, one row per Volume, and switches each row's controls on whether
 * the volume has a positive sort. It keeps its own copy of the list, filled by setVolumes, and
 * reuses rows through a view holder kept in the view's tag.
 */
package com.app.adapters.write;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.beans.write.Volume;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

public class VolumeManageAdapter extends BaseAdapter {
    private Context mContext;
    private List<Volume> mVolumes = new ArrayList();

    class VolumeManageViewHolder {
        TextView descView;
        LinearLayout editLayout;
        LinearLayout modifyLayout;
        TextView titleView;

        VolumeManageViewHolder() {
        }
    }

    public VolumeManageAdapter(Context c) {
        this.mContext = c;
    }

    public List<Volume> getVolumes() {
        return this.mVolumes;
    }

    /**
     * Returns Volume rather than Object, so callers need no cast.
     */
    public Volume getItem(int position) {
        return this.mVolumes.get(position);
    }

    /**
     * A null list keeps the current volumes but still redraws.
     */
    public void setVolumes(List<Volume> volumes) {
        if (volumes != null) {
            this.mVolumes.clear();
            this.mVolumes.addAll(volumes);
        }
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.mVolumes != null ? this.mVolumes.size() : 0;
    }

    /**
     * Ids are positions and shift when the list changes.
     */
    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        VolumeManageViewHolder viewHolder;
        Volume volume = this.mVolumes.get(position);
        if (convertView == null) {
            viewHolder = new VolumeManageViewHolder();
            rowView = LayoutInflater.from(this.mContext).inflate(R.layout.list_item_volume_manage2, null);
            viewHolder.titleView = (TextView) rowView.findViewById(R.id.tv_volume_select_title);
            viewHolder.descView = (TextView) rowView.findViewById(R.id.tv_volume_select_title_des);
            viewHolder.editLayout = (LinearLayout) rowView.findViewById(R.id.ll_volume_select_edit);
            viewHolder.modifyLayout = (LinearLayout) rowView.findViewById(R.id.ll_volume_modify);
            rowView.setTag(viewHolder);
        } else {
            rowView = convertView;
            viewHolder = (VolumeManageViewHolder) convertView.getTag();
        }
        // A positive sort is a numbered volume: its title joins show title and volume title with a
        // space, e.g. A and B give A B, and it gets the edit controls. Sort 0 or below shows only
        // the show title, with the description and modify controls instead. Each branch sets all
        // three visibilities, so a reused row never keeps the other case's controls.
        if (volume.getVolumeSort() > 0) {
            viewHolder.titleView.setText(volume.getShowTitle() + " " + volume.getVolumeTitle());
            viewHolder.descView.setVisibility(View.GONE);
            viewHolder.editLayout.setVisibility(View.VISIBLE);
            viewHolder.modifyLayout.setVisibility(View.GONE);
        } else {
            viewHolder.titleView.setText(volume.getShowTitle());
            viewHolder.descView.setVisibility(View.VISIBLE);
            viewHolder.editLayout.setVisibility(View.GONE);
            viewHolder.modifyLayout.setVisibility(View.VISIBLE);
        }
        return rowView;
    }
}
