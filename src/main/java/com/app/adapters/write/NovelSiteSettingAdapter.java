/*
 * Flattens a list of site groups into one scrolling list: each group becomes a header row followed
 * by one row per site. A site row shows the selected radio image when its site value equals
 * selectedSite. The constructor writes flat positions into the group and site beans and builds
 * lookup lists that getItemViewType and onBindViewHolder use to find each row's data. Tapping a
 * site row stores its site value, redraws every row and tells the listener. A tap that moves the
 * choice into or out of sites 1 and 5 first needs the dialog's positive button.
 */
package com.app.adapters.write;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.beans.write.NovelSite;
import com.app.utils.DensityUtils2;
import com.app.utils.Logger;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

public class NovelSiteSettingAdapter extends RecyclerView.Adapter {

    public interface OnSiteSelectListener {
        void onSiteSelected(NovelSite.SitesBean site);
    }


    private Context context;
    private LayoutInflater inflater;
    List<NovelSite> sites = new ArrayList<>();
    /**
     * Holds a site value as returned by getSite(), not a list position.
     */
    int selectedSite;

    public OnSiteSelectListener listener;

    public NovelSiteSettingAdapter(Context context, List<NovelSite> sites, int selectedSite) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.sites = sites;
        this.selectedSite = selectedSite;
        //把数据转为position一一对应的数据结构List
        int position = 0;
        for (int i = 0; i < sites.size(); i++) {
            sites.get(i).setIndex(position);
            this.siteTypePositions.add(position);
            position++;
            for (int j = 0; j < sites.get(i).getSites().size(); j++) {
                sites.get(i).getSites().get(j).setPosition(position);
                if (j == sites.get(i).getSites().size() - 1) {
                    // Only the last site of each group is forced to needPadding false; the other
                    // sites keep whatever value their bean already had.
                    sites.get(i).getSites().get(j).setNeedPadding(false);
                }
                this.allSites.add(this.sites.get(i).getSites().get(j));
                position++;
            }
        }
    }

    public void setOnSiteSelectListener(OnSiteSelectListener listener) {
        this.listener = listener;
    }


    /**
     * These are declared below the constructor but initialised before its body runs, as Java field
     * initialisers always are, so the constructor can fill them.
     */
    List<Integer> siteTypePositions = new ArrayList<>();
    List<NovelSite.SitesBean> allSites = new ArrayList<>();

    @Override
    public int getItemCount() {

        // One header per group plus all site rows, recomputed from sites on every call; the
        // two-group example above gives 2 + 5 = 7.
        int count = 0;
        count += sites.size();
        for (int i = 0; i < sites.size(); i++) {
            count += sites.get(i).getSites().size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // 0 marks a header row and 1 a site row; contains scans the header list linearly.
        return siteTypePositions.contains(position) ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SiteTypeViewHolder) {
            // Finds the group whose stored index equals this position and stops at the first
            // match.
            for (int i = 0; i < sites.size(); i++) {
                if (sites.get(i).getIndex() == position) {
                    ((SiteTypeViewHolder) holder).bind(sites.get(i).getName());
                    return;
                }
            }
        } else if (holder instanceof SiteViewHolder) {
            // Scans every site bean without stopping early; positions from the constructor are
            // unique, so one bean binds.
            for (int i = 0; i < allSites.size(); i++) {
                if (allSites.get(i).getPosition() == position) {
                    ((SiteViewHolder) holder).bind(allSites.get(i), position);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view types returned by getItemViewType: 0 is a group header, 1 is a selectable site
        // row.
        switch (viewType) {
            case 0://为类别view
                return new SiteTypeViewHolder(inflater.inflate(R.layout.list_item_novel_site_type, parent, false));
            case 1:
                return new SiteViewHolder(inflater.inflate(R.layout.list_item_dialog_novel_type_select, parent, false));
            default:
                break;
        }
        return null;
    }

    public class SiteTypeViewHolder extends RecyclerView.ViewHolder {


        public SiteTypeViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.tv_site_type);
        }

        TextView titleView;

        public void bind(String name) {
            titleView.setText(name);
        }

    }

    public class SiteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        ImageView selectIcon;
        LinearLayout layout;
        View paddingView;
        NovelSite.SitesBean site;
        /**
         * Flat position of the bound row, used here only for logging.
         */
        int position;

        public SiteViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_novel_competition_title);
            selectIcon = itemView.findViewById(R.id.iv_novel_competition_select_icon);
            layout = itemView.findViewById(R.id.iv_novel_competition_layout);
            paddingView = itemView.findViewById(R.id.v_novel_competition_select);
            layout.setOnClickListener(this);
        }

        /**
         * Stores the bean so onClick acts on the site this holder currently shows.
         */
        public void bind(NovelSite.SitesBean site, int position) {
            this.site = site;
            this.position = position;
            title.setText(site.getSitename());
            selectIcon.setImageResource(selectedSite == this.site.getSite() ? R.drawable.radio_button_selected : R.drawable.radio_button_unselected);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) paddingView.getLayoutParams();
            // A row with needPadding gets a 48 dp left margin on its padding view, converted to
            // pixels. The last site of a group gets zero; the else branch also resets margins left
            // by an earlier binding.
            if (site.isNeedPadding()) {
                layoutParams.setMargins(DensityUtils2.dp2px(context, 48.0F), 0, 0, 0);
            } else {
                layoutParams.setMargins(0, 0, 0, 0);
            }

        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_novel_competition_layout:
                    Logger.info("SelectCompetition", "on Select =" + position);

                    // Moving between sites 1/5 and the other sites needs confirmation
                    if ((selectedSite == 1 || selectedSite == 5) != (this.site.getSite() == 1 || this.site.getSite() == 5)) {
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                        builder.title("\u63d0\u793a");
                        builder.content("\u66f4\u6539\u4f5c\u54c1\u9996\u53d1\u5e73\u53f0\u540e\uff0c\u9700\u8981\u91cd\u65b0\u8bbe\u7f6e\u4f5c\u54c1\u7c7b\u578b\uff0c\u786e\u8ba4\u66f4\u6539\uff1f ");
                        builder.negativeText(R.string.cancel);
                        builder.positiveText(R.string.sure);
                        // Only the positive button applies the change; cancelling or dismissing
                        // leaves selectedSite, the list and the listener untouched.
                        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                selectedSite = site.getSite();
                                notifyDataSetChanged();
                                if (listener != null) {
                                    listener.onSiteSelected(site);
                                }
                            }
                        });
                        builder.show();
                    } else {
                        // Same steps as the confirmed path: store the value, redraw all rows so
                        // the old mark clears, then tell the listener.
                        selectedSite = this.site.getSite();
                        notifyDataSetChanged();
                        if (listener != null) {
                            listener.onSiteSelected(site);
                        }
                    }
            }
        }
    }
}
