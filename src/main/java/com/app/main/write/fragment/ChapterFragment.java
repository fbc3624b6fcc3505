/*
 * Shows one novel's chapter list and keeps it in step with the server. syncChapters first shows
 * the locally cached chapters, then, when online, asks the module registry to sync and re-reads
 * the local list in both result callbacks. A tap opens an editor chosen from the chapter's layout
 * flag and whether it is new, and the first tap may ask for storage access. A long press starts
 * the delete flow in ChapterLongClickListener and its button listeners, which call back into
 * deleteChapter. The clickable flag is shared with those listeners: loading and deleting clear it,
 * and results or refresh completion set it again.
 */
package com.app.main.write.fragment;

import de.greenrobot.event.EventBus;
import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.app.adapters.write.ChapterAdapter;
import com.app.application.App;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Chapter;
import com.app.beans.write.Novel;
import com.app.commponent.PerManager;
import com.app.activity.base.BASEActivity;
import com.app.main.base.fragment.FragmentBase;
import com.app.main.write.activity.ManageChapterActivity;
import com.app.main.write.activity.ManageNewChapterActivity;
import com.app.richeditor.EditRichDraftActivity;
import com.app.richeditor.EditRichNewActivity;
import com.app.utils.Logger;
import com.app.utils.BundleUtils;
import com.app.utils.JsonUtils;
import com.app.utils.KeyboardUtils;
import com.app.utils.NetworkUtils;
import com.app.utils.StringUtils;
import com.app.utils.ViewUtils;
import com.app.view.ToastHelper;
import com.app.view.recyclerview.DefaultEmptyView;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.ixlefen.authorapp.R;

import com.app.commponent.ResultCallback;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.app.utils.prefs.PreferenceUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 加载作品章节信息.
 */
@SuppressLint("ValidFragment")
public class ChapterFragment extends FragmentBase {
    private ListView listView;
    private ChapterAdapter adapter;
    /**
     * 当前作品
     */
    private Novel novel;
    private SmartRefreshLayout refreshLayout;
    private MaterialHeader header;
    /**
     * Bound to the main looper so finishRefreshDelayed always touches views on the UI thread;
     * onDestroyView clears its queue.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * 草稿箱数量
     */
    private TextView draftCountView;
    /**
     * 是否可点击
     */
    boolean clickable = true;

    /**
     * While true, syncChapters only shows the cache and skips the server sync; pull-to-refresh
     * clears it before syncing.
     */
    private boolean syncing = false;

    /**
     * With this constructor novel stays null, so syncChapters returns at once and the list stays
     * empty.
     */
    public ChapterFragment() {
    }

    /**
     * draftCountView may be null; the cache step of syncChapters is then skipped.
     */
    public ChapterFragment(Novel novel, TextView draftCountView) {
        this.novel = novel;
        this.draftCountView = draftCountView;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflateView(inflater, R.layout.fragment_list_chapter);
        listView = (ListView) rootView.findViewById(R.id.lv_manuscript_list_show_books);
        DefaultEmptyView view = (DefaultEmptyView) rootView.findViewById(R.id.defaultEmptyView);
        // The empty view is shown whenever the adapter has no rows.
        listView.setEmptyView(view);
        adapter = new ChapterAdapter(getActivity());
        listView.setAdapter(adapter);
        // Runs before setupListeners assigns refreshLayout; the try/catch in finishRefresh absorbs
        // that early call.
        syncChapters("", true);
        setupListeners();
        return rootView;
    }

