/*
 * Lists editor groups as single-choice rows on top of LoadMoreAdapter. setDefaultGroup marks the
 * group whose novelGroup equals the given default, then hands the list to the base adapter. Each
 * bind draws a row's radio icon from that selection. Tapping a row records its position, returns
 * the group's novelGroup to the hosting Activity as "SELECTED_EDITOR" and finishes the Activity.
 * Tapping the info icon shows the group's full intro in a dialog. Both taps are reported to
 * EventTracker.
 */
package com.app.adapters.write;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.app.adapters.LoadMoreAdapter;
import com.app.beans.write.EditorGroupBean;
import com.app.report.EventTracker;
import com.app.utils.Logger;
import com.ixlefen.authorapp.R;

import java.util.List;

/**
 * 选择责任编辑组的Adapter.
 */
public class SelectEditorGroupAdapter extends LoadMoreAdapter<EditorGroupBean> {

  /**
   * This is a position in items, and -1 means nothing is selected.
   */
  private int selectedPosition = -1;

  public SelectEditorGroupAdapter(Activity activity) {
    // The base adapter starts with a null item list. hasMore is set after the super call, so it
    // overrides whatever the base constructor left there.
    super(activity, null, false, true);
    hasMore = false;
  }

  @Override
  public int getItemViewType(int position) {
    return super.getItemViewType(position);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Group holders are bound first, then the base bind runs for every holder.
    if (holder instanceof EditorGroupViewHolder) {
      EditorGroupViewHolder groupViewHolder = (EditorGroupViewHolder) holder;
      EditorGroupBean editorGroupBean = (EditorGroupBean) items.get(position);
      groupViewHolder.bind(editorGroupBean, position);
    }
    super.onBindViewHolder(holder, position);
  }

  @Override
  public @NonNull RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    if (viewType == 0) {
      return new EditorGroupViewHolder(inflater.inflate(R.layout.list_item_novel_editor_group, parent, false));
    } else {
      return super.onCreateViewHolder(parent, viewType);
    }
  }

  /**
   * Returns -1 until a default group has been matched or a row has been tapped.
   */
  public int getSelectedPosition() {
    return selectedPosition;
  }


  /**
   * For example, groups with novelGroup values ["a", "b"] and the default "b" give
   * selectedPosition 1. A null or unmatched default keeps the previous selection instead of
   * resetting it to -1. The selection is set before replaceItems receives the list.
   */
  public void setDefaultGroup(List<EditorGroupBean> editorGroups, String defaultNovelGroup) {
    for (int i = 0; i < editorGroups.size(); i++) {
      if (defaultNovelGroup != null) {
        if (editorGroups.get(i).getNovelGroup().equals(defaultNovelGroup)) {
          Logger.info("ExtAdapter", "default=" + i);
          selectedPosition = i;
          break;
        }
      }
    }
    replaceItems(editorGroups);
  }

  public class EditorGroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    EditorGroupBean      group;
    int                  position;
    TextView             msgView;
    TextView             titleView;
    ImageView            selectIcon;
    ImageView            infoIcon;
    LinearLayout         layout;

    public EditorGroupViewHolder(View itemView) {
      super(itemView);
      msgView = itemView.findViewById(R.id.tv_novel_competition_msg);
      titleView = itemView.findViewById(R.id.tv_novel_competition_title);
      selectIcon = itemView.findViewById(R.id.iv_novel_competition_select_icon);
      layout = itemView.findViewById(R.id.iv_novel_competition_layout);
      layout.setOnClickListener(this);
      infoIcon = itemView.findViewById(R.id.iv_novel_competition_info);
      infoIcon.setOnClickListener(this);
    }

    public void bind(EditorGroupBean bean, int position) {
      this.group = bean;
      this.position = position;

      msgView.setVisibility(View.VISIBLE);
      // The row shows getIntroShow, while the info dialog shows getIntro.
      msgView.setText(bean.getIntroShow());
      titleView.setText(bean.getNovelGroupName());
      Logger.info("SelectExt", "position = " + position + ", select position = " + selectedPosition);
      // The icon is worked out from selectedPosition on each bind. notifyDataSetChanged in onClick
      // makes every row redraw after a tap.
      selectIcon.setImageDrawable(ContextCompat.getDrawable(activity, selectedPosition == position ? R.drawable.ic_radio_button_selected : R.drawable.ic_radio_button_unselect_vert));

    }

    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.iv_novel_competition_layout:
          EventTracker.trackClick("ZJ_C167");
          selectedPosition = position;
          notifyDataSetChanged();
          Intent data = new Intent();
          // If no group is bound, the result carries no SELECTED_EDITOR extra at all.
          if (group != null) {
            data.putExtra("SELECTED_EDITOR", group.getNovelGroup());
          }
          activity.setResult(Activity.RESULT_OK, data);
          activity.finish();
          break;
        case R.id.iv_novel_competition_info:
          // One tap on the info icon records two events.
          EventTracker.trackClick("ZJ_P_editorgroup_info");
          EventTracker.trackClick("ZJ_C168");
          MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
          builder.title(group.getNovelGroupName());
          builder.contentColorRes(R.color.gray_5_5);
          builder.content(group.getIntro());
          builder.positiveText(R.string.roger);
          builder.show();
          break;
      }
    }
  }
}
