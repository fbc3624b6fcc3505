/*
 * Shows a novel's published chapters grouped by volume in an ExpandableListView. loadChapterList
 * asks ChapterApi for the volumes. On success, showVolumes rebuilds the group titles and a map
 * from group index to chapters, sets a new adapter, and expands every group. Group clicks are
 * consumed, so groups stay open. Pull-to-refresh reloads only when online, and the spinner is
 * stopped both in the listener and when the request ends.
 */
package com.app.fragment.write.chapter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;

import com.app.adapters.write.PublishedChapterAdapter;
import com.app.application.App;
import com.app.beans.write.Chapter;
import com.app.beans.write.Novel;
import com.app.beans.write.Volume;
import com.app.commponent.HttpTool;
import com.app.fragment.base.FragmentBase;
import com.app.utils.NetworkUtils2;
import com.app.view.ToastHelper;
import com.app.view.recyclerview.DefaultEmptyView;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ixlefen.authorapp.R;

import app.login.params.BaseApi;
import app.write.request.ChapterApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The lint check is suppressed because novel and app arrive through a constructor with arguments.
 */
@SuppressLint("ValidFragment")
public class PublishedChapterFragment extends FragmentBase {

    private Novel novel;
    private App app;
    private ExpandableListView listView;
    private List<String> groupTitles;
    /**
     * Keyed by the volume's position in the response list (0, 1, 2 and so on), not by a volume id
     * or sort value.
     */
    private Map<Integer, List<Chapter>> chaptersByVolume;
    private PublishedChapterAdapter adapter;

    private SmartRefreshLayout refreshLayout;
    private MaterialHeader header;

    private DefaultEmptyView emptyView;

    public PublishedChapterFragment() {
    }

    public PublishedChapterFragment(Novel novel, App app) {
        this.novel = novel;
        this.app = app;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        inflateLayout(inflater, R.layout.fragment_list_published_chapter);

        listView = rootView
                .findViewById(R.id.lv_published_drafts);
        emptyView = rootView
                .findViewById(R.id.defaultEmptyView);
        listView.setEmptyView(emptyView);


        // The request starts before initViews sets refreshLayout. finishRefresh does nothing while
        // refreshLayout is null, so an early callback only skips stopping the spinner.
        loadChapterList();

        initViews();

        return rootView;
    }

    private void finishRefresh(){
        if(refreshLayout != null){
            refreshLayout.finishRefresh();
        }
    }

    private void initViews(){

        header = rootView.findViewById(R.id.srl_header);
        if (header != null) {
            header.setColorSchemeColors(getResources().getColor(com.zhihu.matisse.R.color.global_blue));
        }

        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.verticalSwipeRefreshLayout);
        refreshLayout.setEnableHeaderTranslationContent(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if(NetworkUtils2.isConnected(getActivity())){
                    loadChapterList();
                }else{
                    ToastHelper.showResToast(R.string.warning_network_unavailable);
                }
                finishRefresh();
            }
        });
    }

    public void loadChapterList() {
        // With the no-arg constructor novel is null, so no request is made and the list stays
        // empty.
        if(novel == null) return;

        ChapterApi api = new ChapterApi(getActivity());
        HashMap<String, String> params = new HashMap<>();
        // The novel id is sent as a decimal string.
        params.put("novelId", Long.toString(novel.getNovelId()));
        api.getVolumes(HttpTool.Url.GET_CHAPTER_LIST.toString(),
                params, new BaseApi.ResultCallback<List<Volume>>() {

                    @Override
                    public void onFail(Exception exception) {
                        // A failure only stops the spinner, and only while attached. The previous
                        // list stays on screen and no message is shown.
                        if (getActivity() != null) {
                            finishRefresh();
                        }
                    }

                    @Override
                    public void onSuccess(List<Volume> response) {
                        // A response that arrives after the fragment has detached is dropped,
                        // because showVolumes builds its adapter from getActivity().
                        if (getActivity() == null) {
                            return;
                        }

                        showVolumes(response);

                        finishRefresh();

                    }
                });
    }


    /**
     * Builds the groups in two passes. For example, volumes [A with chapters c1 and c2, B with
     * null chapters] give titles [A, B] and the map {0: [c1, c2], 1: []}, so a volume without
     * chapters still appears as an empty group.
     */
    protected void showVolumes(final List<Volume> volumes) {

        try {
            // 分卷名称列表
            groupTitles = new ArrayList<String>();
            // 存放的是所有章节（不包含分卷标题）
            chaptersByVolume = new HashMap<Integer, List<Chapter>>();

            for (int i = 0; i < volumes.size(); i++) {
                // 分卷数据
                groupTitles.add(volumes.get(i).getShowTitle());
                // 初始化分组章节集合
                List<Chapter> inChapters = new ArrayList<Chapter>();
                chaptersByVolume.put(i, inChapters);
            }
            // 填充分卷
            for (int i = 0; i < groupTitles.size(); i++) {
                if (volumes.get(i).getChapters() != null
                        && volumes.get(i).getChapters().size() > 0) {

                    // 分组内逐个填充章节
                    for (int j = 0; j < volumes.get(i).getChapters().size(); j++) {
                        Chapter chapter = volumes.get(i).getChapters().get(j);
                        // Writes the volume's sort value into each chapter object from the
                        // response.
                        chapter.setVolumeSort(volumes.get(i).getVolumeSort());
                        chaptersByVolume.get(i).add(chapter);
                    }
                }
            }
            // Each load builds a new adapter rather than updating the old one.
            adapter = new PublishedChapterAdapter(getActivity(),
                    groupTitles, chaptersByVolume, app);


            // 关掉展开分组功能
            listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v,
                                            int groupPosition, long id) {
                    // Returning true consumes the group click, so the user cannot collapse a
                    // group.
                    return true;
                }
            });

            listView.setAdapter(adapter);



            // 默认展开所有
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                listView.expandGroup(i);
            }

        } catch (Exception e) {
            // Any exception, for example from a null volume list at volumes.size(), is only
            // printed. finishRefresh still runs afterwards in onSuccess.
            e.printStackTrace();
        }

    }

}
