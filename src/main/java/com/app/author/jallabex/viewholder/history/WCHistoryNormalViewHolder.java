/*
 * Binds one history record to a list row. It sets the start time, and the record's home type
 * chooses which of the word, point and minute views show and which cover image Glide loads. A tap
 * opens the result screen for that record's room. The child views are looked up once in the
 * constructor and reused on every bind.
 */
package com.app.author.jallabex.viewholder.history;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.application.App;
import com.app.author.base.BaseRecyclerViewHoder;
import com.app.author.jallabex.activity.WCResultActivity;
import com.app.beans.writecompetition.WCHistorySplingListBean;
import com.app.view.customview.view.NumberUnitView;
import com.bumptech.glide.Glide;
import com.ixlefen.authorapp.R;

public class WCHistoryNormalViewHolder extends BaseRecyclerViewHoder<WCHistorySplingListBean.RecordsBean> {

    private TextView startTimeView;
    private NumberUnitView codeNumberView;
    private TextView pointView;
    private NumberUnitView timeView;
    private ImageView scoreImage;
    private RelativeLayout container;
    private Context context;

    public WCHistoryNormalViewHolder(Context context, @NonNull View itemView) {
        super(itemView);
        this.context = context;
        startTimeView = itemView.findViewById(R.id.tv_start_time);
        codeNumberView = itemView.findViewById(R.id.nuv_code_number);
        pointView = itemView.findViewById(R.id.tv_point);
        timeView = itemView.findViewById(R.id.nuv_time);
        scoreImage = itemView.findViewById(R.id.iv_score);
        container = itemView.findViewById(R.id.rl_container_history);
    }

    /**
     * The home id arrives as a string and is parsed to an int, so a non-numeric id throws
     * NumberFormatException when the row is tapped.
     */
    private void openResult(WCHistorySplingListBean.RecordsBean recordsBean, View v) {
        Intent intent = new Intent(context, WCResultActivity.class);
        // The extra marks this launch as coming from the history list.
        intent.putExtra("is_from_history", true);
        intent.putExtra("roomId", Integer.parseInt(recordsBean.getHomeId()));
        context.startActivity(intent);
    }

    public void bindData(WCHistorySplingListBean.RecordsBean record) {
        // A null record leaves the row exactly as it was, including the click listener from any
        // earlier bind.
        if (null == record) {
            return;
        }
        startTimeView.setText(record.getStartTime());
        // Type 3 shows words, point and minutes with the finish-flag cover; type 2 shows only
        // words and type 1 only minutes, both with the rank cover. Any other value leaves
        // visibility and texts from the row's previous bind.
        switch (record.getHomeType()) {
            case 3:
                codeNumberView.setVisibility(View.VISIBLE);
                pointView.setVisibility(View.VISIBLE);
                timeView.setVisibility(View.VISIBLE);
                codeNumberView.setNumberText(String.valueOf(record.getTargetwords()));
                codeNumberView.setUnitText(App.getInstance().getResources().getString(R.string.competition_unit_word));
                timeView.setNumberText(String.valueOf(record.getTargetminute()));
                timeView.setUnitText(App.getInstance().getResources().getString(R.string.competition_unit_time));
                Glide.with(App.getInstance()).load(record.getFinishflagCoverUrl()).into(scoreImage);
                break;
            case 2:
                codeNumberView.setVisibility(View.VISIBLE);
                timeView.setVisibility(View.GONE);
                pointView.setVisibility(View.GONE);
                codeNumberView.setNumberText(String.valueOf(record.getTargetwords()));
                codeNumberView.setUnitText(App.getInstance().getResources().getString(R.string.competition_unit_word));
                Glide.with(App.getInstance()).load(record.getRankNumCoverUrl()).into(scoreImage);
                break;
            case 1:
                codeNumberView.setVisibility(View.GONE);
                pointView.setVisibility(View.GONE);
                timeView.setVisibility(View.VISIBLE);
                timeView.setNumberText(String.valueOf(record.getTargetminute()));
                timeView.setUnitText(App.getInstance().getResources().getString(R.string.competition_unit_time));
                Glide.with(App.getInstance()).load(record.getRankNumCoverUrl()).into(scoreImage);
                break;
        }
        // The listener is set again on every bind, so a recycled row opens the record it now
        // shows.
        container.setOnClickListener((v) -> {
            openResult(record, v);
        });
    }
}
