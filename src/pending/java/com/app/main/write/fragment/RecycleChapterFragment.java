/*
 * Lists a novel's recycled chapters and lets the author open, restore or permanently delete them.
 * loadChapters requests the list with the novel id under CBID from one of two endpoints chosen by
 * isPersonalNovel, stores it in chapters and pushes it to the adapter; pull-to-refresh calls it
 * again. A tap opens an editor activity with the chapter as encoded JSON, and a long press opens a
 * popup whose recover and delete buttons hand the chapter to PopupDialog together with httpHelper.
 * Callbacks first check isActivityUnavailable, and refresh indicators are stopped through a
 * main-thread handler that onDestroyView clears.
 */
package com.app.main.write.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.adapters.write.RecycleChapterAdapter;
import com.app.beans.write.Novel;
import com.app.beans.write.RecycleChapter;
import com.app.commponent.HttpTool;
import com.app.commponent.PerManager;
import com.app.main.base.fragment.FragmentBase;
import com.app.main.write.activity.ManageRecycleChapterActivity;
import com.app.richeditor.EditRichRecycleActivity;
import com.app.utils.BundleUtils;
import com.app.utils.JsonUtils;
import com.app.utils.NetworkUtils;
import com.app.view.PopupDialog;
import com.app.view.ToastHelper;
import com.app.view.recyclerview.DefaultEmptyView;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixlefen.authorapp.R;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.HashMap;
import java.util.List;

import app.login.params.BaseApi;

import app.write.request.ChapterApi;

import com.app.utils.prefs.PreferenceUtils;

@SuppressLint("ValidFragment")
public class RecycleChapterFragment extends FragmentBase {
    private DefaultEmptyView emptyView;
    private Novel novel;
    private RecycleChapterAdapter adapter;
    private ListView listView;

    /**
     * The novel must come through this constructor; a fragment rebuilt through the no-argument one
     * has no novel, so loadChapters returns without requesting anything.
     */
    public RecycleChapterFragment(Novel novel) {
        this.novel = novel;
    }

    public RecycleChapterFragment() {
    }

