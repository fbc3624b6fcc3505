/*
 * Lists extensions as single-choice rows. setExtensions installs the list and preselects the row
 * whose extname matches the extension given to the constructor. Each bind draws a row's name,
 * description and radio icon. Tapping a row records its position, returns the extension as JSON
 * under "EXTENSION" to the hosting Activity and finishes it. The shared row layout's info icon is
 * hidden here, so rows have no detail action. The context must be an Activity, because the code
 * casts it to one.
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

import com.app.beans.write.Extension;
import com.app.utils.GsonUtil;
import com.app.utils.Logger;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择扩展项的Adapter.
 */
public class SelectExtAdapter extends RecyclerView.Adapter<SelectExtAdapter.CompetitionViewHolder> {

  private Context            context;
  private LayoutInflater     inflater;
  private List<Extension>    extensions   = new ArrayList<>();
  /**
   * This is an index into extensions. It stays -1 until setExtensions finds a match or a row is
   * tapped.
   */
  private int                selectedPosition = -1;
  private Extension          selectedExtension = null;

  /**
   * The constructor only stores the preselected extension. It is matched against names when
   * setExtensions runs.
   */
  public SelectExtAdapter(Context context, Extension selectedExtension) {
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    this.selectedExtension = selectedExtension;
  }

  @Override public void onBindViewHolder(@NonNull CompetitionViewHolder holder, int position) {
    holder.bind(extensions.get(position), position);
  }

  @Override
  public @NonNull CompetitionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new CompetitionViewHolder(inflater.inflate(R.layout.list_item_novel_competition, parent, false));
  }

  @Override
  public int getItemCount() {
    // The adapter has zero rows until setExtensions is called, because the field starts as an
    // empty list.
    return extensions.size();
  }

  /**
   * The caller's list is kept by reference. For example, names ["A", "B", "C"] with the selected
   * name "B" give selectedPosition 1. No match keeps the earlier value, which is -1 on the first
   * call.
   */
  public void setExtensions(List<Extension> extensions) {
    this.extensions = extensions;
    for (int i = 0; i< extensions.size(); i++) {
      if (selectedExtension != null) {
        if (extensions.get(i).getExtname().equals(selectedExtension.getExtname())) {
          Logger.info("ExtAdapter", "i=" + i);
          selectedPosition = i;
          break;
        }
      }
    }
    Logger.info("ExtAdapter", "default =" + selectedPosition);
    notifyDataSetChanged();
  }

  public class CompetitionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    Extension            extension;
    int                  position;
    TextView             descView;
    TextView             nameView;
    ImageView            selectIcon;
    ImageView            infoIcon;
    LinearLayout         layout;

    public CompetitionViewHolder(View itemView) {
      super(itemView);
      descView = itemView.findViewById(R.id.tv_novel_competition_msg);
      nameView = itemView.findViewById(R.id.tv_novel_competition_title);
      selectIcon = itemView.findViewById(R.id.iv_novel_competition_select_icon);
      layout = itemView.findViewById(R.id.iv_novel_competition_layout);
      layout.setOnClickListener(this);
      infoIcon = itemView.findViewById(R.id.iv_novel_competition_info);
      // Only the layout gets a click listener, so onClick handles that id alone.
      infoIcon.setVisibility(View.GONE);
    }

    public void bind(Extension extension, int position) {
      this.extension = extension;
      this.position = position;

      descView.setVisibility(View.VISIBLE);
      descView.setText(extension.getExtdescription());
      nameView.setText(extension.getExtname());
      Logger.info("SelectExt", "position = " + position + ", select position = " + selectedPosition);
      // The radio icon is worked out from selectedPosition on each bind. The refresh in onClick
      // redraws every row.
      selectIcon.setImageResource(selectedPosition == position ? R.drawable.radio_button_selected : R.drawable.radio_button_unselected);

    }

    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.iv_novel_competition_layout:
          Logger.info("SelectExt", "on Select!" + position);
          selectedPosition = position;
          Logger.info("SelectExt", "on Select! selected position" + selectedPosition);
          notifyDataSetChanged();
          Intent data = new Intent();
          if (extension != null) {
            data.putExtra("EXTENSION", GsonUtil.getGson().toJson(extension));
          } else {
            // Without a bound extension, an empty string is sent under the same key instead of
            // JSON.
            data.putExtra("EXTENSION", "");
          }
          ((Activity)context).setResult(Activity.RESULT_OK, data);
          ((Activity)context).finish();
          break;
      }
    }
  }
}
