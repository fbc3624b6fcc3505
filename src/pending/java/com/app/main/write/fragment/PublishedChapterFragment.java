/*
 * Lists a novel's published chapters by volume in an expandable list, filtered by a tab bar. The
 * tabs are all chapters, chapters with new reader corrections, chapters with status 4, and
 * chapters marked as changed by an auditor. loadChapters fetches the volumes, caches them in
 * volumes, and calls refreshList. refreshList regroups them for the current ShowType, drops empty
 * groups, and updates the tab counters. Tab clicks re-filter the cached volumes without a new
 * request. onResume triggers autoRefresh, whose listener calls loadChapters. That call also
 * fetches a correction status that toggles an external badge, and the request is tracked in
 * disposables until onDestroy.
 */
package com.app.main.write.fragment;

import app.ids.ViewIds;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.adapters.write.PublishedChapterAdapter;
import com.app.application.App;
import com.app.beans.write.Chapter;
import com.app.beans.write.Novel;
import com.app.beans.write.Volume;
import com.app.commponent.HttpTool;
import com.app.main.base.fragment.FragmentBase;
import com.app.main.write.activity.CorrectSettingsActivity;
import com.app.network.HttpResponse;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.report.ReportUtils;
import com.app.utils.NetworkUtils;
import com.app.view.ToastHelper;
import com.app.view.recyclerview.DefaultEmptyView;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixlefen.authorapp.R;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import app.login.params.BaseApi;
import app.write.request.ChapterApi;
import r4.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已发布章节列表
 */
@SuppressLint("ValidFragment")
public class PublishedChapterFragment extends FragmentBase {

    private SmartRefreshLayout refreshLayout;

    private MaterialHeader header;

    private ExpandableListView chapterList;

    private PublishedChapterAdapter adapter;

    /**
     * When null, neither loadChapters nor loadCorrectionStatus does anything.
     */
    private Novel novel;

    /**
     * Badge owned by the host, shown when the server reports new correct marks or auditor changes.
     */
    private ImageView correctBadge;

    private DefaultEmptyView emptyView;

    /**
     * Created on first use by addDisposable and disposed in onDestroy.
     */
    protected CompositeDisposable disposables;
    private TextView tabAll;
    private TextView tabCorrection;
    private TextView tabShield;
    private ImageView correctSettings;
    /**
     * Counters recomputed by groupVolumes over every chapter, whatever tab is selected, and shown
     * by updateTabTitles.
     */
    int correctionCount = 0;
    int shieldCount = 0;
    int reviewModifyCount = 0;
    /**
     * Last volume list from the server, reused by tab clicks to re-filter without a new request.
     */
    private List<Volume> volumes = new ArrayList<>();
    private enum ShowType {
        ALL,        // 全部
        ONLY_CORRECTION,    // 读者纠错
        ONLY_SHIELD,         // 屏蔽/审核中
        ONLY_REVIEW_MODIFY  // 修改通知
    }

    /**
     * Derived from the selected tab by updateShowType, and read by groupVolumes to choose which
     * chapters to keep.
     */
    private ShowType showType;
    private TextView tabReviewModify;

    public PublishedChapterFragment() {
    }

    public PublishedChapterFragment(Novel novel, ImageView correctBadge) {
        this.novel = novel;
        this.correctBadge = correctBadge;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflateView(inflater, R.layout.fragment_list_published_chapter);
        chapterList = (ExpandableListView) rootView.findViewById(ViewIds.lv_published_drafts);
        emptyView = (DefaultEmptyView) rootView.findViewById(ViewIds.defaultEmptyView);
        chapterList.setEmptyView(emptyView);
        tabAll = rootView.findViewById(ViewIds.tv_all);
        tabCorrection = rootView.findViewById(ViewIds.tv_correction);
        tabShield = rootView.findViewById(ViewIds.tv_shield);
        tabReviewModify = rootView.findViewById(ViewIds.tv_review_modify);
        correctSettings = rootView.findViewById(ViewIds.iv_correct_settings);
        showType = ShowType.ALL;
        tabAll.setSelected(true);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposeRequests();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (refreshLayout != null) {
            // autoRefresh fires the refresh listener, so every resume reloads the chapters.
            refreshLayout.autoRefresh();
        }
    }