    /**
     * Closes the popup first; restoring needs a network connection and a novel, and without a
     * network only a toast is shown.
     */
    private void recoverChapter(PopupDialog popupDialog, RecycleChapter recycleChapter, View view) {
        if (isActivityUnavailable()) {
            return;
        }
        popupDialog.dismiss();
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            if (novel != null) {
                popupDialog.recover(recycleChapter, httpHelper, novel.isPersonalNovel());
            }
        } else {
            ToastHelper.showToast("网络不佳，请稍后再试");
        }
    }

    private void deleteChapter(PopupDialog popupDialog, RecycleChapter chapter, View view) {
        try {
            if (isActivityUnavailable()) {
                return;
            }
            popupDialog.dismiss();
            // Asks for confirmation first; the activity and network checks are repeated in the
            // callback because the user can answer later.
            new MaterialDialog.Builder(getActivity())
                    .content("彻底删除该章节？")
                    .negativeText(R.string.cancel)
                    .positiveText(R.string.sure)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            if (isActivityUnavailable()) {
                                return;
                            }
                            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                                if (novel != null) {
                                    popupDialog.delete(chapter, httpHelper, novel.isPersonalNovel());
                                }
                            } else {
                                ToastHelper.showToast("网络不佳，请稍后再试");
                            }
                        }
                    })
                    .show();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the adapter's data and refreshes the list; runtime errors here are dropped without
     * logging.
     */
    private void updateAdapter(List<RecycleChapter> list) {
        try {
            if (isActivityUnavailable()) {
                return;
            }
            adapter.setChapters(list);
            adapter.notifyDataSetChanged();
        } catch (RuntimeException e) {

        }
    }

    private void showChapterPopup(RecycleChapter chapter, View anchorView) {
        try {
            if (isActivityUnavailable()) {
                return;
            }
            // The popup is shown before its buttons are wired, and a failure to show is swallowed
            // so the listeners are still attached.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_recycle_popup, null, false);
            PopupDialog popupDialog = new PopupDialog(getActivity(), R.style.OptionDialog, view);
            try {
                if (!isActivityUnavailable()) {
                    popupDialog.show();
                }
            } catch (RuntimeException e) {

            }
            view.findViewById(R.id.recover_button)
                    .setOnClickListener(v -> recoverChapter(popupDialog, chapter, v));
            view.findViewById(R.id.delete_button)
                    .setOnClickListener(v -> deleteChapter(popupDialog, chapter, v));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void initRefresh() {
        header = rootView.findViewById(R.id.srl_header);
        if (header != null) {
            header.setColorSchemeColors(getResources().getColor(R.color.brand_1_1));
            header.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.gray_2));
        }
        refreshLayout = rootView.findViewById(R.id.verticalSwipeRefreshLayout);
        refreshLayout.setEnableHeaderTranslationContent(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    loadChapters();
                } else {
                    ToastHelper.showResToast(R.string.warning_network_unavailable);
                }
                // The indicator is finished as soon as the request is sent rather than on its
                // result; onSuccess and onFail call finishRefresh again when the response arrives.
                finishRefresh();
            }
        });
    }

    /**
     * Returning true consumes the long press so the tap handler set in loadChapters is not also
     * run.
     */
    private boolean onChapterLongClick(AdapterView parent, View view, int position, long Id) {
        RecycleChapter recycleChapter = adapter.getChapters().get(position);
        showChapterPopup(recycleChapter, view);
        return true;
    }

    /**
     * One-time tip: shown only while the stored flag is still true (its default) and at least one
     * chapter is loaded, after which the flag is stored false.
     */
    public void checkRecycleTip() {
        boolean isShow = (boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.IS_RECYCLE_CHAPTER_SHOW_V140.toString(), true);
        if (isShow && chapters != null && chapters.size() > 0) {
            ToastHelper.showToast("30天后已删除章节会自动清除");
            PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.IS_RECYCLE_CHAPTER_SHOW_V140.toString(), false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        inflateView(inflater, R.layout.fragment_list_recycle_chapter);
        listView = rootView.findViewById(R.id.lv_recycle_chapter);
        emptyView = (DefaultEmptyView) rootView.findViewById(R.id.defaultEmptyView);
        listView.setEmptyView(emptyView);
        adapter = new RecycleChapterAdapter(getActivity());
        listView.setAdapter(adapter);

        // loadChapters runs before initRefresh and before httpHelper is set; it makes its own
        // ChapterApi, and finishRefresh skips a null refreshLayout.
        loadChapters();
        initRefresh();

        // Used by the recover and delete actions of the chapter popup.
        httpHelper = new ChapterApi(getContext());
        return rootView;
    }

    /**
     * Main-looper handler, so finishRefresh always touches refreshLayout on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private SmartRefreshLayout refreshLayout;
    private MaterialHeader header;

    private void finishRefresh() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null && !isActivityUnavailable()) {
                    refreshLayout.finishRefresh();
                }
            }
        });
    }

    private List<RecycleChapter> chapters;
    private ChapterApi httpHelper;

    @Override
    public void onDestroyView() {
        if (handler != null) {
            // Drops queued finishRefresh runnables so none touch refreshLayout after the view is
            // gone.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    /**
     * Returns without effect until a novel is set or while the activity is unavailable; each call
     * reassigns the item listeners and starts a new request.
     */
    public void loadChapters() {
        if (novel == null) {
            return;
        }
        if (isActivityUnavailable()) {
            return;
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Locked chapters only show their lock message; others open
                // EditRichRecycleActivity when getIsfinelayout() is 1 and
                // ManageRecycleChapterActivity otherwise.
                if (adapter.getChapters().get(position).isLocked()) {
                    ToastHelper.showToast(adapter.getChapters().get(position).getLockedMsg());
                } else {
                    if (isActivityUnavailable()) {
                        return;
                    }
                    Intent intent = new Intent();
                    // IS_DRAFT carries isPersonalNovel, the same flag that picks the endpoint
                    // below.
                    intent.putExtra("IS_DRAFT", novel.isPersonalNovel());
                    intent.setClass(getActivity(), adapter.getChapters().get(position).getIsfinelayout() == 1 ? EditRichRecycleActivity.class : ManageRecycleChapterActivity.class);

                    // If serializing or encoding fails the activity is still started, only without
                    // the RECYCLE_CHAPTER extra.
                    try {
                        String json = JsonUtils.getInstance().toJson(adapter.getChapters().get(position));
                        intent.putExtra("RECYCLE_CHAPTER", BundleUtils.getInstance().encode("PARAMS_KEY", json));
                    } catch (Exception e) {

                    }
                    startActivityForResult(intent, 1);
                }
            }
        });
        listView.setOnItemLongClickListener((parent, view, position, id) -> onChapterLongClick(parent, view, position, id));
        ChapterApi presenter = new ChapterApi(getActivity());
        HashMap<String, String> maps = new HashMap<>();
        maps.put("CBID", Long.toString(novel.getNovelId()));
        String url;
        // Always true at this point, since a null novel returned earlier.
        if (novel != null) {
            if (novel.isPersonalNovel()) {
                url = HttpTool.Url.GET_RECYCLE_CHAPTER_CONT.toString();
            } else {
                url = HttpTool.Url.GET_RECYCLE_CHAPTER.toString();
            }
            presenter.getRecycleChapters(url, maps, new BaseApi.ResultCallback<List<RecycleChapter>>() {
                @Override
                public void onSuccess(List<RecycleChapter> list) {
                    try {
                        if (isActivityUnavailable()) {
                            return;
                        }

                        // chapters keeps the last successful list, which checkRecycleTip reads.
                        chapters = list;
                        updateAdapter(list);
                        finishRefresh();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(Exception e) {

                    if (isActivityUnavailable()) {
                        return;
                    }
                    finishRefresh();
                }
            });
        }
    }

}
