/*
 * Lists a novel's published chapters grouped by volume in an expandable list. loadChapters
 * requests the chapter list for the novel id; on success showVolumes builds a list of volume
 * titles and a map from volume position to its chapters, installs a new VolumeAdapter and expands
 * every group. Group clicks are consumed so groups stay open. Pull-to-refresh reloads only when
 * connected, and callbacks that arrive after the fragment is detached are ignored.
 */
package com.app.fragment.write;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.app.adapters.write.VolumeAdapter;
import com.app.application.App;
import com.app.beans.write.Chapter;
import com.app.beans.write.Novel;
import com.app.beans.write.Volume;
import com.app.commponent.HttpTool;
import com.app.fragment.base.FragmentBase;
import com.app.network.api.ApiClient;
import com.app.network.request.RequestClient;
import com.app.utils.NetworkUtils;
import com.app.view.ToastHelper;
import com.app.view.recyclerview.DefaultEmptyView;
import com.app.view.recyclerview.VerticalSwipeRefreshLayout;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 描述：已发布章节
 */
@SuppressLint("ValidFragment")
public class PublishedChapterFragment extends FragmentBase {

    private VerticalSwipeRefreshLayout refreshLayout;

    private Novel novel;
    private App app;
    private VolumeAdapter adapter;
    private ExpandableListView expandableList;
    private List<String> groupTitles;
    /**
     * Keys are volume positions matching groupTitles order; for example, the third volume's
     * chapters sit under key 2.
     */
    private Map<Integer, List<Chapter>> groupChapters;
    private DefaultEmptyView emptyView;

    public PublishedChapterFragment() {
    }

    /**
     * Novel and app arrive through this constructor; a fragment rebuilt with the empty constructor
     * has novel null, and loadChapters then sends no request.
     */
    public PublishedChapterFragment(Novel novel, App app) {
        super();
        this.novel = novel;
        this.app = app;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflateLayout(inflater, R.layout.fragment_list_published_chapter);
        expandableList = (ExpandableListView) rootView.findViewById(R.id.lv_published_drafts);
        emptyView = (DefaultEmptyView) rootView
                .findViewById(R.id.defaultEmptyView);
        expandableList.setEmptyView(emptyView);
        // loadChapters runs before setupRefresh, so stopRefreshing's null check covers a callback
        // that arrives before refreshLayout is assigned.
        loadChapters();
        setupRefresh();
        return rootView;
    }

    /**
     * 刷新
     */
    private void setupRefresh() {
        refreshLayout = (VerticalSwipeRefreshLayout) rootView.findViewById(R.id.verticalSwipeRefreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline, a toast replaces the reload; in both cases the spinner stops at once,
                // and online it is stopped again in the callback.
                if (NetworkUtils.isConnected(getActivity())) {
                    loadChapters();
                } else {
                    ToastHelper.showResToast(R.string.warning_network_unavailable);
                }
                stopRefreshing();
            }
        });
    }

    /**
     * 加载章节
     */
    public void loadChapters() {
        if (novel != null) {
            RequestClient httpClient = new RequestClient(getActivity());
            HashMap<String, String> params = new HashMap<>();
            // The id is sent as decimal text; for example, 12345 becomes "12345".
            params.put("novelId", Long.toString(novel.getNovelId()));
            httpClient.get(HttpTool.Url.GET_CHAPTER_LIST.toString(), params,
                    new ApiClient.Callback<List<Volume>>() {
                        @Override
                        public void onSuccess(List<Volume> volumes) {
                            // Skipped once the fragment is detached, so views are no longer
                            // touched.
                            if (getActivity() != null) {
                                showVolumes(volumes);
                                stopRefreshing();
                            }
                        }

                        @Override
                        public void onError(Exception error) {
                            if (getActivity() != null) {
                                stopRefreshing();
                            }
                        }
                    });
        }
    }

    /**
     * 加载列表
     */
    protected void showVolumes(List<Volume> volumes) {
        try {
            // Both collections are rebuilt on each load, so a refresh replaces earlier groups
            // instead of appending to them.
            groupTitles = new ArrayList<String>();
            groupChapters = new HashMap<Integer, List<Chapter>>();
            // First pass creates one title and one empty chapter list per volume, so every volume
            // gets a group.
            for (int i = 0; i < volumes.size(); i++) {
                groupTitles.add(volumes.get(i).getShowTitle());
                ArrayList<Chapter> chapters = new ArrayList<Chapter>();
                groupChapters.put(i, chapters);
            }
            // Second pass copies each volume's chapters; a null or empty chapter list is skipped,
            // and that volume stays an empty group.
            for (int i = 0; i < groupTitles.size(); i++) {
                if (volumes.get(i).getChapters() != null && volumes.get(i).getChapters().size() > 0) {
                    for (int j = 0; j < volumes.get(i).getChapters().size(); j++) {
                        groupChapters.get(i).add(volumes.get(i).getChapters().get(j));
                    }
                }
            }

            // A new adapter is built on each load over the freshly built title list and map.
            adapter = new VolumeAdapter(app, getActivity(), groupTitles,
                    groupChapters);

            expandableList
                    .setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                        @Override
                        public boolean onGroupClick(ExpandableListView parent,
                                                    View clickView, int position, long id) {
                            // Returning true consumes the click, so tapping a header never
                            // collapses the groups expanded below.
                            return true;
                        }
                    });
            expandableList.setAdapter(adapter);
            // Groups are expanded only after setAdapter, because before that the list has no
            // groups to expand.
            for (int i = 0; i < groupTitles.size(); i++) {
                expandableList.expandGroup(i);
            }
        } catch (Exception e) {

        }
    }

    private void stopRefreshing() {
        // The null check covers calls made before setupRefresh has assigned the layout.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }
}
