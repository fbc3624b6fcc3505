/*
 * Shows a novel's draft chapters in a list. Each load first shows the drafts cached in
 * app.draftStore and writes their count into the host's countText; when the device is online it
 * also shows progress in the host's loadingContainer and syncs with draftStore, rereading the
 * cache after the sync. Pull-to-refresh always reloads. Tapping a chapter writes an IS_LOAD
 * preference and opens one of two editor activities, passing the chapter and novel as Gson JSON. A
 * main-looper handler ends the refresh spinner on the UI thread.
 */
package com.app.fragment.write;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.write.chapter.ManageChapterActivity;
import com.app.adapters.write.ChapterAdapter;
import com.app.application.App;
import com.app.beans.write.Chapter;
import com.app.beans.write.Novel;
import com.app.commponent.PerManager;
import com.app.commponent.RequestCallback;
import com.app.fragment.base.FragmentBase;
import com.app.richeditor.EditRichDraftActivity;
import com.app.utils.GsonUtils;
import com.app.utils.Logger;
import com.app.utils.NetworkUtils;
import com.app.utils.PreferenceUtils;
import com.app.utils.StringUtils;
import com.app.view.ProgressHelper;
import com.app.view.ToastHelper;
import com.app.view.recyclerview.DefaultEmptyView;
import com.app.view.recyclerview.VerticalSwipeRefreshLayout;
import com.ixlefen.authorapp.R;

import java.util.List;

/**
 * The lint check is suppressed because the novel, app and host views come in through a
 * constructor; a fragment the system rebuilds with the empty constructor has novel null, so
 * loadDrafts does nothing.
 */
@SuppressLint("ValidFragment")
public class ChapterFragment extends FragmentBase {

    private App app;
    private ProgressHelper progressHelper;
    /**
     * Bound to the main looper so stopRefreshing can be called from any thread and still touch the
     * view on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private VerticalSwipeRefreshLayout refreshLayout;
    private ListView listView;
    private ChapterAdapter adapter;

    private Novel novel;
    /**
     * Views owned by the host screen: countText shows the draft count and loadingContainer hosts
     * the progress indicator.
     */
    private TextView countText;
    private LinearLayout loadingContainer;

    public ChapterFragment() {
    }

    public ChapterFragment(Novel novel, App app, TextView countText, LinearLayout loadingContainer) {
        super();
        this.novel = novel;
        this.app = app;
        this.countText = countText;
        this.loadingContainer = loadingContainer;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // progressHelper and the adapter are created before loadDrafts, because showChapters and
        // the progress calls use them during the first load.
        inflateLayout(inflater, R.layout.fragment_list_chapter);
        listView = (ListView) rootView.findViewById(R.id.lv_manuscript_list_show_books);
        DefaultEmptyView defaultEmptyView = (DefaultEmptyView) rootView.findViewById(R.id.defaultEmptyView);
        listView.setEmptyView(defaultEmptyView);
        progressHelper = new ProgressHelper(getActivity());
        adapter = new ChapterAdapter(getActivity());
        listView.setAdapter(adapter);
        loadDrafts("");
        setupListeners();
        return rootView;
    }

    /**
     * 添加事件
     */
    private void setupListeners() {
        refreshLayout = (VerticalSwipeRefreshLayout) rootView.findViewById(R.id.verticalSwipeRefreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both branches reload so that cached drafts still show offline; offline, this
                // toast is followed by loadDrafts' own no-network toast. stopRefreshing is posted
                // right away, so the spinner ends before any sync completes.
                if (NetworkUtils.isConnected(getActivity())) {
                    loadDrafts("");
                } else {
                    ToastHelper.showResToast(R.string.warning_network_unavailable);
                    loadDrafts("");
                }
                stopRefreshing();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position <= adapter.getChapters().size()) {
                    Chapter chapter = (Chapter) adapter.getChapters().get(position);
                    // Stores IS_LOAD as false when the chapter state is 1 or 3 and true otherwise;
                    // for example, state 2 stores true.
                    PreferenceUtils.put(getActivity(), PerManager.Key.IS_LOAD.toString(), chapter.getChapterState() == 3 || chapter.getChapterState() == 1 ? false : true);
                    //判断isfinelayout的值，再跳转activity
                    Intent intent;
                    if (chapter.getIsfinelayout() == 1) {
                        //跳转至全新编辑器
                        intent = new Intent(getActivity(), EditRichDraftActivity.class);
                    } else {
                        //跳转至原生编辑器
                        intent = new Intent(getActivity(), ManageChapterActivity.class);
                    }
                    // Chapter and novel are passed as Gson JSON strings under these key names, so
                    // both target activities have to read the same keys.
                    intent.putExtra("ChapterFragment.CHAPTER_KEY", GsonUtils.getGson().toJson(chapter));
                    intent.putExtra("ListChapterActivity.NOVEL_KEY", GsonUtils.getGson().toJson(novel));
                    startActivityForResult(intent, 1);
                }
            }
        });
    }

    /**
     * 加载章节
     */
    public void loadDrafts(final String message) {
        // Does nothing when novel is null. The cache is shown before any network call, so the list
        // fills even offline; a null cache leaves list and count as they were. message only
        // replaces the offline toast text, and an empty one falls back to the default text.
        if (novel != null) {
            //先读取缓存
            List<Chapter> drafts = app.draftStore.getDrafts(novel.getNovelId());
            if (drafts != null) {
                countText.setText("草稿箱(" + drafts.size() + ")");
                showChapters(drafts);
            }
            //如果有网络，再联网获取最新的
            if (NetworkUtils.isConnected(getActivity())) {
                if (getActivity() != null) {
                    // The indicator is shown only while an activity is attached, since the
                    // progress view belongs to it.
                    progressHelper.show(loadingContainer, true);
                }
                Logger.d("DraftsFragment", "synchronize chapter");
                // draftStore decides when each of the three callbacks fires: the first hides
                // progress, the second shows its message and rereads the cache, and the third
                // shows its message, stops refreshing and hides progress.
                app.draftStore.syncChapters(novel.getNovelId(),
                        new RequestCallback<Integer>(app) {
                            @Override
                            public void onSuccess(Integer msg) {
                                progressHelper.hide();
                            }
                        }, new RequestCallback<String>(app) {
                            @Override
                            public void onSuccess(String msg) {

                                if (getActivity() != null) {
                                    ToastHelper.showToast(msg);
                                }
                                // The list is reread from draftStore after the sync, so the count
                                // and rows match what the sync stored.
                                List<Chapter> drafts =
                                        app.draftStore.getDrafts(novel.getNovelId());
                                if (drafts != null) {
                                    countText.setText("草稿箱(" + drafts.size() + ")");
                                    showChapters(drafts);
                                    stopRefreshing();
                                }
                            }
                        }, new RequestCallback<String>(app) {
                            @Override
                            public void onSuccess(String msg) {
                                stopRefreshing();
                                if (getActivity() != null) {
                                    ToastHelper.showToast(msg);
                                }
                                progressHelper.hide();
                            }
                        });
            } else {
                ToastHelper.showToast(StringUtils.isEmpty(message) ? "无网络连接" : message);
            }
        }
    }

    protected void showChapters(List<com.app.beans.write.Chapter> chapters) {
        // Hides progress before swapping the list, so showing cached drafts also clears any
        // indicator still visible; notifyDataSetChanged makes the ListView redraw with the new
        // rows.
        progressHelper.hide();
        adapter.setChapters(chapters);
        adapter.notifyDataSetChanged();
    }

    private void stopRefreshing() {
        // Posting defers the change to the main thread's next message, so callers need not be on
        // the UI thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

}
