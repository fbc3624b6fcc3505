/*
 * RecyclerView adapter that lists author-talk activities as a single-choice list with radio icons.
 * setActivities replaces the list and addActivities appends to it; both recompute the selected
 * adapter position by matching the actId of the activity passed to the constructor, shifted by one
 * when a header view exists. getActivity turns adapter positions into list indexes, and
 * bindViewHolder skips positions that map to none. Tapping a row marks it, redraws all rows and
 * tells the listener; the info icon opens a web view on the activity's URL.
 */
package com.app.adapters.authortalk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.base.BaseWebViewActivity;
import com.app.adapters.base.RecyclerViewHolder;
import com.app.beans.authortalk.AuthorTalkActivity;
import com.app.utils.Logger;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

public class ActivityListAdapter extends UltimateViewAdapter {

    private Context context;
    /**
     * -1 means no selection; the value is an adapter position, so it counts the header when one is
     * present.
     */
    private int selectedPosition = -1;
    private OnActivitySelectListener clickListener;

    private String logTag = "ACTIVITYLISTADAPTER";
    private AuthorTalkActivity selectedActivity;

    private List<AuthorTalkActivity> activities = new ArrayList<>();

    public ActivityListAdapter(Context context, AuthorTalkActivity selectedActivity) {
        this.context = context;
        this.selectedActivity = selectedActivity;
    }

    public void addActivities(List<AuthorTalkActivity> activities) {
        Logger.d(logTag, "selected insert =" + this.activities.size());
        if (activities == null) {
            return;
        }
        if (this.activities == null) {
            this.activities = new ArrayList<>();
        }

        this.activities.addAll(activities);

        updateSelectedPosition();
        notifyDataSetChanged();

    }

    public void setActivities(List<AuthorTalkActivity> activities) {
        if (activities == null) {
            return;
        }

        // The caller's list object is kept as-is, so later addActivities calls append to that same
        // list.
        this.activities = activities;
        updateSelectedPosition();
        notifyDataSetChanged();
    }

    private void updateSelectedPosition() {
        for (int i = 0; i < activities.size(); i++) {
            // There is no break, so the last match wins; when nothing matches, the previous
            // selectedPosition is kept.
            if (selectedActivity != null && TextUtils.equals(activities.get(i).getActId(), selectedActivity.getActId())) {
                selectedPosition = customHeaderView != null ? i + 1 : i;
            }
        }
    }


    // Positions are shifted by one when a header view is present
    public AuthorTalkActivity getActivity(int position) {
        // With a header and three activities, position 0 (the header) gives null and position 3
        // gives index 2; without a header, position 3 gives null.
        return activities != null && position < getItemCount()
                && (customHeaderView == null || position > 0)
                && (customHeaderView == null ? position < activities.size() : position <= activities.size())
                ? (activities.get(customHeaderView != null ? position - 1 : position)) : null;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View itemView) {
        return newViewHolder(itemView);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent) {
        return inflateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    @Override
    public int getAdapterItemCount() {
        return activities != null ? activities.size() : 0;
    }

    @Override
    public long generateHeaderId(int position) {
        // Every row returns header id 0, so all rows share one header group.
        return 0;
    }

    public ViewHolder newViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_novel_competition, parent, false);
        return new ViewHolder(view);
    }

    public void bindViewHolder(ViewHolder viewHolder, int position) {
        AuthorTalkActivity activity = getActivity(position);
        if (activity != null) {
            viewHolder.bind(activity, position);
        }
    }

    public void setSelectListener(OnActivitySelectListener listener) {
        this.clickListener = listener;
    }

    public class ViewHolder extends RecyclerViewHolder {

        TextView msgView,
                titleView;

        ImageView selectIcon, infoIcon;
        LinearLayout layout;
        AuthorTalkActivity activity;
        int position;

        public ViewHolder(View itemView) {
            super(itemView);
            msgView = (TextView) itemView.findViewById(R.id.tv_novel_competition_msg);
            titleView = (TextView) itemView.findViewById(R.id.tv_novel_competition_title);
            selectIcon = (ImageView) itemView.findViewById(R.id.iv_novel_competition_select_icon);
            layout = (LinearLayout) itemView.findViewById(R.id.iv_novel_competition_layout);
            infoIcon = (ImageView) itemView.findViewById(R.id.iv_novel_competition_info);
        }

        public void bind(AuthorTalkActivity activity, int position) {
            this.position = position;
            this.activity = activity;
            titleView.setSingleLine(true);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setText(activity.getActTitle());
            msgView.setVisibility(View.GONE);

            // The holder is its own click listener, so both taps reach onClick and are told apart
            // by view id.
            infoIcon.setOnClickListener(this);
            layout.setOnClickListener(this);
            // Uses the bind position, the same adapter position stored in selectedPosition, so
            // header rows are counted consistently.
            selectIcon.setImageResource(selectedPosition == position ? R.mipmap.radio_button_selected : R.mipmap.radio_button_unselected);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_novel_competition_info:
                    Logger.d("SelectCompetition", "on Select! goto detail");
                    Intent intent = new Intent(context, BaseWebViewActivity.class);
                    intent.putExtra("url", activity.getActUrl());
                    context.startActivity(intent);

                    break;
                case R.id.iv_novel_competition_layout:

                    // clickListener is called without a null check, so setSelectListener has to be
                    // called before any row is tapped; notifyDataSetChanged redraws every radio
                    // icon.
                    selectedPosition = position;
                    Logger.d("SelectCompetition", "on Select! selected mPosition" + selectedPosition);
                    notifyDataSetChanged();
                    clickListener.onActivitySelected(activity);

                    break;
            }
        }
    }

    public interface OnActivitySelectListener {
        void onActivitySelected(AuthorTalkActivity activity);
    }
}