    private void stopRefreshing() {
        if (refreshLayout != null && !isActivityUnavailable()) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * Recreated by refreshList before each grouping; groupVolumes needs both fields to be
     * non-null.
     */
    private List<String> groupTitles;

    private LinkedHashMap<Integer, List<Chapter>> groupedChapters;

    /**
     * First adds a title and an empty list for every volume, so positions match volume indexes. It
     * then fills each list with the chapters that match showType and counts every chapter for the
     * three tab counters. It also copies the volume's sort value onto each chapter.
     */
    private void groupVolumes(List<Volume> volumes) {
        for (int i = 0; i < volumes.size(); i++) {
            groupTitles.add(volumes.get(i).getShowTitle());
            List<Chapter> chapters = new ArrayList<>();
            groupedChapters.put(i, chapters);
        }

        for (int pos = 0; pos < groupTitles.size(); pos++) {
            // Volumes without chapters keep their empty group here; removeEmptyGroups drops it for
            // filtered tabs.
            if (volumes.get(pos).getChapters() == null || volumes.get(pos).getChapters().size() <= 0) {
                continue;
            }

            for (int i = 0; i < volumes.get(pos).getChapters().size(); i++) {
                Chapter chapter = volumes.get(pos).getChapters().get(i);
                if(chapter.getNewCorrectMark() > 0) {
                    correctionCount++;
                }
                // Status 4 is the criterion both for shieldCount and for the ONLY_SHIELD filter.
                if (chapter.getStatus() == 4) {
                    shieldCount++;
                }
                if (chapter.isAuditorChange()) {
                    reviewModifyCount++;
                }
                chapter.setVolumeSort(volumes.get(pos).getVolumeSort());
                if (showType == ShowType.ALL) {
                    groupedChapters.get(pos).add(chapter);
                } else if(showType == ShowType.ONLY_CORRECTION) {
                    if(chapter.getNewCorrectMark() > 0) {
                        groupedChapters.get(pos).add(chapter);
                    }
                } else if(showType == ShowType.ONLY_SHIELD) {
                    if (chapter.getStatus() == 4) {
                        groupedChapters.get(pos).add(chapter);
                    }
                } else if (showType == ShowType.ONLY_REVIEW_MODIFY) {
                    if(chapter.isAuditorChange()) {
                        groupedChapters.get(pos).add(chapter);
                    }
                }

            }

        }
    }

    // 清理空组，避免返回为空时还存在空组
    private void removeEmptyGroups() {
        if (showType == ShowType.ALL) {
            return; // 全部时不需要清理
        }
        
        // 从后往前遍历，避免删除时索引变化的问题
        for (int i = groupTitles.size() - 1; i >= 0; i--) {
            try {
                List<Chapter> chapters = groupedChapters.get(i);
                if (chapters == null || chapters.size() <= 0) {
                    // 删除空组
                    groupedChapters.remove(i);
                    groupTitles.remove(i);
                }
            } catch (RuntimeException e) {
                // 出现异常时直接删除该组
                groupedChapters.remove(i);
                groupTitles.remove(i);
                e.printStackTrace();
            }
        }
        
        // 重新组织 groupedChapters 的键值，确保索引连续
        LinkedHashMap<Integer, List<Chapter>> newGroupedChapters = new LinkedHashMap<>();
        // Each pass takes the map's first remaining entry, which is the lowest surviving old key
        // because LinkedHashMap keeps insertion order, and then removes it.
        for (int i = 0; i < groupTitles.size(); i++) {
            // 取剩余的第一个条目作为新组的值
            Iterator<Map.Entry<Integer, List<Chapter>>> iterator = groupedChapters.entrySet().iterator();
            if (iterator.hasNext()) {
                Map.Entry<Integer, List<Chapter>> entry = iterator.next();
                newGroupedChapters.put(i, entry.getValue());
                // 移除已使用的条目
                iterator.remove();
            }
        }
        groupedChapters = newGroupedChapters;
    }

    private void initViews() {

        header = (MaterialHeader) rootView.findViewById(ViewIds.srl_header);
        if (header != null) {
            header.setColorSchemeColors(getResources().getColor(R.color.brand_1_1));
            header.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.gray_2));
        }
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(ViewIds.verticalSwipeRefreshLayout);
        // The header floats over the content instead of pushing the list down.
        refreshLayout.setEnableHeaderTranslationContent(false);

