/*
 * A ListView adapter over NovelSites rows. setSites and setSelectedSite only store their values
 * and call no notify, so the caller refreshes the list itself. getView reuses the row it is given
 * and marks the name selected when the row's site number matches the stored site's.
 */
package com.app.adapters.write;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.beans.message.NovelSites;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The sites a new work may be published on, one row a site by its name; the site picked before
 * shows as selected.
 */
public class NovelSitesAdapter extends BaseAdapter {

    private final Context context;
    private List<NovelSites> sites = new ArrayList<>();
    private NovelSites selectedSite;

    public NovelSitesAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<NovelSites> getSites() {
        return sites;
    }

    /** A null list (a failed answer) shows no rows. */
    public void setSites(List<NovelSites> sites) {
        this.sites = sites == null ? new ArrayList<>() : sites;
    }

    public void setSelectedSite(NovelSites selectedSite) {
        this.selectedSite = selectedSite;
    }

    @Override
    public int getCount() {
        return sites.size();
    }

    @Override
    public Object getItem(int position) {
        return sites.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_novel_sites, parent, false);
        }
        NovelSites site = sites.get(position);
        TextView name = convertView.findViewById(R.id.tv_site_name);
        name.setText(site.getSitename());
        // Sites match by their site number, not by object, so a NovelSites from another fetch
        // still marks the row. Setting selected on every bind also clears it on reused rows.
        name.setSelected(selectedSite != null && selectedSite.getSite() == site.getSite());
        return convertView;
    }
}
