/*
 * Shows one RecyclerView row per FansBean, with an icon, a name, a count, an optional unit, a
 * divider between rows and a progress bar whose fill comes from the row's ratio. setData copies
 * the caller's list into the adapter's own list and then notifies the RecyclerView, and
 * onBindViewHolder reads that copy by position. The Context given at construction is used only to
 * look up the two bar colours.
 */
package com.app.activity.me.fans;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.beans.me.FansBean;
import com.app.utils.ImageLoadUtils;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

public class FansDetailAdapter extends RecyclerView.Adapter<FansDetailAdapter.FansDetailViewHolder> {

    private Context context;

    /**
     * Adapter-owned copy; setData replaces its contents, so later changes to the caller's list do
     * not show until setData is called again.
     */
    private List<FansBean> fansList = new ArrayList<>();

    public FansDetailAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public FansDetailAdapter.FansDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fans_detail, parent, false);
        return new FansDetailAdapter.FansDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FansDetailAdapter.FansDetailViewHolder holder, int position) {
        // With an empty list getItemCount is 0, so this guard only skips binding if a bind arrives
        // after the list was emptied.
        if (!fansList.isEmpty()) {
            ImageLoadUtils.loadCenterCropImageWithRes(fansList.get(position).getStationIcon(), holder.stationIcon, R.drawable.default_station_icon);
            holder.stationName.setText(fansList.get(position).getStationName());
            holder.fansNum.setText(fansList.get(position).getFansNum());
            holder.fansUtil.setText(fansList.get(position).getFansUtil());
            // The unit view collapses when the unit text is an empty string, so the count sits
            // alone.
            holder.fansUtil.setVisibility(fansList.get(position).getFansUtil().isEmpty()?View.GONE:View.VISIBLE);
            // Only the last row drops its divider, e.g. with 3 rows only position 2 hides it.
            holder.divideLine.setVisibility(position == fansList.size() - 1 ? View.GONE : View.VISIBLE);
            // Even positions (0, 2, …) get the first colour and odd ones the second, giving
            // alternating bars.
            if (position % 2 == 0) {
                holder.ratioBar.setBackgroundColor(context.getResources().getColor(R.color.fans_ratio_bg_1));
            } else {
                holder.ratioBar.setBackgroundColor(context.getResources().getColor(R.color.fans_ratio_bg_2));
            }
            // The bar shows the complement of the ratio: 0.25 gives (1.0 - 0.25) * 100 = 75, and
            // the int cast truncates, so 0.333 gives 66.
            holder.ratioBar.setProgress((int) ((1.0 - fansList.get(position).getFansRatio()) * 100.0));
        }
    }

    /**
     * A null list keeps the current rows but still triggers a full redraw.
     */
    public void setData(List<FansBean> newList) {
        if (newList != null) {
            fansList.clear();
            fansList.addAll(newList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return fansList.size();
    }

    /**
     * Looks up each row's views once when the row is inflated, so binding only sets values.
     */
    class FansDetailViewHolder extends RecyclerView.ViewHolder {
        ImageView stationIcon;
        TextView stationName;
        TextView fansNum;
        TextView fansUtil;
        View divideLine;
        ProgressBar ratioBar;

        public FansDetailViewHolder(View itemView) {
            super(itemView);
            this.stationIcon = (ImageView) itemView.findViewById(R.id.iv_station_icon);
            this.stationName = (TextView) itemView.findViewById(R.id.tv_station_name);
            this.fansNum = (TextView) itemView.findViewById(R.id.tv_fans_num);
            this.fansUtil = (TextView) itemView.findViewById(R.id.tv_fans_util);
            this.divideLine = itemView.findViewById(R.id.divide_line);
            this.ratioBar = (ProgressBar) itemView.findViewById(R.id.pb_bg);
        }
    }
}
