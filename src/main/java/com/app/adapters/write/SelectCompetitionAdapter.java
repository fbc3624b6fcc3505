/*
 * Lists competitions for a single choice, with an extra "不参加" (not taking part) row at position 0,
 * so adapter positions are one higher than list indexes. The constructor finds the preselected
 * competition by IDX. Tapping a row's layout marks it selected, returns the choice to the hosting
 * Activity as a JSON extra and finishes the Activity. Tapping the info icon opens the
 * competition's detail URL in BaseWebViewActivity. The context must be an Activity, because the
 * code casts it to one.
 */
package com.app.adapters.write;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.base.BaseWebViewActivity;
import com.app.beans.write.Competition;
import com.app.utils.GsonUtil;
import com.app.utils.Logger;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择加入征文的Adapter.
 */
public class SelectCompetitionAdapter extends RecyclerView.Adapter<SelectCompetitionAdapter.CompetitionViewHolder> {

  private Context            context;
  private LayoutInflater     inflater;
  private List<Competition>  competitions   = new ArrayList<>();
  /**
   * The selection is an adapter position, not a list index. 0 means the opt-out row, and i + 1
   * means competitions.get(i).
   */
  private int                selectedPosition = 0;
  private Competition        selectedCompetition;

  public SelectCompetitionAdapter(Context context, List<Competition> competitions, Competition selectedCompetition) {
    this.context = context;
    // The caller's list is kept by reference, not copied.
    this.competitions = competitions;
    this.inflater = LayoutInflater.from(context);
    this.selectedCompetition = selectedCompetition;
    // For example, if the selected IDX matches competitions.get(2), selectedPosition becomes 3. A
    // null selection or no match leaves it at 0, which is the opt-out row.
    for (int i = 0; i< competitions.size(); i++) {
      if (this.selectedCompetition != null) {
        if (competitions.get(i).getIDX().equals(this.selectedCompetition.getIDX())) {
          selectedPosition = i + 1;
          Logger.info("CompetitionAdapter", "i=" + selectedPosition);
          break;
        }
      }
    }
  }

  public void close() {
    ((Activity) context).finish();
  }

  @Override public void onBindViewHolder(@NonNull CompetitionViewHolder holder, int position) {
    // Position 0 binds with a null competition; every other row reads position - 1.
    if (position == 0) {
      holder.bind(null, position);
    } else {
      holder.bind(competitions.get(position - 1), position);
    }
  }

  @Override
  public int getItemCount() {
    // The count is one more than the list size for the opt-out row, so an empty list still shows
    // one row.
    return competitions.size() + 1;
  }

  @Override
  public @NonNull CompetitionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new CompetitionViewHolder(inflater.inflate(R.layout.list_item_novel_competition, parent, false));
  }

  public class CompetitionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    Competition          competition;
    int                  position;
    TextView             msgView;
    TextView             titleView;
    ImageView            selectIcon;
    ImageView            infoIcon;
    LinearLayout         layout;

    public CompetitionViewHolder(View itemView) {
      super(itemView);
      msgView = itemView.findViewById(R.id.tv_novel_competition_msg);
      titleView = itemView.findViewById(R.id.tv_novel_competition_title);
      selectIcon = itemView.findViewById(R.id.iv_novel_competition_select_icon);
      layout = itemView.findViewById(R.id.iv_novel_competition_layout);
      layout.setOnClickListener(this);
      infoIcon = itemView.findViewById(R.id.iv_novel_competition_info);
      infoIcon.setOnClickListener(this);
    }

    public void bind(Competition competition, int position) {
      this.competition = competition;
      this.position = position;
      // The opt-out row hides the message and the info icon. The else branch shows them again,
      // because the same holders are recycled between both kinds of row.
      if (position == 0) {
        titleView.setText("不参加");
        msgView.setVisibility(View.GONE);
        infoIcon.setVisibility(View.GONE);
      } else {
        msgView.setVisibility(View.VISIBLE);
        infoIcon.setVisibility(View.VISIBLE);
        msgView.setText(competition.getMsg());
        titleView.setText(competition.getArticlename());
      }
      Logger.info("SelectCompetition", "position = " + position + ", select position = " + selectedPosition);
      // The radio icon is worked out from selectedPosition on every bind, which is why a tap
      // refreshes the whole list rather than one row.
      selectIcon.setImageResource(selectedPosition == position ? R.drawable.radio_button_selected : R.drawable.radio_button_unselected);

    }

    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.iv_novel_competition_layout:
          Logger.info("SelectCompetition", "on Select!" + position);
          selectedPosition = position;
          Logger.info("SelectCompetition", "on Select! selected position" + selectedPosition);
          // The refresh redraws the radio icons; setting the result and finishing the Activity
          // come next.
          notifyDataSetChanged();
          Intent data = new Intent();
          if (competition != null) {
            data.putExtra("COMPETITION", GsonUtil.getGson().toJson(competition));
          } else {
            // The opt-out row sends an empty string under the same key instead of JSON.
            data.putExtra("COMPETITION", "");
          }
          ((Activity)context).setResult(Activity.RESULT_OK, data);
          ((Activity)context).finish();
          break;
        case R.id.iv_novel_competition_info:
          Logger.info("SelectCompetition", "on Select! goto detail");
          Intent intent = new Intent(context, BaseWebViewActivity.class);
          // The info icon is GONE on row 0, so this branch only runs for rows bound with a
          // competition.
          intent.putExtra("url", competition.getDetailurl());
          context.startActivity(intent);
          break;
      }
    }
  }
}