        adapter = new PublishedChapterAdapter(getActivity(), App.getInstance());
        chapterList.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refresh) {
                if (!isActivityUnavailable()) {
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        // The spinner is finished right after the request is started; onSuccess or
                        // onFail finishes it again.
                        loadChapters();
                    } else {
                        ToastHelper.showResToast(R.string.warning_network_unavailable);
                    }
                    stopRefreshing();
                }
            }
        });
        
        // 设置标签点击事件
        tabAll.setOnClickListener(this::onAllTabClick);
        tabCorrection.setOnClickListener(this::onCorrectionTabClick);
        // Same pattern as the other tabs: set selection, derive showType from it, and re-filter
        // the cached volumes.
        tabShield.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabReviewModify.setSelected(false);
                tabCorrection.setSelected(false);
                tabAll.setSelected(false);
                tabShield.setSelected(true);
                updateShowType();
                refreshList(volumes, showType);
            }
        });
        tabReviewModify.setOnClickListener(this::onReviewModifyTabClick);
        correctSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CorrectSettingsActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Missing keys count as false, so the badge is hidden unless either flag is true. Parse
     * errors, or a null result, are printed and leave the badge as it was.
     */
    private void updateCorrectBadge(HttpResponse response) {
        try {
            JSONObject jsonObject = new JSONObject(response.getResults().toString());
            if (jsonObject.optBoolean("hasNewCorrectMark", false) || jsonObject.optBoolean("hasNewAuditorChange", false)) {
                correctBadge.setVisibility(View.VISIBLE);
            } else {
                correctBadge.setVisibility(View.GONE);
            }
        } catch (RuntimeException | JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 全部标签点击事件
     */
    private void onAllTabClick(View v) {
        // 更新选中状态
        tabAll.setSelected(true);
        tabCorrection.setSelected(false);
        tabReviewModify.setSelected(false);
        tabShield.setSelected(false);
        // 更新显示类型
        updateShowType();
        refreshList(volumes, showType);
    }

    /**
     * 读者纠错标签点击事件
     */
    private void onCorrectionTabClick(View v) {
        // The analytics event is sent only when a novel is set, using its CBID.
        if (novel != null) {
            ReportUtils.reportEvent("ZJ_347_A1", novel.getCBID(),"");
        }
        // 更新选中状态
        tabShield.setSelected(false);
        tabCorrection.setSelected(true);
        tabReviewModify.setSelected(false);
        tabAll.setSelected(false);
        // 更新显示类型
        updateShowType();
        refreshList(volumes, showType);
    }

    /**
     * 修改通知标签点击事件
     */
    private void onReviewModifyTabClick(View v) {
        // 更新选中状态
        tabReviewModify.setSelected(true);
        tabCorrection.setSelected(false);
        tabAll.setSelected(false);
        tabShield.setSelected(false);
        // 更新显示类型
        updateShowType();
        refreshList(volumes, showType);
    }

    private void updateTabTitles() {
        if (tabCorrection != null) {
            // A count of zero shows the bare label; otherwise the count follows it after a space.
            tabCorrection.setText(correctionCount > 0 ? "读者纠错 " + correctionCount : "读者纠错");
        }
        if (tabShield != null) {
            tabShield.setText(shieldCount > 0 ? "屏蔽/审核中 " + shieldCount : "屏蔽/审核中");
        }
        if (tabReviewModify != null) {
            tabReviewModify.setText(reviewModifyCount > 0 ? "修改通知 " + reviewModifyCount : "修改通知");
        }
    }


    /**
     * If several tabs were selected, the first match in the order correction, shield,
     * review-modify wins; with none selected it falls back to ALL.
     */
    private void updateShowType() {
        if (tabCorrection  == null|| tabShield == null || tabAll == null|| tabReviewModify == null) {
            return;
        }
        if (tabCorrection.isSelected()) {
            showType = ShowType.ONLY_CORRECTION;
        } else if(tabShield.isSelected()) {
            showType = ShowType.ONLY_SHIELD;
        } else if (tabReviewModify.isSelected()) {
            showType = ShowType.ONLY_REVIEW_MODIFY;
        } else {
            showType = ShowType.ALL;
        }
    }

    private void loadCorrectionStatus() {
        if (novel == null) {
            return;
        }
        // The request runs on an IO thread with callbacks on the main thread. Both error callbacks
        // are empty, so on failure the badge keeps its state.
        addDisposable(ApiClient.getInstance().getService().getCorrectMarkStatus(novel.getCBID())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())                    // 请求在IO线程，回调在主线程
                .c(response -> updateCorrectBadge(response),
                        new ErrorCallback() {
                            @Override
                            public void onNetError(ExceptionHandler.NetException e) {

                            }

                            @Override
                            public void onServerError(ServerException e) {

                            }
                        }));
    }

    /**
     * Requests the volume list with the novel id as the only parameter, and starts the correction
     * status request alongside it without waiting for the first.
     */
    public void loadChapters() {
        if (novel == null || isActivityUnavailable()) {
            return;
        }
        ChapterApi chapterPresenter = new ChapterApi(getActivity());
        HashMap<String, String> params = new HashMap<>();
        params.put("novelId", Long.toString(novel.getNovelId()));
        chapterPresenter.getVolumes(HttpTool.Url.GET_CHAPTER_LIST.toString(), params, new BaseApi.ResultCallback<List<Volume>>() {
            @Override
            public void onSuccess(List<Volume> volumes) {
                if(!isActivityUnavailable()) {
                    // Cached so tab clicks can re-filter without refetching.
                    PublishedChapterFragment.this.volumes = volumes;
                    updateShowType();
                    refreshList(volumes, showType);
                    stopRefreshing();
                }
            }

            @Override
            public void onFail(Exception e) {
                if(!isActivityUnavailable()) {
                    stopRefreshing();
                }
            }

        });
        loadCorrectionStatus();
    }

    public void disposeRequests() {
        if (disposables != null) {
            // A disposed CompositeDisposable also disposes anything added to it later, so requests
            // started after onDestroy are cancelled at once.
            disposables.dispose();
        }
    }

    protected void addDisposable(Disposable subscription) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(subscription);
    }

    /**
     * Sets the empty-view text for the tab, then rebuilds groups from scratch with the counters
     * reset to 0. It pushes the groups to the adapter and expands all of them. Runtime errors are
     * printed and leave the previous list data in the adapter.
     */
    protected void refreshList(List<Volume> volumes, ShowType type) {
        try {
            if (isActivityUnavailable()) {
                return;
            }
            if (type == ShowType.ONLY_CORRECTION) {
                // 读者纠错空状态文案
                emptyView.setMsg("读者在阅读APP标注的错别字\n将在这里显示，方便您修改");
                emptyView.setEmptyTitle("暂无读者纠错");
            } else {
                emptyView.setMsg("暂无数据");
                emptyView.setEmptyTitle("");
            }
            groupTitles = new ArrayList();
            groupedChapters = new LinkedHashMap<>();

            // Reset here because groupVolumes only increments them.
            correctionCount = 0;
            shieldCount = 0;
            reviewModifyCount = 0;
            groupVolumes(volumes);
            // 清理空组，避免返回为空时还存在空组
            removeEmptyGroups();
            // 更新标签标题
            updateTabTitles();
            adapter.setData(groupTitles, groupedChapters);
            chapterList.scrollListBy(0);
            // Returning true consumes group clicks, so groups cannot be collapsed.
            chapterList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, final int childPosition, final long id) {
                    return true;
                }
            });

            for (int i = 0; i < chapterList.getExpandableListAdapter().getGroupCount(); i++) {
                chapterList.expandGroup(i);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

}