    private void setupListeners() {
        header = (MaterialHeader) rootView.findViewById(R.id.srl_header);
        if (header != null) {
            header.setColorSchemeColors(getResources().getColor(R.color.brand_1_1));
            header.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.gray_2));
        }
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.verticalSwipeRefreshLayout);
        // The header slides over the list instead of pushing the content down.
        refreshLayout.setEnableHeaderTranslationContent(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                if (!isActivityUnavailable()) {
                    // Offline refresh still calls syncChapters, which then shows the cache and its
                    // own offline toast.
                    if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                        ToastHelper.showResToast(R.string.warning_network_unavailable);
                    }
                    // Clearing syncing is what lets the server-sync branch run on refresh.
                    setSyncing(false);
                    syncChapters("", true);
                }
                // Posted on every refresh, even when the activity is gone, so the spinner never
                // stays open.
                finishRefreshDelayed();
            }
        });
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            Chapter chapter = adapter.getChapters().get(position);
            showDeleteDialog(chapter);
            // Returning true consumes the long press so the item click does not also fire.
            return true;
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are dropped while a load or delete is pending, within 1500 ms of the last
                // tap, or when the position is past the current rows.
                if (!clickable) {
                    return;
                }
                if (KeyboardUtils.isFastClick(1500)) {
                    return;
                }
                if (position >= adapter.getChapters().size() || adapter.getChapters().size() == 0) {
                    return;
                }
                Chapter chapter = adapter.getChapters().get(position);
                // Only a locked chapter with a message is blocked; a locked one with an empty
                // message still opens.
                if (chapter.isLocked() && !StringUtils.isEmpty(chapter.getLockedMsg())) {
                    ToastHelper.showToast(chapter.getLockedMsg());
                    return;
                }
                // Defaults to TRUE, so the first tap ever sees it true. It is set to FALSE before
                // the prompt, so the prompt appears at most once even if access is refused.
                boolean firstClick = (Boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.FIRST_ENTER_CHAPTER_DETAIL_PAGE.toString(), Boolean.TRUE);
                if (firstClick) {
                    PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.FIRST_ENTER_CHAPTER_DETAIL_PAGE.toString(), Boolean.FALSE);
                    if (!KeyboardUtils.hasFileAccess()) {
                        try {
                            if (isActivityUnavailable())
                                return;

                            // Title and message colors follow dark mode.
                            String shizi = ViewUtils.isDarkMode() ? "#E0E0E0" : "#292929";
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.MyDialog3)
                                    .setTitle(Html.fromHtml("<font color='" + shizi + "'>开启存储权限</font>"))
                                    .setCancelable(false)
                                    .setMessage(Html.fromHtml("<font color='" + (ViewUtils.isDarkMode() ? "#A3A3A3" : "#7A7A7A") + "'>为了支持草稿箱章节备份功能，我们将征求你的同意来获取系统权限；如未能获取该权限，则无法使用备份功能。</font>"));
                            String color = ViewUtils.isDarkMode() ? "#4596F8" : "#0067E5";
                            builder.setPositiveButton(Html.fromHtml("<b><font color='" + color + "'>知道了</font></b>"), (dialog, which) -> {
                                // On the newer storage model the settings screen opens and the
                                // editor does not. Otherwise the permission is requested and the
                                // editor opens whatever the result.
                                if (KeyboardUtils.isNewStoragePermission()) {
                                    KeyboardUtils.openFileAccessSettings(getActivity());
                                } else {
                                    try {
                                        new RxPermissions(getActivity()).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                .subscribe(result -> {
                                                    openChapterEditor(chapter);
                                                });
                                    } catch (Exception e) {
                                        // If the permission request throws, the editor still
                                        // opens.
                                        openChapterEditor(chapter);
                                    }
                                }
                            }).show();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    } else openChapterEditor(chapter);
                } else {
                    openChapterEditor(chapter);
                }
            }
        });
    }

    private void showDeleteDialog(Chapter chapter) {
        try {
            if (isActivityUnavailable())
                return;
            // A single-item menu; the selection goes to ChapterLongClickListener with this
            // fragment and the chapter.
            new MaterialDialog.Builder(getActivity())
                    .items("删除章节")
                    .itemsCallback(new ChapterLongClickListener(this, chapter))
                    .show();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks row taps until the delete answers. On success the row is removed and event
     * 36871 is posted with isPublished false and the chapter. hasReport adds the recycle bin
     * toast.
     */
    final void deleteChapter(Chapter chapter, boolean hasReport) {
        clickable = false;
        // The first callback handles success and the second shows the failure text; the third does
        // nothing.
        App.getInstance().moduleRegistry.deleteChapter(chapter, new ResultCallback<String>(App.getInstance()) {
            @Override
            public void onResult(String response) {
                // Taps are re-enabled before the activity check, so the flag is restored even if
                // the screen has gone.
                clickable = true;
                if (!isActivityUnavailable()) {
                    if (adapter != null) {
                        adapter.removeChapter(chapter);
                    }
                    //通知更新
                    HashMap hashMap = new HashMap();
                    hashMap.put("isPublished", false);
                    hashMap.put("content", chapter);
                    EventBus.getDefault().post(new EventBusType<>(36871, hashMap));
                    if (hasReport) {
                        ToastHelper.showToast("删除成功，可在回收站内找回");
                    }
                }
            }
        }, new ResultCallback<String>(App.getInstance()) {
            @Override
            public void onResult(String response) {
                // The failure path also re-enables taps and shows the returned text as is.
                clickable = true;
                ToastHelper.showToast(response);
            }
        }, new ResultCallback<String>(app) {
            @Override
            public void onResult(String response) {
            }
        }, false);
    }

    /**
     * 同步章节
     */
    public void syncChapters(String msg, boolean needCacheFirst) {
        // Without a novel there is nothing to load, and clickable keeps its value.
        if (novel == null) {
            return;
        }
        if (isActivityUnavailable())
            return;
        // Stays false until updateChapterList or finishRefreshDelayed sets it again.
        clickable = false;

        String message = "是异常销毁：";
        // 步骤一：先加载本地用户缓存
        if (needCacheFirst && !isActivityUnavailable() && draftCountView != null) {
            List<Chapter> chapterList = App.getInstance().moduleRegistry.getLocalChapters(novel.getNovelId());
            if (chapterList != null) {
                Logger.debug("ChapterFragment", "befor synchronize chapter size：" + chapterList.size());
                int size = chapterList.size();
                draftCountView.setText("草稿箱(" + size + ")");
                updateChapterList(chapterList);
            }
        }
        // Logs whether a sync was already flagged.
        message += syncing;
        Logger.debug("ChapterFragment", message);
        // 步骤二、有网情况下，同步刷新本地用户数据
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            // Syncs only when online and not flagged as syncing.
            if (!syncing) {
                // Closes the refresh header as the sync starts; the callbacks close it again
                // through finishRefreshDelayed.
                finishRefresh();
                Logger.debug("ChapterFragment", "synchronize chapter");
                // Both string callbacks do the same thing: they re-read the local chapters, update
                // the label and list, toast the response, and end the refresh.
                App.getInstance().moduleRegistry.syncNovelChapters(novel.getNovelId(), new ResultCallback<Integer>(App.getInstance()) {
                    @Override
                    public void onResult(Integer response) {
                    }
                }, new ResultCallback<String>(App.getInstance()) {
                    @Override
                    public void onResult(String response) {
                        if (!isActivityUnavailable()) {
                            List<Chapter> chapterList = App.getInstance().moduleRegistry.getLocalChapters(novel.getNovelId());
                            if (chapterList != null) {
                                Logger.debug("ChapterFragment", "after synchronize chapter size：" + chapterList.size());
                                draftCountView.setText("草稿箱(" + chapterList.size() + ")");
                                updateChapterList(chapterList);
                            }
                            ToastHelper.showToast(response);
                            hideProgress();
                            finishRefreshDelayed();
                        }
                    }
                }, new ResultCallback<String>(App.getInstance()) {
                    @Override
                    public void onResult(String response) {
                        if (!isActivityUnavailable()) {
                            List<Chapter> chapterList = App.getInstance().moduleRegistry.getLocalChapters(novel.getNovelId());
                            if (chapterList != null) {
                                Logger.debug("ChapterFragment", "after synchronize chapter size：" + chapterList.size());
                                draftCountView.setText("草稿箱(" + chapterList.size() + ")");
                                updateChapterList(chapterList);
                            }
                            ToastHelper.showToast(response);
                            hideProgress();
                            finishRefreshDelayed();
                        }
                    }
                }, false);
                // Runs as soon as syncNovelChapters returns, not from one of its callbacks.
                setSyncing(false);
            }
        } else if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            // The caller's msg replaces the default offline text when it is non-empty.
            ToastHelper.showToast(StringUtils.isEmpty(msg) ? "网络不佳，请稍后再试" : msg);
        }
    }

    public void finishRefresh() {
        try {
            // Any error is swallowed, including refreshLayout still being null during the first
            // load.
            refreshLayout.closeHeaderOrFooter();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新列表
     *
     * @param list
     */
    protected void updateChapterList(List<Chapter> list) {
        if (adapter != null) {
            // Replaces every row with the given list. Taps are re-enabled and progress hidden even
            // when there is no adapter.
            adapter.setChapters(list);
            adapter.notifyDataSetChanged();
        }
        clickable = true;
        hideProgress();
    }

    /**
     * 通知刷新
     *
     * @param chapter
     */
    public void insertChapter(Chapter chapter) {
        // Removes the given chapter's row; nothing is added.
        if (!isActivityUnavailable()) {
            if (adapter != null) {
                adapter.removeChapter(chapter);
            }
        }
    }

    /**
     * 更新章节信息
     *
     * @param chapter
     */
    public void updateChapter(Chapter chapter) {
        if (!isActivityUnavailable()) {
            if (adapter != null) {
                // The change is applied only while the activity is available and the adapter
                // exists.
                adapter.updateChapter(chapter);
            }
        }
    }

    public void hideProgress() {
        try {
            if (getActivity() != null) {
                ((BASEActivity) getActivity()).dismissLoading();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void finishRefreshDelayed() {
        // Posting defers the work to the main queue. If the activity is gone by then, clickable is
        // left unchanged.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isActivityUnavailable()) {
                    refreshLayout.finishRefresh();
                    clickable = true;
                }
            }
        });
    }

    private void openChapterEditor(Chapter chapter) {
        if (isActivityUnavailable()) {
            return;
        }
        Intent intent;
        // A layout flag of 1 with id -1 opens EditRichNewActivity, and with any other id
        // EditRichDraftActivity. Any other flag opens ManageNewChapterActivity for id -1,
        // otherwise ManageChapterActivity.
        if (chapter.getIsfinelayout() == 1) {
            intent = new Intent(getActivity(), chapter.getChapterId() == -1 ? EditRichNewActivity.class : EditRichDraftActivity.class);
        } else {
            intent = new Intent(getActivity(), chapter.getChapterId() == -1 ? ManageNewChapterActivity.class : ManageChapterActivity.class);
        }
        try {
            String chapterJson = JsonUtils.getInstance().toJson(chapter);
            String novelJson = JsonUtils.getInstance().toJson(novel);
            // Both values travel as JSON packed under "PARAMS_KEY". If serialization throws, the
            // editor still starts without them.
            intent.putExtra("CHAPTER", BundleUtils.getInstance().pack("PARAMS_KEY", chapterJson));
            intent.putExtra("NOVEL", BundleUtils.getInstance().pack("PARAMS_KEY", novelJson));
        } catch (Exception e) {
            e.printStackTrace();
        }
        startActivityForResult(intent, 1);
    }

    @Override
    public void onDestroyView() {
        if (handler != null) {
            // Drops pending finishRefreshDelayed posts so none touches refreshLayout after the
            // view is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    public void setSyncing(boolean syncing) {
        this.syncing = syncing;
    }
}
