/*
 * Lists volumes as a single choice, with a radio icon marking the volume whose id matches the
 * selected one. Numbered volumes also get an edit area that reports taps, with the row position,
 * to an OnVolumeClickListener. setSelectedVolume only stores the choice without notifying, so the
 * list must be redrawn, e.g. through setVolumes, before the mark moves. Rows are reused through a
 * view holder kept in the view's tag.
 */
package com.app.adapters.write;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.beans.write.Volume;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

public class VolumeSelectAdapter extends BaseAdapter{
    private List<Volume> mVolumes = new ArrayList<>();
    /**
     * Matched by getVolumeId, not by reference, so a copy with the same id still counts as
     * selected; while null, the icons are not touched.
     */
    private Volume mSelectedVolume;
    private Context mContext;
    /**
     * Must be set before any edit area is tapped, since the click handler calls it without a null
     * check.
     */
    private OnVolumeClickListener volumeClickListener;

    class VolumeSelectViewHolder {
        TextView descView;
        LinearLayout editLayout;
        ImageView iconView;
        TextView titleView;
        View dividerView;

        VolumeSelectViewHolder() {
        }
    }

    public interface OnVolumeClickListener {
        void onItemAction(View view, int index);
    }

    public VolumeSelectAdapter(Context c) {
        this.mContext = c;
    }

    public List<Volume> getVolumes() {
        return this.mVolumes;
    }

    public void setVolumes(List<Volume> volumes) {
        if (volumes != null) {
            this.mVolumes.clear();
            this.mVolumes.addAll(volumes);
        }
        notifyDataSetChanged();
    }

    public void setOnVolumeClickListener(OnVolumeClickListener volumeClickListener) {
        this.volumeClickListener = volumeClickListener;
    }

    public void setSelectedVolume(Volume volume) {
        this.mSelectedVolume = volume;
    }

    public int getCount() {
        return this.mVolumes != null ? this.mVolumes.size() : 0;
    }

    public Object getItem(int position) {
        return this.mVolumes.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        VolumeSelectViewHolder viewHolder;
        Volume volume = this.mVolumes.get(position);
        if (convertView == null) {
            viewHolder = new VolumeSelectViewHolder();
            rowView = LayoutInflater.from(this.mContext).inflate(R.layout.list_item_volume_select, null);
            viewHolder.iconView = (ImageView) rowView.findViewById(R.id.iv_volume_select_icon);
            viewHolder.titleView = (TextView) rowView.findViewById(R.id.tv_volume_select_title);
            viewHolder.descView = (TextView) rowView.findViewById(R.id.tv_volume_select_title_des);
            viewHolder.editLayout = (LinearLayout) rowView.findViewById(R.id.ll_volume_select_edit);
            viewHolder.dividerView = rowView.findViewById(R.id.v_blank);
            rowView.setTag(viewHolder);
        } else {
            rowView = convertView;
            viewHolder = (VolumeSelectViewHolder) convertView.getTag();
        }
        // The row whose id matches gets the selected drawable and every other row the unselected
        // one; e.g. with selected id 4, only the row of volume 4 shows selected.
        if (this.mSelectedVolume != null) {
            viewHolder.iconView.setImageResource(this.mSelectedVolume.getVolumeId() == volume.getVolumeId() ? R.drawable.radio_button_selected2 : R.drawable.radio_button_unselected2);
        }
        if (volume.getVolumeSort() > 0) {
            viewHolder.titleView.setText(volume.getShowTitle() + " " + volume.getVolumeTitle());
            viewHolder.descView.setVisibility(View.GONE);
            viewHolder.editLayout.setVisibility(View.VISIBLE);
            // A new listener on each bind captures the current position, so a reused row reports
            // its new index, not the old one.
            viewHolder.editLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    VolumeSelectAdapter.this.volumeClickListener.onItemAction(v, position);
                }
            });
        } else {
            // Sort 0 or below shows the description and hides the edit area, so these rows offer
            // no edit action.
            viewHolder.titleView.setText(volume.getShowTitle());
            viewHolder.descView.setVisibility(View.VISIBLE);
            viewHolder.editLayout.setVisibility(View.GONE);
        }
        // Only the last row shows the v_blank view, e.g. with 5 volumes only position 4.
        viewHolder.dividerView.setVisibility(position == this.mVolumes.size() - 1 ? View.VISIBLE : View.GONE);
        return rowView;
    }
}
