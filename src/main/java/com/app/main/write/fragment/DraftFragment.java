/*
 * Shows a novel's local draft chapters in an expandable list with one group per volume, after
 * syncing them with the server. loadDrafts first reads the local chapters and passes them to
 * subscribeChapters. That method groups them on an IO thread into the drafts list and then hands
 * them to the adapter on the main thread. draftsLock keeps the two steps from overlapping. It then
 * starts a chapter sync unless the device is offline or the recovering flag is set. The sync
 * callbacks re-read the local chapters and run the same grouping again. Pull-to-refresh clears
 * recovering and calls loadDrafts again.
 */
package com.app.main.write.fragment;

import app.ids.ViewIds;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.adapters.write.ListDraftsNewAdapter;
import com.app.application.App;
import com.app.beans.write.Chapter;
import com.app.beans.write.ListDraftBean;
import com.app.beans.write.Novel;
import com.app.activity.base.BASEActivity;
import com.app.main.base.fragment.FragmentBase;
import com.app.utils.Logger;
import com.app.utils.NetworkUtils;
import com.app.utils.StringUtils;
import com.app.view.ToastHelper;
import com.app.view.recyclerview.DefaultEmptyView;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixlefen.authorapp.R;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import com.app.commponent.ResultCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * 草稿箱列表
 */
public class DraftFragment extends FragmentBase {

    private SmartRefreshLayout refreshLayout;

    private MaterialHeader header;

    private ExpandableListView listView;

    private ListDraftsNewAdapter adapter;

    private DefaultEmptyView emptyView;

    /**
     * When null, loadDrafts does nothing, so a fragment built with the no-argument constructor
     * shows no drafts.
     */
    private Novel novel;

    /**
     * Bound to the main looper; anything posted to it is dropped in onDestroyView.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Volume groups built by groupChapters on an IO thread and read by refreshGroups on the main
     * thread, both only while holding draftsLock.
     */
    private List<ListDraftBean> drafts = new ArrayList<>();

    private final Object draftsLock = new Object();

    /**
     * When true, loadDrafts shows local drafts but skips the network sync; it is reset after a
     * sync starts and by pull-to-refresh.
     */
    private boolean recovering;//是不是异常销毁
    /**
     * Shows "草稿箱(n)", where n is the raw local chapter count, not the grouped draftCount.
     */
    private TextView draftCountView;

    public DraftFragment() {
    }

    public DraftFragment(Novel novel, TextView draftCountView) {
        this.novel = novel;
        this.draftCountView = draftCountView;
    }

