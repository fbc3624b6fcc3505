/*
 * Shows background themes as rows of icons, marks the selected theme with a state icon, and
 * reports icon taps to a listener by adapter position. Local themes show a bundled resource image
 * and hide the tag icon. Remote themes load both the icon and the tag image from URLs. setThemes
 * swaps in a new list and redraws every row; the listener decides what a tap means.
 */
package com.app.adapters.write;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.beans.write.BackgroundTheme;
import com.app.utils.ImageLoadUtils;
import com.app.view.RoundCornerImageView;
import com.ixlefen.authorapp.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class BackgroundSettingAdapter extends RecyclerView.Adapter<BackgroundSettingAdapter.ThemeViewHolder> {

    private List<BackgroundTheme> themes = new ArrayList<>();
    private OnThemeClickListener listener;

    public interface OnThemeClickListener {
        void onThemeClick(View view, int position);
    }

    /**
     * The list is kept by reference, so later changes to it appear only after setThemes or another
     * notify call.
     */
    public BackgroundSettingAdapter(Context context, List<BackgroundTheme> themes) {
        this.themes = themes;
    }

    public void setThemes(List<BackgroundTheme> themes) {
        this.themes = themes;
        notifyDataSetChanged();
    }

    public void setOnThemeClickListener(OnThemeClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ThemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.background_setting_item, parent, false);
        return new ThemeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ThemeViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Cancels any earlier image load on this recycled icon first, so a slow request from the
        // row it last showed cannot overwrite the image set below.
        Glide.with(holder.icon).clear(holder.icon);
        BackgroundTheme theme = themes.get(position);
        // For the selected row the state icon is always visible and in its selected state,
        // whatever the theme id.
        if (theme.isSelected()) {
            holder.stateIcon.setVisibility(View.VISIBLE);
            holder.stateIcon.setSelected(true);
            // Tag visibility is set on every bind because a holder last used for a remote theme
            // may still show its tag.
            if (theme.isLocalTheme()) {
                ImageLoadUtils.showResourceImage(theme.getLocalThemeIcon(), holder.icon);
                holder.tagIcon.setVisibility(View.GONE);
            } else {
                ImageLoadUtils.loadCenterCropImage(theme.getIconUrl(), holder.icon);
                holder.tagIcon.setVisibility(View.VISIBLE);
                ImageLoadUtils.loadCenterCropImage(theme.getTagiconUrl(), holder.tagIcon);
            }
        } else {
            holder.stateIcon.setSelected(false);
            // An unselected row shows the state icon in its unselected state, except for theme ids
            // 10005 and 10006, where it is hidden.
            holder.stateIcon.setVisibility(theme.getThemeId() == 10005 || theme.getThemeId() == 10006 ? View.GONE : View.VISIBLE);
            if (theme.isLocalTheme()) {
                ImageLoadUtils.showResourceImage(theme.getLocalThemeIcon(), holder.icon);
                holder.tagIcon.setVisibility(View.GONE);
            } else {
                holder.tagIcon.setVisibility(View.VISIBLE);
                ImageLoadUtils.loadCenterCropImage(theme.getIconUrl(), holder.icon);
                ImageLoadUtils.loadCenterCropImage(theme.getTagiconUrl(), holder.tagIcon);
            }
        }

        // The listener reports the position captured at bind time, which is why the lint warning
        // is suppressed. That value matches the list only as long as rows are rebound after the
        // list changes, as setThemes does.
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onThemeClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    /**
     * Views come from background_setting_item; only the icon receives clicks.
     */
    class ThemeViewHolder extends RecyclerView.ViewHolder {
        RoundCornerImageView icon;
        ImageView tagIcon, stateIcon;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_bg_icon);
            tagIcon = itemView.findViewById(R.id.iv_tag_icon);
            stateIcon = itemView.findViewById(R.id.iv_state);
        }
    }
}