    /**
     * Delegates to the adapter; ignored until initViews has created it or once the activity is
     * gone.
     */
    public void updateChapter(Chapter chapter) {
        if (isActivityUnavailable() || adapter == null) {
            return;
        }
        adapter.removeChapter(chapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflateView(inflater, R.layout.fragment_list_draft);
        listView = (ExpandableListView) rootView.findViewById(R.id.lv_drafts);
        emptyView = (DefaultEmptyView) rootView.findViewById(ViewIds.defaultEmptyView);
        listView.setEmptyView(emptyView);
        // The grouped result reaches the adapter through the main-thread scheduler, so it is
        // applied after this method returns and initViews has created the adapter.
        loadDrafts("", true);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (handler != null) {
            // Passing null removes every pending callback and message, so nothing posted here runs
            // after the view is torn down.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    /**
     * Group titles passed to the adapter, index-aligned with the keys of volumeChapters.
     */
    private List<String> titles = new ArrayList<>();

    /**
     * Group position mapped to that volume's chapters, rebuilt from drafts in refreshGroups.
     */
    private LinkedHashMap<Integer, List<Chapter>> volumeChapters = new LinkedHashMap<>();

    private void initViews() {
        adapter = new ListDraftsNewAdapter(getActivity(), App.getInstance(), novel);
        listView.setAdapter(adapter);

        header = (MaterialHeader) rootView.findViewById(ViewIds.srl_header);
        if (header != null) {
            header.setColorSchemeColors(getResources().getColor(R.color.brand_1_1));
            header.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.gray_2));
        }
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(ViewIds.verticalSwipeRefreshLayout);
        refreshLayout.setEnableHeaderTranslationContent(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refresh) {
                if (!isActivityUnavailable()) {
                    if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                        ToastHelper.showResToast(R.string.warning_network_unavailable);
                    }
                    // Clearing the flag lets loadDrafts reach the sync step even if the fragment
                    // was restored.
                    recovering = false;
                    loadDrafts("", true);
                }
                // The spinner is finished right away; the sync callbacks finish it again when they
                // complete.
                stopRefreshing();
            }
        });
    }

    /**
     * Grouping runs on the IO scheduler and the adapter update on the main thread. The drafts
     * field is written on the IO thread and read in refreshGroups, both while holding draftsLock;
     * synchronized guards setting up the subscription.
     */
    protected synchronized void subscribeChapters(List<Chapter> chapters) {
        // buildDrafts runs on Schedulers.io() and onDraftsBuilt on the main thread, so grouping
        // never blocks the UI.
        Observable.create(emitter -> buildDrafts(chapters, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onDraftsBuilt(chapters, result));
    }
    /**
     * Rebuilds drafts from scratch under the lock, so a rebuild never mixes with an earlier
     * result.
     */
    private void buildDrafts(List chapters, ObservableEmitter<Object> emitter) throws Exception {
        synchronized (draftsLock) {
            drafts.clear();
            groupChapters(chapters);
        }
        // The emitted value is ignored; it only signals the main thread that drafts is ready.
        emitter.onNext("");
        emitter.onComplete();

    }
    private void onDraftsBuilt(List<Chapter> chapters, Object result) throws Exception {
        synchronized (draftsLock) {
            refreshGroups(chapters);
        }
    }

    /**
     * Total chapters across all grouped volumes, recomputed on each grouping.
     */
    private int draftCount = 0;

    /**
     * Copies drafts into titles and volumeChapters, keyed by list position, then pushes them to
     * the adapter. Any exception is printed and the list keeps its last data.
     */
    private void refreshGroups(List<Chapter> chapters) {
        try {
            titles.clear();
            volumeChapters.clear();
            for (int i = 0; i < drafts.size(); i++) {
                titles.add(drafts.get(i).getTitle());
                volumeChapters.put(i, drafts.get(i).getChapters());
            }

            adapter.setData(titles, volumeChapters);

            // Returning true consumes group clicks, so groups cannot be collapsed.
            listView.setOnGroupClickListener((parent, v, childPosition, id) -> {
                return true;
            });
            // All groups are expanded after each update.
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                listView.expandGroup(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Buckets chapters by volume id, then orders the buckets by volume sort value, highest first.
     * For example, volumes with sort values 1, 3 and 2 are listed as 3, 2, 1. For each sort value,
     * only the first volume found with it contributes a group.
     */
    private void groupChapters(List<Chapter> chapters) {
        try {
            // Reset before the empty check, so empty or null input leaves the count at 0 and
            // drafts empty.
            draftCount = 0;
            if (chapters == null || chapters.isEmpty()) {
                return;
            }
            Set<Integer> volumes = new HashSet();
            LinkedHashMap<Long, List<Chapter>> volumeDrafts = new LinkedHashMap<>();
            for (Chapter chapter : chapters) {
                List<Chapter> currentList = null;
                // The LinkedHashMap keeps volumes in the order their first chapter appears in the
                // input.
                if (volumeDrafts.containsKey(chapter.getVolumeId())) {
                    currentList = volumeDrafts.get(chapter.getVolumeId());
                }
                if (currentList == null) {
                    currentList = new ArrayList<>();
                }
                currentList.add(chapter);
                volumes.add(chapter.getVolumeSort());
                volumeDrafts.put(chapter.getVolumeId(), currentList);
            }

            List<Integer> showTitles = new ArrayList<>(volumes);
            // Reversed comparison: it returns 1 when o1 < o2, giving a descending order.
            Collections.sort(showTitles, new Comparator<Integer>() {
                @Override
                public int compare(Integer o1, Integer o2) {
                    if (o1 < o2) {
                        return 1;
                    } else if (o1 > o2) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });

            for (Integer volSort : showTitles) {
                String volShowTitle = "";
                List<Chapter> drafts = new ArrayList<>();
                // Picks the first volume whose first chapter carries this sort value; its title
                // becomes the group header.
                for (Long volId : volumeDrafts.keySet()) {
                    if (!volumeDrafts.get(volId).isEmpty() && volumeDrafts.get(volId).get(0).getVolumeSort() == volSort) {
                        volShowTitle = volumeDrafts.get(volId).get(0).getVolShowTitle();
                        drafts = volumeDrafts.get(volId);
                        break;
                    }
                }
                if (drafts != null && !drafts.isEmpty()) {
                    draftCount += drafts.size();
                    this.drafts.add(new ListDraftBean(volShowTitle, drafts));
                }
            }

        } catch (RuntimeException e) {
            Logger.log("DraftFragment", e.toString());
        }
    }

    /**
     * When isShowLoading is true, local chapters are shown first. Then, unless offline or
     * recovering, the chapters are synced and shown again from local storage. bookStatus is only
     * used as the offline toast text, with a default message when it is empty.
     */
    public void loadDrafts(String bookStatus, boolean isShowLoading) {
        if (!isActivityUnavailable() && novel != null) {
            if (isShowLoading && !isActivityUnavailable() && draftCountView != null) {
                List<Chapter> chapters = App.getInstance().moduleRegistry.getLocalChapters(novel.getNovelId());
                if (chapters != null) {
                    Logger.log("DraftFragment", "befor synchronize chapter size：" + chapters.size());
                    // The count shown is the raw local chapter list size, set before grouping.
                    draftCountView.setText("草稿箱" + "(" + chapters.size() + ")");
                    subscribeChapters(chapters);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }
            Logger.log("DraftFragment", "是异常销毁：" + recovering);
            // Offline or recovering ends here with the local data only; the toast appears only
            // when offline.
            if (!NetworkUtils.isNetworkAvailable(getActivity()) || recovering) {
                stopRefreshing();
                hideLoading();
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    ToastHelper.showToast(StringUtils.isEmpty(bookStatus) ? "网络不佳，请稍后再试" : bookStatus);
                }
                return;
            }
            Logger.log("DraftFragment", "synchronize chapter");
            startRefreshing();
            // Three callbacks are passed. The first ignores its result, and the other two both
            // re-read local chapters and rebuild the list. Only the second also switches to the
            // empty view when no chapters come back.
            App.getInstance().moduleRegistry.syncNovelChapters(novel.getNovelId(), new ResultCallback<Integer>(App.getInstance()) {
                @Override
                public void onResult(Integer result) {
                }
            }, new ResultCallback<String>(App.getInstance()) {
                @Override
                public void onResult(String msg) {
                    if (!isActivityUnavailable()) {
                        List<Chapter> chapters = App.getInstance().moduleRegistry.getLocalChapters(novel.getNovelId());
                        if (chapters != null) {
                            Logger.log("DraftFragment", "after synchronize chapter size：" + chapters.size());
                            draftCountView.setText("草稿箱(" + chapters.size() + ")");
                            subscribeChapters(chapters);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                        ToastHelper.showToast(msg);
                    }
                    stopRefreshing();
                    hideLoading();
                }
            }, new ResultCallback<String>(App.getInstance()) {
                @Override
                public void onResult(String msg) {
                    if (!isActivityUnavailable()) {
                        List<Chapter> chapters = App.getInstance().moduleRegistry.getLocalChapters(novel.getNovelId());
                        if (chapters != null) {
                            Logger.log("DraftFragment", "after synchronize chapter size：" + chapters.size());
                            draftCountView.setText("草稿箱(" + chapters.size() + ")");
                            subscribeChapters(chapters);
                        }
                        ToastHelper.showToast(msg);
                    }
                    stopRefreshing();
                    hideLoading();
                }
            }, true);
            // Runs right after the sync is started, not when it finishes.
            setRecovering(false);
        }
    }

    /**
     * 开始刷新数据
     */
    public void startRefreshing() {
        try {
            // Calls closeHeaderOrFooter on the refresh layout; any error, such as the layout not
            // yet being set, is only printed.
            refreshLayout.closeHeaderOrFooter();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 结束刷新
     */
    private void stopRefreshing() {
        try {
            // Runs finishRefresh through runOnUiThread so callers on any thread can use it. If
            // getActivity() returns null, the resulting exception is caught and nothing happens.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isActivityUnavailable()) {
                        refreshLayout.finishRefresh();
                    }
                }
            });
        } catch (RuntimeException e) {
        }
    }

    /**
     * 隐藏加载框
     */
    public void hideLoading() {
        try {
            if (getActivity() != null) {
                ((BASEActivity) getActivity()).dismissLoading();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by the host to make the next loadDrafts skip the network sync.
     */
    public void setRecovering(boolean recovering) {
        this.recovering = recovering;
    }
}
