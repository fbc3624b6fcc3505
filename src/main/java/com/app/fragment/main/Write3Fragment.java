/*
 * Shows the author's novels as swipeable cards in a ViewPager on the writing tab, or an empty
 * "create a work" panel when no novel is visible, and sends card taps to chapter lists, chapter
 * editors, status guides, comments, the income tab or a per-novel option menu. Cards are filled by
 * loadBookTypes when the view is created and by loadHomeData on each resume; both end in
 * showBookEntity, which fills visibleNovels with the non-hidden novels and picks the page to show.
 * EventBus events handled in onEventMainThread reload the data or replace single cards. Each Rx
 * request goes through addDisposable and is cleared in onDestroyView. The helper robot view is
 * requested from a separate config call, the first time only after the system-status reply or
 * error has set hasLoadedOnce.
 */
package com.app.fragment.main;

import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.MainPageActivity;
import com.app.activity.base.BaseWebViewActivity;
import com.app.activity.write.chapter.ApplyRemoveBanActivity;
import com.app.activity.write.chapter.ListChapterActivity;
import com.app.activity.write.dialogchapter.DialogChapterListActivity;
import com.app.activity.write.chapter.ManageChapterActivity;
import com.app.activity.write.chapter.ManageNewChapterActivity;
import com.app.activity.write.chapter.ManagePublishedChapterActivity;
import com.app.activity.write.novel.NovelListManageActivity;
import com.app.activity.write.novel.NovelSettingsActivity;
import com.app.activity.write.novel.novelBookStatus.NovelBookStatusGuideActivity;
import com.app.activity.write.novel.novelsetting.NovelSettingActivity;
import com.app.activity.write.novel.novelsetting.NovelSettingGuideActivity;
import com.app.application.App;
import com.app.author.booksetting.activity.ShareBookPosterActivity;
import com.app.beans.RobotParamBean;
import com.app.beans.bookstatusguide.BookStatusGuideBean;
import com.app.beans.createbook.BookEntityBean;
import com.app.beans.event.EventBusType;
import com.app.beans.me.UserInfo;
import com.app.beans.web.WebViewMenuBean;
import com.app.beans.write.Chapter;
import com.app.beans.write.CreateNovelConfBean;
import com.app.beans.write.Novel;
import com.app.beans.write.NovelNeedCheckWordsBean;
import com.app.beans.write.RemoveBanInfo;
import com.app.commponent.HttpTool;
import com.app.commponent.PerManager;
import com.app.fragment.BaseFragment;
import com.app.main.MainPageTabConfig;
import com.app.main.write.novel.create.activity.CreateNovelStepOneActivity;
import com.app.network.ApiResult;
import com.app.network.HttpResponse;
import com.app.network.RetrofitClient;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.richeditor.EditRichNewActivity;
import com.app.richeditor.EditRichPublishActivity;
import com.app.report.EventTracker;
import com.app.utils.AppConstants;
import com.app.utils.AppInfoUtils;
import com.app.utils.DensityUtils;
import com.app.utils.DensityUtils2;
import com.app.utils.GsonUtil;
import com.app.utils.JumpHelper;
import com.app.utils.MiscUtils;
import com.app.utils.NetworkUtils2;
import com.app.utils.SharedDataHolder;
import com.app.utils.SnackbarUtils;
import com.app.utils.TimeUtils;
import com.app.utils.WindowUtils;
import com.app.utils.file.FileUtils;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.RobotViewForWrite;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.app.view.customview.view.NovelStatusOptionDialog;
import com.app.view.customview.view.OptionItemView;
import com.app.view.customview.view.OptionListDialog;
import com.app.view.dialog.LoadingDialog;
import com.app.view.write.CardPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.authorapp.R;

import app.login.params.BaseApi;
import app.write.request.ChapterApi;
import app.write.request.NovelApi;
import app.repository2.NovelRepository;
import app.api.NovelApi2;
import app.repository.BookRepository;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class Write3Fragment extends BaseFragment implements CardPagerAdapter.OnCardClickListener {
    /**
     * Host activity, assigned in onCreateView and used as the Context for intents, dialogs,
     * network checks and the robot view.
     */
    private Context activity;
    private View rootView;
    private RobotViewForWrite robotView;
    private CardPagerAdapter adapter;
    /**
     * Static, so the selected page is shared by every instance and outlives a recreated fragment
     * in the same process; onPageSelected writes it and showNovels restores it when no target
     * novel is set.
     */
    private static int currentPageIndex = 0;

    private ViewPager viewPager;

    private SmartRefreshLayout refreshLayout;
    private MaterialHeader header;
    private LinearLayout robotContainer;
    private CustomToolBar toolBar;
    private FrameLayout emptyContainer;
    private TextView createTitleView;
    /**
     * Novel id to open once on the next showNovels; taken from the host in onCreateView or from
     * event 28707. Both "" and "0" mean no target, and showNovels sets "0" after using it.
     */
    private String targetNovelId = "";

    /**
     * Every novel from the last load, hidden ones included; it is what the list button hands to
     * NovelListManageActivity through SharedDataHolder.
     */
    private List<Novel> allNovels;

    /**
     * Non-hidden subset of allNovels. The same list object is passed to the adapter and is cleared
     * and refilled rather than replaced, so each refill must start from an empty list.
     */
    private List<Novel> visibleNovels;
    NovelApi novelDataManager;

    /**
     * Stays false until the first system-status reply or error is handled; until then the robot
     * request comes from that reply, and afterwards from onResume.
     */
    private boolean hasLoadedOnce = false;
    /**
     * Per-author preference "robot" plus the author id, default true, re-read in onResume and
     * loadHomeData before deciding whether to load the robot.
     */
    private boolean robotEnabled = true;

    /**
     * Created lazily by addDisposable and only cleared, not disposed, in disposeRequests, so it
     * keeps accepting requests when the view is rebuilt.
     */
    protected CompositeDisposable compositeDisposable;

    /**
     * Handles event 28740, whose data is a route string; a null or empty route does nothing.
     */
    private void handleCbidMessage(EventBusType<Object> event) {
        String route = (String) event.getData();
        if (!MiscUtils.isEmptyOrNull(route)) {
            // A route containing "CBID" while the empty panel is showing opens the full novel list
            // manager instead of following the route, and only when allNovels has entries; the
            // method returns here either way.
            if (route.contains("CBID") && emptyContainer != null && emptyContainer.getVisibility() == View.VISIBLE) {
                if (allNovels != null && allNovels.size() > 0) {
                    Intent intent = new Intent(activity, NovelListManageActivity.class);
                    SharedDataHolder.getInstance().setValue(allNovels);
                    startActivity(intent);
                }
                return;
            }

            // Any other route is handed to JumpHelper to open.
            JumpHelper jumpHelper = new JumpHelper(activity);
            jumpHelper.setUrl(route);
            jumpHelper.jump();
        }
    }

    /**
     * Navigation and click tracking both depend on the novel's statusNew. Statuses -1, 40 and 45
     * ask the server for the current status guide; 1, 10, 20 and 30 open the guide screen with the
     * novel as JSON and entrance path 1. Any other status opens nothing. Rapid repeat taps and a
     * null novel are ignored.
     */
    private void handleBookStatus(Novel novel) {
        if (!AppInfoUtils.isRapidClick() && novel != null) {
            int statusNew = novel.getStatusNew();
            switch (statusNew) {
                case -1:
                case 40:
                case 45:
                    loadBookStatus(novel);
                    break;

                case 1:
                case 10:
                case 20:
                case 30:
                    Intent intent = new Intent(getActivity(), NovelBookStatusGuideActivity.class);
                    intent.putExtra("NovelBookStatusGuideActivity.NOVEL_KEY", GsonUtil.getGson().toJson(novel));
                    intent.putExtra("ENTRANCE_PATH", 1);
                    startActivity(intent);
                    break;
            }

            // Tracking is a separate switch: 45 navigates but falls to default here, so it logs no
            // click, and statuses with no case log nothing.
            switch (statusNew) {
                case -1:
                    EventTracker.trackClick("ZJ_312_A21");
                    break;
                case 1:
                    EventTracker.trackClick("ZJ_312_A3");
                    break;
                case 10:
                    EventTracker.trackClick("ZJ_312_A6");
                    break;
                case 20:
                    EventTracker.trackClick("ZJ_312_A9");
                    break;
                case 30:
                    EventTracker.trackClick("ZJ_312_A12");
                    break;
                case 40:
                    EventTracker.trackClick("ZJ_312_A24");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Opens the novel's comment URL in the web view; the click is tracked even when the URL is
     * null or empty, in which case nothing opens.
     */
    private void openComment(Novel novel) {
        if (!AppInfoUtils.isRapidClick() && novel != null) {
            EventTracker.trackClick("ZJ_326_A3");

            String routeTarget = novel.getCommentUrl();
            if (routeTarget != null && !routeTarget.equals("")) {
                Intent intent = new Intent(activity, BaseWebViewActivity.class);
                intent.putExtra("url", routeTarget);
                startActivity(intent);
            }
        }
    }

    /**
     * Fallback used by openLatestEditor when the latest chapter is not in the local database. When
     * online it fetches the draft detail for the novel id and latelyCCID and chooses a screen from
     * the chapter status; when offline it opens the chapter list directly. The status-to-screen
     * mapping matches openLatestEditor, so a change to one should be mirrored in the other.
     */
    private void openChapterByLately(final Novel novelTemp) {
        if (NetworkUtils2.isAvailable(activity)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("novelId", Long.toString(novelTemp.getNovelId()));
            map.put("chapterId", novelTemp.getLatelyCCID());
            chapterDataManager.getChapter(HttpTool.Url.GET_DRAFT_DETAIL.toString(), map, new BaseApi.ResultCallback<Chapter>() {
                @Override
                public void onSuccess(Chapter result) {
                    if (result != null) {
                        // Statuses 1 and 5 open ManageChapterActivity with both the chapter and
                        // the novel as JSON.
                        if (result.getStatus() == 1 || result.getStatus() == 5) {
                            Intent intent = new Intent(activity, ManageChapterActivity.class);
                            intent.putExtra("ChapterFragment.CHAPTER_KEY", GsonUtil.getGson().toJson(result));
                            intent.putExtra("ListChapterActivity.NOVEL_KEY", GsonUtil.getGson().toJson(novelTemp));
                            startActivity(intent);
                        } else if (result.getStatus() == 2 || result.getStatus() == 3 || result.getStatus() == 4) {
                            Intent intent = new Intent();
                            intent.setClass(activity, result.getIsfinelayout() == 1
                                    ? EditRichPublishActivity.class : ManagePublishedChapterActivity.class);
                            intent.putExtra("ChapterFragment.CHAPTER_KEY", GsonUtil.getGson().toJson(result));
                            intent.putExtra("ListChapterActivity.NOVEL_KEY", GsonUtil.getGson().toJson(novelTemp));
                            startActivity(intent);
                        } else if (result.getStatus() == 7 || result.getStatus() == 8) {
                            Intent intent = new Intent();
                            intent.setClass(activity, novelTemp.getIsfinelayout() == -1
                                    ? ManageNewChapterActivity.class : EditRichNewActivity.class);
                            intent.putExtra("ChapterFragment.CHAPTER_KEY", GsonUtil.getGson().toJson(result));
                            intent.putExtra("ListChapterActivity.NOVEL_KEY", GsonUtil.getGson().toJson(novelTemp));
                            startActivity(intent);
                            ToastHelper.showToast("该章节已删除");
                        } else {
                            Intent intent = new Intent();
                            // Any other status falls back to the chapter list; isfinelayout 2
                            // selects the dialog-style chapter list, the same rule openChapterList
                            // uses.
                            intent.setClass(getActivity(), novelTemp.getIsfinelayout() == 2 ? DialogChapterListActivity.class : ListChapterActivity.class);
                            intent.putExtra("ListChapterActivity.NOVEL_KEY", GsonUtil.getGson().toJson(novelTemp));
                            startActivity(intent);
                        }
                        // A null result opens nothing and skips this refresh.
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFail(Exception e) {
                    e.printStackTrace();
                    // On failure no screen opens; the error is logged and the shared loading
                    // dialog instance is dismissed.
                    LoadingDialog.dismissInstance();
                }
            });
        } else {
            Intent intent = new Intent();
            intent.setClass(getActivity(), novelTemp.getIsfinelayout() == 2 ? DialogChapterListActivity.class : ListChapterActivity.class);
            intent.putExtra("ListChapterActivity.NOVEL_KEY", GsonUtil.getGson().toJson(novelTemp));
            startActivity(intent);
        }
        // Runs right after the request is sent, before any reply arrives.
        adapter.notifyDataSetChanged();
    }

    /**
     * Switches the host to the income tab, calling whichever tab API the host's MainPageActivity
     * class has; rapid taps and a null novel are ignored.
     */
    private void openStatistic(Novel novel) {
        if (!AppInfoUtils.isRapidClick() && novel != null) {
            EventTracker.trackClick("ZJ_326_A2");
            if (activity instanceof MainPageActivity) {
                ((MainPageActivity) activity).selectTab(MainPageTabConfig.TabKey.Income2Fragment);
            } else {
                ((com.app.main.common.activity.MainPageActivity) activity)
                        .switchToTab(com.app.main.common.other.MainPageTabConfig.TabKey.Income2Fragment);
            }
        }
    }

    /**
     * Switches the toolbar to list mode, hides the empty views, stores the full list and appends
     * its non-hidden novels to visibleNovels. It only appends, so callers must clear visibleNovels
     * first, as showBookEntity does.
     */
    private void showNovelList(List<Novel> allnovel) {
        toolBar.setLeftButtonIconAndVisibility(R.drawable.ic_write_list, View.VISIBLE);
        toolBar.setTitleWithVisibility("写作", View.GONE);
        emptyContainer.setVisibility(View.GONE);
        allNovels = allnovel;
        if (rootView.findViewById(R.id.emptyView) != null) {
            rootView.findViewById(R.id.emptyView).setVisibility(View.GONE);
        }

        for (int i = 0; i < allnovel.size(); i++) {
            if (!allnovel.get(i).isHide()) {
                visibleNovels.add(allnovel.get(i));
            }
        }
    }

    /**
     * Handles the create-novel configuration. A null result does nothing; a novel still under
     * review blocks creation with a toast.
     */
    private void onCreateConfigLoaded(HttpResponse<CreateNovelConfBean> result) throws Exception {
        CreateNovelConfBean config = result.getResults();
        if (config != null) {
            if (config.isIsHasCheckNovel()) {
                showToast("作品审核中，无法创建新书");
                return;
            }
            // The reply arrives asynchronously, so the fragment may already be detached; starting
            // an activity from a detached fragment throws IllegalStateException.
            if (isAdded()) {
                Intent intent = new Intent(activity, CreateNovelStepOneActivity.class);
                // Passes the allowed creation count, step one, the default title and whether the
                // flow may be skipped.
                intent.putExtra("num", config.getNewCreateBookCount());
                intent.putExtra(AppConstants.TYPE_KEY, AppConstants.STATE_ONE);
                intent.putExtra(AppConstants.DEFAULT_BOOK_NAME_KEY, config.getDefaultTitle());
                intent.putExtra(AppConstants.SHOW_SKIP_FLOW_KEY, config.isShowJump());
                startActivity(intent);
            }
        }
    }

    /**
     * Fetches fresh details for one novel and writes them into the card at the page currently
     * shown, not at a position looked up by novel id. Failures are ignored and the card keeps its
     * old data.
     */
    private void refreshNovelCard(Novel novelTemp) {
        HashMap<String, String> map = new HashMap<>();
        map.put("novelId", "" + novelTemp.getNovelId());
        novelDataManager.getNovelDetail(map, new BaseApi.ResultCallback<Novel>() {
            @Override
            public void onSuccess(Novel result) {
                adapter.replaceNovel(result, viewPager.getCurrentItem());
            }

            @Override
            public void onFail(Exception e) {

            }
        });


    }

    /**
     * Handles event 90128, whose data is the complete novel list, and rebuilds visibleNovels from
     * it. If every novel is hidden it shows the empty panel; otherwise it resets the adapter and
     * jumps to the first page. Unlike showNovels, it neither restores currentPageIndex nor changes
     * the toolbar.
     */
    private void onNovelListUpdated(EventBusType<Object> event) {
        allNovels = (List<Novel>) event.getData();
        visibleNovels.clear();
        for (int i = 0; i < allNovels.size(); i++) {
            if (!allNovels.get(i).isHide()) {
                visibleNovels.add(allNovels.get(i));
            }
        }
        if (visibleNovels.size() == 0) {
            emptyContainer.setVisibility(View.VISIBLE);
            if (rootView.findViewById(R.id.emptyView) != null) {
                rootView.findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
            }
            // The create title counts hidden novels too; with two novels, both hidden, the title
            // shows 3.
            String temp = String.valueOf(allNovels.size() + 1);
            String s = "创建第" + temp + "本作品";
            createTitleView.setText(s);
            if (rootView.findViewById(R.id.tv_create_novel) != null) {
                rootView.findViewById(R.id.tv_create_novel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppInfoUtils.isRapidClick()) {
                            return;
                        }

                        if (!NetworkUtils2.isAvailable(activity)) {
                            showToast(getString(R.string.network_unavailable));
                            return;
                        }
                        createNovel();
                    }
                });
            }
            // Cover sizing is optional layout work, so its errors are only logged.
            try {
                adjustCoverSize();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            emptyContainer.setVisibility(View.GONE);
            adapter.setNovels(visibleNovels);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(0, true);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Robot config reply, handed on to showRobotInfo.
     */
    private void onRobotInfoResponse(HttpResponse<RobotParamBean> paramBean) throws Exception {
        showRobotInfo(paramBean);
    }

    /**
     * Shown when the server returns no novels at all: toolbar title visible, list button hidden,
     * empty panel and create button wired up, and a default-page event tracked.
     */
    private void showEmptyState() {
        toolBar.setTitleWithVisibility("写作", View.VISIBLE);
        toolBar.setLeftButtonIconAndVisibility(R.drawable.ic_write_list, View.GONE);
        // The adapter is null if no novel list has been shown yet.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        emptyContainer.setVisibility(View.VISIBLE);
        if (rootView.findViewById(R.id.emptyView) != null) {
            rootView.findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
        }
        // No novel exists in this state, so the count in the create title is fixed at 1.
        String temp = "1";
        String s = "创建第" + temp + "本作品";
        createTitleView.setText(s);
        if (rootView.findViewById(R.id.tv_create_novel) != null) {
            rootView.findViewById(R.id.tv_create_novel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppInfoUtils.isRapidClick()) {
                        return;
                    }

                    if (!NetworkUtils2.isAvailable(activity)) {
                        showToast(getString(R.string.network_unavailable));
                        return;
                    }
                    createNovel();
                }
            });
        }
        try {
            adjustCoverSize();
        } catch (Exception e) {
            e.printStackTrace();
        }

        EventTracker.trackClick("ZJ_P_write_default");
    }

    /**
     * Acts on the status from the server's guide, which may differ from the status cached on the
     * card. Statuses -1, 40 and 45 open the status option dialog for the novel; any other status
     * only reloads the current card, since the novel's state has evidently changed.
     */
    private void handleBookStatusGuide(Novel novelTemp,
                                       BookStatusGuideBean bookStatusGuideBean) throws Exception {
        int innerstatus = bookStatusGuideBean.getStatusNew();
        switch (innerstatus) {

            case -1: {
            }
            break;

            case 45: {
            }
            break;

            case 40: {
            }
            break;

            default: {
                refreshNovelCard(novelTemp);
            }
            break;
        }
        if (innerstatus == -1 || innerstatus == 40 || innerstatus == 45) {
            NovelStatusOptionDialog novelStatusOptionDialog = new NovelStatusOptionDialog(getContext());
            novelStatusOptionDialog.bindStatus(novelTemp, bookStatusGuideBean);
            novelStatusOptionDialog.show();
        }
    }

    /**
     * Fills visibleNovels through showNovelList, creates the adapter on first use and reuses it
     * afterwards, then sets it on the ViewPager again, which rebuilds the pages. The page shown is
     * the target novel when one is set and found, otherwise the remembered currentPageIndex when
     * it is in range.
     */
    private void showNovels(List<Novel> allnovel) {
        showNovelList(allnovel);

        if (adapter == null) {
            adapter = new CardPagerAdapter(activity, visibleNovels);
        } else {
            adapter.setNovels(visibleNovels);
        }

        // Novels exist but all are hidden: the empty panel is shown as well, and the pager gets an
        // empty adapter below.
        if (visibleNovels.size() == 0) {
            emptyContainer.setVisibility(View.VISIBLE);
            if (rootView.findViewById(R.id.emptyView) != null) {
                rootView.findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
            }
            String temp = String.valueOf(allNovels.size() + 1);
            String s = "创建第" + temp + "本作品";
            createTitleView.setText(s);

            if (rootView.findViewById(R.id.tv_create_novel) != null) {
                rootView.findViewById(R.id.tv_create_novel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppInfoUtils.isRapidClick()) {
                            return;
                        }

                        if (!NetworkUtils2.isAvailable(activity)) {
                            showToast(getString(R.string.network_unavailable));
                            return;
                        }
                        createNovel();
                    }
                });
            }
            try {
                adjustCoverSize();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        // The listener and adapter are set again on every call because the ViewPager may belong to
        // a newly inflated view.
        adapter.setClickListener(this);
        viewPager.setAdapter(adapter);
        // targetNovelId must be numeric here, or Long.parseLong throws NumberFormatException.
        if (!MiscUtils.isEmptyOrNull(targetNovelId) && !"0".equals(targetNovelId)) {
            int index = -1;
            boolean found = false;
            // index starts at -1 and is raised before each test, so on a match it equals the
            // novel's position; for example, a target that is the third visible novel leaves index
            // at 2. Without a match, found stays false and the fallback is used.
            for (Novel n : visibleNovels) {
                index++;
                if (n.getNovelId() == Long.parseLong(targetNovelId) && !n.isHide()) {
                    found = true;
                    break;
                }
            }
            if (!found || index < 0 || index >= visibleNovels.size()) {
                // If the remembered index is out of range, for example 5 when only 3 cards remain,
                // no page is selected and the pager stays on the first page that setAdapter shows.
                if (visibleNovels.size() > currentPageIndex) {
                    viewPager.setCurrentItem(currentPageIndex, true);
                }
            } else {
                viewPager.setCurrentItem(index, true);
            }
            // 跳转过一次后，无需记录targetNovelId，否则会在后续重新加载页面时反复调转
            targetNovelId = "0";
        } else {
            if (visibleNovels.size() > currentPageIndex) {
                viewPager.setCurrentItem(currentPageIndex, true);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Handles the system-status reply; only a reply with code 2000 is inspected. The results are
     * serialized back to JSON so the popupCreate flag can be read with a default of false. An
     * exception thrown here goes to the error callback in loadHomeData, which also sets
     * hasLoadedOnce.
     */
    private void onPopupConfigResponse(HttpResponse<Object> entry) throws Exception {
        if (entry.getCode() == 2000) {
            String dataStr = GsonUtil.getGson().toJson(entry.getResults());
            JSONObject jsonObject = new JSONObject(dataStr);
            boolean hasPopUp = jsonObject.optBoolean("popupCreate", false);
            PerManager.Key createTimeKey = PerManager.Key.CREATE_NOVEL_GUIDE_TIMESTAP;
            String guideCreateTime = (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", createTimeKey.toString(), "");
            // The create flow opens automatically at most once per day by
            // TimeUtils.isSameDayOffset8; the timestamp is saved before the flow starts, and the
            // robot is not requested on that pass.
            if (hasPopUp && !TimeUtils.isSameDayOffset8(guideCreateTime)) {
                PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", createTimeKey.toString(), TimeUtils.getCurrentDateTime());
                createNovel();
            } else {
                // Only the very first status reply loads the robot here; later loads leave it to
                // onResume.
                if (!hasLoadedOnce && robotEnabled) {
                    loadRobotInfo();
                }
            }
        } else {
            if (!hasLoadedOnce && robotEnabled) {
                loadRobotInfo();
            }
        }
        hasLoadedOnce = true;
    }

    /**
     * Handles the book entity loaded by loadHomeData: the cards are rebuilt, then the indicator
     * started by autoRefresh is stopped and the layout disabled.
     */
    private void onAuthorBookEntity(BookEntityBean bookEntity) throws Exception {
        showBookEntity(bookEntity);
        refreshLayout.finishRefresh();
        refreshLayout.setEnabled(false);
    }

    /**
     * Same handling for the cached entity that loadBookTypes loads when the view is created.
     */
    private void onBookTypesEntity(BookEntityBean bookEntity) throws Exception {
        showBookEntity(bookEntity);
        refreshLayout.finishRefresh();
        refreshLayout.setEnabled(false);
    }

    /**
     * Runs 1200 ms after a successful delete. If the host activity is gone or finishing it returns
     * without dismissing the dialog. It posts event 90113, which this fragment receives and
     * answers by reloading the cards.
     */
    private void onDeleteSucceeded(LoadingDialog loadingDialog, ApiResult result) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        loadingDialog.dismiss();
        EventBus.getDefault().post(new EventBusType<>(90113));
        showToast(result.getMessage());
    }

    /**
     * Clears the new-article flag before opening the article list in the web view.
     */
    private void onSolicitClick(View v) {
        if (AppInfoUtils.isRapidClick()) {
            return;
        }
        EventTracker.trackClick("ZJ_C15");
        EventTracker.reportPage("write", "solicitnovel");
        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.HAS_NEW_ARTICLE.toString(), Boolean.FALSE);
        Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
        intent.putExtra("url", HttpTool.Url.ARTICLE_LIST.toString());
        startActivity(intent);
    }

    /**
     * Toolbar add button: after rapid-tap and network checks, starts the create-novel flow.
     */
    private void onAddNovelClick(View v) {
        if (AppInfoUtils.isRapidClick()) {
            return;
        }
        if (!NetworkUtils2.isAvailable(activity)) {
            showToast(getString(R.string.network_unavailable));
            return;
        }
        EventTracker.reportPage("write", "addnovel");
        createNovel();
    }

    /**
     * Starts the refresh indicator and reloads all home data.
     */
    private void refreshAndLoad() {
        refreshLayout.autoRefresh();
        loadHomeData();
    }

    /**
     * Opens the novel's setting screen. On the first visit, the flag is cleared first and the
     * guide is launched together with it through startActivities, so the guide sits on top and
     * appears only once.
     */
    private void openNovelSettings(Novel novel, OptionListDialog dialog) {
        EventTracker.trackClick("ZJ_C120");
        Intent intent = new Intent(activity, NovelSettingActivity.class);
        intent.putExtra("NOVEL_DATA", GsonUtil.getGson().toJson(novel));
        PerManager.Key key = PerManager.Key.IS_FIRST_IN_NOVEL_SETTING;
        boolean isFirstInNovelSetting = (boolean) PreferenceUtils.getPreference("PERSISTENT_DATA",
                key.toString(), true);
        if (isFirstInNovelSetting) {
            PreferenceUtils.putPreference("PERSISTENT_DATA", key.toString(), false);
            activity.startActivities(new Intent[]{
                    intent,
                    new Intent(activity, NovelSettingGuideActivity.class)
            });
        } else {
            startActivity(intent);
        }
        dialog.dismiss();
    }

    /**
     * The loading dialog stays up until onDeleteResponse or a server or network error dismisses it.
     */
    private void deleteNovel(Novel novel) {
        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();

        // Removal runs on the io scheduler and its reply is handled on the main thread by
        // onDeleteResponse; on a network error the dialog is dismissed after the base handler
        // runs.
        addDisposable(
                bookRepository.removeNovel(novel.getNovelId() + "")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> onDeleteResponse(novel, loadingDialog, result), new ApiErrorCallback() {
                            @Override
                            public void onServerError(ServerException e) {
                                loadingDialog.dismiss();
                                showToast(e.getMessage());
                            }

                            @Override
                            public void onNetError(ExceptionHandler.NetException e) {
                                super.onNetError(e);
                                loadingDialog.dismiss();
                            }
                        }));
    }

    /**
     * Opens the novel's sign-online URL in the web view and closes the option menu.
     */
    private void openAssignment(Novel novel, OptionListDialog dialog) {
        EventTracker.trackClick("ZJ_C124");
        String routeTarget = novel.getSignOnlineUrl();
        Intent intent = new Intent(activity, BaseWebViewActivity.class);
        intent.putExtra("url", routeTarget);
        startActivity(intent);
        dialog.dismiss();
    }

    /**
     * Opens the novel settings screen with the novel as JSON, then closes the option menu.
     */
    private void openNovelSettingsPage(Novel novelTemp, OptionListDialog dialog) {
        EventTracker.trackClick("ZJ_C123");
        Intent intent = new Intent();
        intent.setClass(activity, NovelSettingsActivity.class);
        intent.putExtra("NOVEL_DATA", GsonUtil.getGson().toJson(novelTemp));
        startActivity(intent);
        dialog.dismiss();
    }

    /**
     * Opens the poster screen with the novel's CBID and a serialized menu config built from share,
     * save-image and author-talk entries.
     */
    private void sharePoster(Novel novel, OptionListDialog dialog) {
        EventTracker.trackClick("ZJ_C157");
        Intent intent = new Intent(activity, ShareBookPosterActivity.class);
        WebViewMenuBean.ShareBean shareData = new WebViewMenuBean.ShareBean(2,
                true, "");
        WebViewMenuBean.SaveImageBean saveImageData = new WebViewMenuBean.SaveImageBean(true, "");
        WebViewMenuBean.AuthorTalkBean authorTalkData = new WebViewMenuBean.AuthorTalkBean(true, "", 1);
        WebViewMenuBean menuData = new WebViewMenuBean(shareData, saveImageData, authorTalkData);
        intent.putExtra("MENU_DATA", GsonUtil.getGson().toJson(menuData));
        intent.putExtra("IS_SINGLE_LINE", true);
        intent.putExtra("CBID", novel.getCBID());
        startActivity(intent);
        dialog.dismiss();
    }

    /**
     * Starts a remove-ban request for the novel. On first use, it marks the entry as seen and
     * lowers the stored write-tab red-point count by one; for example, a stored count of 3 becomes
     * 2.
     */
    private void applyRemoveBan(Novel novel, OptionListDialog dialog) {
        EventTracker.trackClick("ZJ_C141");

        PerManager.Key showKey = PerManager.Key.HAS_SHOW_APPLY_REMOVE_BAN;
        boolean hasShowApplyRemoveBan = (boolean) PreferenceUtils.getPreference("PERSISTENT_DATA",
                showKey.toString(), false);
        if (!hasShowApplyRemoveBan) {
            PerManager.Key countKey = PerManager.Key.WRITE_TAB_RED_POINT_COUNT;
            int newCount =(int) PreferenceUtils.getPreference("PERSISTENT_DATA", countKey.toString(), 0);
            newCount = newCount - 1;
            PreferenceUtils.putPreference("PERSISTENT_DATA", showKey.toString(), true);
            PreferenceUtils.putPreference("PERSISTENT_DATA", countKey.toString(), newCount);
        }

        // The apply screen opens only after the server check returns, and the option menu closes
        // only then; on a network or server error a snackbar appears inside the dialog and the
        // menu stays open.
        this.addDisposable(RetrofitClient.getInstance()
                .getAuthorApplyApi()
                .checkNovelApplyPass(String.valueOf(novel.getNovelId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResponse<RemoveBanInfo>>() {
                    @Override
                    public void accept(HttpResponse<RemoveBanInfo> banResult) throws Exception {
                        Intent intent = new Intent();
                        intent.putExtra("BAN_ENTITY", GsonUtil.getGson().toJson(banResult.getResults()));
                        intent.setClass(activity, ApplyRemoveBanActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException e) {
                        super.onNetError(e);
                        SnackbarUtils.showSnackbar(dialog.findViewById(android.R.id.content), getString(R.string.error_net),
                                -1, -1);
                    }

                    @Override
                    public void onServerError(ServerException e) {
                        SnackbarUtils.showSnackbar(dialog.findViewById(android.R.id.content),
                                e.getMessage(), -1, -1);
                    }
                }));
    }

    /**
     * Closes the option menu at once and shows a separate confirmation; only the positive button
     * deletes, and cancelling leaves the novel untouched.
     */
    private void confirmDeleteNovel(Novel novel, OptionListDialog dialog) {
        EventTracker.trackClick("ZJ_C125");
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.title("确认删除作品");
        builder.content("一旦删除，将无法恢复");
        builder.negativeText(R.string.cancel);
        builder.positiveText(R.string.delete);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                EventTracker.trackClick("ZJ_C87");
                deleteNovel(novel);
            }
        });
        builder.show();
        dialog.dismiss();
    }

    /**
     * 打开章节列表
     *
     * @param novel 被打开的作品
     */

    private void openChapterList(Novel novel) {
        // Rapid taps and a null novel are ignored; otherwise the click is tracked with the novel
        // id and the chapter list opens.
        if (!AppInfoUtils.isRapidClick() && novel != null) {
            EventTracker.trackEvent("ZJ_C08", "" + novel.getNovelId(), "", "", "", "");
            Intent intent = new Intent();
            intent.setClass(getActivity(), novel.getIsfinelayout() == 2 ? DialogChapterListActivity.class : ListChapterActivity.class);
            intent.putExtra("ListChapterActivity.NOVEL_KEY", GsonUtil.getGson().toJson(novel));
            startActivity(intent);
            // After opening the list, the local check-words record for the novel is created or
            // updated, so it carries the novel's current status and pre-collection flag.
            NovelNeedCheckWordsBean needCheckWordsBean = NovelNeedCheckWordsBean.queryByNovelId(
                    novel.getNovelId() + "", App.getComponent().getNovelNeedCheckWordsDao());
            if (needCheckWordsBean == null) {
                // A new record starts with both boolean flags set to true.
                needCheckWordsBean = new NovelNeedCheckWordsBean(
                        novel.getNovelId() + "",
                        true,
                        novel.getStatusNew(),
                        true,
                        novel.isPreCollection());
            } else {
                needCheckWordsBean.setPreCollection(novel.isPreCollection());
                needCheckWordsBean.setStatus(novel.getStatusNew());
            }
            needCheckWordsBean.saveOrUpdate(App.getComponent().getNovelNeedCheckWordsDao(), needCheckWordsBean);
        }
    }

    /**
     * Same steps as refreshAndLoad; run from refreshAfterEvent.
     */
    private void reloadData() {
        refreshLayout.autoRefresh();
        loadHomeData();
    }

    //点击最近编辑的封面
    private void openLatestEditor(final Novel novel) {
        // Looks for the novel's latest chapter (latelyCCID) among local chapters first and opens
        // the screen its status calls for; an empty latelyCCID or a chapter missing locally falls
        // back to openChapterByLately.
        if (!AppInfoUtils.isRapidClick() && novel != null) {
            EventTracker.trackClick("ZJ_326_A1");
            final LoadingDialog loadingDialog = new LoadingDialog(activity);
            loadingDialog.show();

            // The chapters field is overwritten with the local chapters of this novel on every
            // tap.
            chapters = Chapter.queryLocalChapters(novel.getNovelId(), App.getComponent().getChapterDao());

            if (chapters != null && chapters.size() > 0) {
                for (Chapter chapter : chapters) {
                    if (!novel.getLatelyCCID().equals("") &&
                            novel.getLatelyCCID().equals("" + chapter.getChapterId())) {
                        if (chapter.getStatus() == 1 || chapter.getStatus() == 5) {
                            Intent intent = new Intent(activity, ManageChapterActivity.class);
                            intent.putExtra("ChapterFragment.CHAPTER_KEY", GsonUtil.getGson().toJson(chapter));
                            intent.putExtra("ListChapterActivity.NOVEL_KEY", GsonUtil.getGson().toJson(novel));
                            startActivity(intent);
                        } else if (chapter.getStatus() == 2 || chapter.getStatus() == 3 || chapter.getStatus() == 4) {
                            Intent intent = new Intent();
                            intent.setClass(activity, chapter.getIsfinelayout() == 1
                                    ? EditRichPublishActivity.class : ManagePublishedChapterActivity.class);
                            intent.putExtra("ChapterFragment.CHAPTER_KEY", GsonUtil.getGson().toJson(chapter));
                            intent.putExtra("ListChapterActivity.NOVEL_KEY", GsonUtil.getGson().toJson(novel));
                            startActivity(intent);
                        } else if (chapter.getStatus() == 7 || chapter.getStatus() == 8) {
                            Intent intent = new Intent();
                            intent.setClass(activity, novel.getIsfinelayout() == -1
                                    ? ManageNewChapterActivity.class : EditRichNewActivity.class);
                            intent.putExtra("ChapterFragment.CHAPTER_KEY", GsonUtil.getGson().toJson(chapter));
                            intent.putExtra("ListChapterActivity.NOVEL_KEY", GsonUtil.getGson().toJson(novel));
                            startActivity(intent);
                            ToastHelper.showToast("该章节已删除");
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), novel.getIsfinelayout() == 2 ? DialogChapterListActivity.class : ListChapterActivity.class);
                            intent.putExtra("ListChapterActivity.NOVEL_KEY", GsonUtil.getGson().toJson(novel));
                            startActivity(intent);
                        }
                        // Once a match is found, the dialog is dismissed and the method returns,
                        // so only the first match opens.
                        adapter.notifyDataSetChanged();
                        loadingDialog.dismiss();
                        return;
                    }
                }
            }
            // The loading dialog closes right after the request is sent, so it is not shown while
            // the network reply is awaited.
            openChapterByLately(novel);
            loadingDialog.dismiss();
        }
    }

    /**
     * Requests the create-novel config; onCreateConfigLoaded decides whether to open the creation
     * flow. Network errors show a resource toast and server errors show their message.
     */
    private void createNovel() {
        addDisposable(RetrofitClient.getInstance().getNovelApi().getCreateNovelConf()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onCreateConfigLoaded(result), new ApiErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException e) {
                        super.onNetError(e);
                        ToastHelper.showResToast(R.string.error_net);
                    }

                    @Override
                    public void onServerError(ServerException e) {
                        showToast(e.getMessage());
                    }
                }));
    }

    /**
     * Adds the first group of menu items: novel settings, the novel setting screen, and the
     * contract assignment only for novels signed online.
     */
    private void addNovelMenuItems(Novel novel, OptionListDialog dialog) {
        dialog.addOption(OptionListDialog.createOptionWithRedPoint(
                R.drawable.ic_settings_vert,
                activity.getString(R.string.novel_settings),
                0,
                novel.getIsTempNovel() == 1 ? activity.getString(R.string.novel_settings_desc) : "",
                (novel.getIsTempNovel() == 1) ? true :
                        ((boolean) PreferenceUtils.getPreference(
                                "PERSISTENT_DATA",
                                PerManager.Key.HAS_SHOW_BOOK_LABEL_RED_POINT.toString(),
                                false) ? false : (novel.isCanSetTag())),
                () -> openNovelSettingsPage(novel, dialog)
        ));
        dialog.addOption(OptionListDialog.createSimpleOption(
                R.drawable.ic_novel_setting,
                activity.getString(R.string.novel_setting),
                0,
                "",
                () -> openNovelSettings(novel, dialog)
        ));
        if (novel.isSignOnline()) {
            dialog.addOption(OptionListDialog.createOptionWithRedPoint(
                    R.drawable.ic_assignment,
                    activity.getString(R.string.novel_assignment),
                    0,
                    "",
                    false,
                    () -> openAssignment(novel, dialog)
            ));
        }
    }

    /**
     * Adds the optional items in order: poster, remove-ban and delete. Each is shown only when the
     * novel's own flags allow it.
     */
    private void addMoreMenuItems(Novel novel, OptionListDialog dialog) {
        if (novel.isCanUsePoster()) {
            // The poster item is built with a null action and its click listener is attached
            // afterwards.
            OptionItemView posterView = OptionListDialog.createOptionWithRedPoint(
                    R.drawable.ic_poster,
                    activity.getString(R.string.novel_poster),
                    getResources().getColor(R.color.gray_6),
                    "",
                    false,
                    null
            );
            posterView.setOnOptionItemClickListener(() -> sharePoster(novel, dialog));
            dialog.addOption(posterView);
        }
        // Remove-ban appears only for auditstatus -1, with a red point until applyRemoveBan marks
        // it as seen.
        if (novel.getAuditstatus() == -1) {
            dialog.addOption(OptionListDialog.createOptionWithRedPoint(
                    R.drawable.ic_lock_open,
                    activity.getString(R.string.novel_remove_ban),
                    0,
                    "",
                    !(boolean) PreferenceUtils.getPreference("PERSISTENT_DATA",
                            PerManager.Key.HAS_SHOW_APPLY_REMOVE_BAN.toString(), false),
                    () -> applyRemoveBan(novel, dialog)
            ));
        }
        if (novel.getIsCanDeleteNovel() == 1) {
            dialog.addOption(OptionListDialog.createOptionWithIcon(
                    R.drawable.ic_delete_vert,
                    activity.getString(R.string.novel_delete),
                    0,
                    getResources().getColor(R.color.gray_5),
                    "",
                    () -> confirmDeleteNovel(novel, dialog)
            ));
        }
    }

    /**
     * Reads the create-book types from the saved config file, or from the bundled asset when that
     * file is empty. It returns null when both are empty; malformed JSON makes Gson throw
     * JsonSyntaxException.
     */
    private List<BookEntityBean.CreateTypesBean> getCreateTypesConfig() {
        String data = FileUtils.readFileOrEmpty("create_book_config");
        if (TextUtils.isEmpty(data)) {
            data = FileUtils.readAssetText("create_book_type.json");
        }
        if (!TextUtils.isEmpty(data)) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<BookEntityBean.CreateTypesBean>>() {
            }.getType();
            return gson.fromJson(data, type);
        }
        return null;
    }

    /**
     * Server errors are swallowed and other errors get only the base handling, so a failed request
     * just leaves the robot as it was.
     */
    private void loadRobotInfo() {
        /* 加载机器人信息 */
        addDisposable(RetrofitClient.getInstance().getAuthorConfigApi().getNewTask()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onRobotInfoResponse(result), new ApiErrorCallback() {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException exception) {
                        super.onNetError(exception);
                    }

                    @Override
                    public void onServerError(ServerException msg) {

                    }
                }));
    }

    /**
     * Reused list, cleared and refilled on each robot reply, then handed to the robot view as its
     * random click texts.
     */
    private ArrayList<String> robotNotices = new ArrayList<>();

    /**
     * Handles event 90116: builds a book entity from the novels in the event plus the locally
     * stored create types, then shows it as if loaded from the server.
     */
    private void onAuthorNovelsEvent(EventBusType<Object> event) {
        List<Novel> novels = (List<Novel>) event.getData();
        BookEntityBean bookEntity = new BookEntityBean();
        bookEntity.setAuthorNovels(novels);
        bookEntity.setCreateTypes(getCreateTypesConfig());
        showBookEntity(bookEntity);
    }

    /**
     * Releases the robot view and drops the reference, so the next showRobotInfo builds and
     * attaches a new one.
     */
    private void clearRobotView() {
        if (robotView != null) {
            robotView.release();
            robotView = null;
        }
        if (robotContainer != null && robotContainer.getChildCount() != 0) {
            robotContainer.removeAllViews();
        }
    }

    /**
     * Created in onCreateView; every load that uses it must run after the view is created.
     */
    NovelRepository bookRepository;

    /**
     * Fetches the server's current status guide for the novel and hands it to
     * handleBookStatusGuide; only server errors show a toast.
     */
    private void loadBookStatus(Novel novel) {
        addDisposable(
                bookRepository.getBookStatusGuide(String.valueOf(novel.getNovelId()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(bookStatusGuideBean -> {
                            handleBookStatusGuide(novel, bookStatusGuideBean);
                        }, new ApiErrorCallback() {
                            @Override
                            public void onServerError(ServerException e) {
                                showToast(e.getMessage());
                            }
                        }));
    }

    /**
     * Returns at once if the reply, its results or the container is missing. When the author is
     * not flagged as a newer author, it removes the robot.
     */
    private void showRobotInfo(@Nullable HttpResponse<RobotParamBean> robbotResponse) {
        if (robbotResponse == null || robotContainer == null || robbotResponse.getResults() == null) {
            return;
        }

        if (!robbotResponse.getResults().getNewerAuthor()) {
            clearRobotView();
            return;
        }

        robotNotices.clear();
        if (robbotResponse.getResults().getRobotNotice() != null) {
            robotNotices.addAll(robbotResponse.getResults().getRobotNotice());
        }

        // The first-greeting preference overrides the time-based greetings; it is only read here,
        // not changed.
        boolean robotFirstSayHello = (boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.IS_FIRST_ROBOT_SAY_HELLO.toString(), true);

        String sayHelloText = "";
        if (robotFirstSayHello) {
            sayHelloText = "你好呀，" + robbotResponse.getResults().getAuthorName() + "~我是你的写作小助理·瑞特！";
        } else if (TimeUtils.isInTimeRange(4, 0, 12, 0)) {
            sayHelloText = "早上好，" + robbotResponse.getResults().getAuthorName();
        } else if (TimeUtils.isInTimeRange(12, 0, 18, 0)) {
            sayHelloText = "下午好，" + robbotResponse.getResults().getAuthorName();
        } else if (TimeUtils.isInTimeRange(18, 0, 23, 0)) {
            sayHelloText = "晚上好，" + robbotResponse.getResults().getAuthorName();
        } else if (TimeUtils.isInTimeRange(23, 0, 4, 0)) {
            sayHelloText = "夜深了，" + robbotResponse.getResults().getAuthorName() + "，早点休息";
        }

        // True only when a new view is created here, so the robot view is told whether it is
        // freshly attached.
        boolean refreshRobot = false;
        // 创建 RobotView
        if (robotView == null) {
            refreshRobot = true;
            robotView = new RobotViewForWrite(activity);
            robotContainer.removeAllViews();
            robotContainer.addView(robotView);
        }

        robotView.setSayHelloText(sayHelloText);
        // Without a task, every task field is reset to empty or 0 so that text from a previous
        // reply does not remain.
        if (robbotResponse.getResults().getNewerTask() != null) {
            // 刷新 RobotView 的文案
            robotView.setTaskText(robbotResponse.getResults().getNewerTask().getRobotSpeak());
            robotView.setLinkTextAndStyle(robbotResponse.getResults().getNewerTask().getTips(),
                    robbotResponse.getResults().getNewerTask().getTipsType());
            robotView.setTaskUrl(robbotResponse.getResults().getNewerTask().getRedictUrl());
            robotView.setTaskType(robbotResponse.getResults().getNewerTask().getTaskType());
        } else {
            robotView.setTaskText("");
            robotView.setLinkTextAndStyle("", 0);
            robotView.setTaskUrl("");
            robotView.setTaskType(0);
        }

        robotView.setRandomClickList(robotNotices);
        robotView.refreshRobot(refreshRobot);

        EventTracker.trackClick("ZJ_326_A7");
    }

    /**
     * On code 2000 the novel is also deleted from the local database, and the success handling is
     * posted 1200 ms later; this runs on the main thread, so the new Handler uses the main looper.
     * Any other code only dismisses the dialog.
     */
    private void onDeleteResponse(Novel novelTemp, LoadingDialog loadingDialog, ApiResult result) throws Exception {
        if (result.getCode() == 2000) {
            novelTemp.delete(App.component.getNovelDao());
            Handler handler = new Handler();
            handler.postDelayed(() -> onDeleteSucceeded(loadingDialog, result), 1200);
        } else {
            loadingDialog.dismiss();
        }
    }

    /**
     * Local chapters from the last openLatestEditor query.
     */
    List<Chapter> chapters;

    /**
     * Sizes the empty-panel cover to 30 percent of the screen height minus the action bar. For
     * example, 1920 px with a 168 px bar gives (1752 * 0.3) = 525 px. The shadow is 189 dp wide
     * and 34 dp taller than the cover, which is 155 dp wide.
     */
    private void adjustCoverSize() {
        if (activity == null) return;
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        int actionBarHeight = WindowUtils.getActionBarHeight(activity);
        int realPageContentHeight = 0;
        // If either measurement is 0 the height stays 0 and no layout is changed.
        if (screenHeight != 0 && actionBarHeight != 0) {
            realPageContentHeight = (int) ((screenHeight - actionBarHeight) * 0.3);
        }
        if (realPageContentHeight > 0) {
            RelativeLayout.LayoutParams shadowParam = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(189), DensityUtils.dpToPx(34) + realPageContentHeight);
            RelativeLayout.LayoutParams coverParam = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(155), realPageContentHeight);
            shadowParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
            coverParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Both views must be in the current layout; otherwise nothing is resized.
            if (rootView.findViewById(R.id.iv_shadow) != null && rootView.findViewById(R.id.iv_book_cover) != null) {
                rootView.findViewById(R.id.iv_shadow).setLayoutParams(shadowParam);
                rootView.findViewById(R.id.iv_book_cover).setLayoutParams(coverParam);
            }
        }
    }

    /**
     * Handles event 90113: stops the current refresh, then posts the reload so it runs after the
     * current frame.
     */
    private void refreshAfterEvent() {
        refreshLayout.finishRefresh();
        refreshLayout.setEnabled(false);
        refreshLayout.post(() -> reloadData());
    }

    /**
     * Builds the per-novel option menu from both item groups and shows it; rapid taps and a null
     * novel are ignored.
     */
    private void showNovelMoreMenu(Novel novel) {
        if (!AppInfoUtils.isRapidClick() && novel != null) {
            OptionListDialog dialog = new OptionListDialog(activity);
            addNovelMenuItems(novel, dialog);
            addMoreMenuItems(novel, dialog);
            dialog.show();
        }
    }

    /**
     * Chapter API used by openChapterByLately to fetch a draft's details.
     */
    ChapterApi chapterDataManager;

    public Write3Fragment() {
        new ArrayList<Novel>();
        // 我的作品list
        allNovels = new ArrayList<>();

        visibleNovels = new ArrayList<>();
        novelDataManager = new NovelApi(getActivity());

        chapters = new ArrayList<>();
        chapterDataManager = new ChapterApi(activity);


    }

    /**
     * clear disposes every pending request but leaves the container usable for the next view.
     */
    public void disposeRequests() {
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }

    public void showBookEntity(BookEntityBean bookEntity) {

        // Must run first, because showNovelList only appends to this list.
        visibleNovels.clear();

        List<Novel> novelList = null;
        if (bookEntity != null) {
            novelList = bookEntity.getAuthorNovels();
        }
        // A null entity, a null list and an empty list all lead to the empty state.
        if (novelList != null && novelList.size() > 0) {
            showNovels(novelList);
        } else {
            showEmptyState();
        }


    }

    /**
     * Creates the container on first use so requests made before any earlier clear are still
     * tracked.
     */
    protected void addDisposable(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    /**
     * CardPagerAdapter.OnCardClickListener
     */

    @Override
    public void onItemClick(View view, int position) {
        // The novel comes from the ViewPager's current page, not from the position argument; an id
        // not listed below does nothing.
        Novel n = adapter.getNovel(viewPager.getCurrentItem());
        switch (view.getId()) {
            case R.id.cardView:
                openChapterList(n);
                break;
            case R.id.tv_book_edit_chapter:
                openChapterList(n);
                break;
            case R.id.ll_book_status:
                handleBookStatus(n);
                break;
            case R.id.ll_comment:
                openComment(n);
                break;
            case R.id.ll_statistic:
                openStatistic(n);
                break;
            case R.id.ll_more:
            case R.id.ll_book_setting_container_2:
                showNovelMoreMenu(n);
                break;
            case R.id.ll_latest_editor:
                openLatestEditor(n);
                break;
        }
    }

    /**
     * Shows a toast through ToastHelper with a fixed duration argument of 64.
     */
    public void showToast(String string) {
        ToastHelper.showToastWithDuration(string, 64);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The host must be one of the two main pages, because it is cast to one here and in
        // openStatistic.
        activity = getActivity();

        // Must be built before loadBookTypes below, which calls it straight away.
        bookRepository = new NovelRepository(new NovelApi2(), new BookRepository());

        rootView = inflater.inflate(R.layout.fragment_write3, container, false);

        // 初始化下拉刷新控件
        refreshLayout = rootView.findViewById(R.id.verticalSwipeRefreshLayout);
        header = rootView.findViewById(R.id.srl_header);
        int theme = getResources().getColor(R.color.global_blue);
        header.setColorSchemeColors(theme);
        refreshLayout.setEnableHeaderTranslationContent(false);

        toolBar = rootView.findViewById(R.id.toolbar);
        emptyContainer = rootView.findViewById(R.id.fl_empty);
        robotContainer = rootView.findViewById(R.id.ll_robot_write);
        createTitleView = rootView.findViewById(R.id.tv_create_title);
        toolBar.setTitleWithVisibility("写作", View.VISIBLE);

        viewPager = rootView.findViewById(R.id.viewPager);

        // The host's book id becomes the novel to open once the first list has loaded.
        targetNovelId = activity instanceof MainPageActivity ? ((MainPageActivity) activity).getBid()
                : ((com.app.main.common.activity.MainPageActivity) activity).getBookId();
        // Shows the cached book entity as soon as the view exists, before onResume reloads from
        // the server.
        loadBookTypes();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = WindowUtils.getStatusBarHeight(getActivity());
            // Adds the status bar height to the toolbar's top padding.
            toolBar.setPadding(toolBar.getPaddingLeft(), toolBar.getPaddingTop() + statusBarHeight, toolBar.getPaddingRight(), toolBar.getPaddingBottom());
        }
        // onCreateView can run more than once for one fragment instance, and EventBus throws if
        // the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        viewPager.setPageMargin(DensityUtils2.dp2px(getContext(), 16));

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Remembers the page so showNovels can restore it after a reload.
                currentPageIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The solicit button is hidden, but its click handler is still set.
        toolBar.setRightButton1Icon(R.drawable.ic_soliciting_vert, View.GONE);
        toolBar.setRightButton1OnClickListener(v -> onSolicitClick(v));
        toolBar.setRightButton2Icon(R.drawable.ic_add_large);
        toolBar.setRightButton2OnClickListener(v -> onAddNovelClick(v));
        // The toolbar's back button serves as the novel-list button and passes every novel, hidden
        // ones included.
        toolBar.setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackClick("ZJ_325_A8");
               Intent intent = new Intent(activity, NovelListManageActivity.class);
                SharedDataHolder.getInstance().setValue(allNovels);
                startActivity(intent);
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus eventBus = EventBus.getDefault();
        if (eventBus.isRegistered(this)) {
            // Unregisters in onDestroy, matching the guarded register in onCreateView.
            eventBus.unregister(this);
        }
        // Releases the robot view so no helper object outlives the fragment.
        clearRobotView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending requests are cleared together with the view so that their callbacks do not touch
        // views that are gone.
        disposeRequests();
    }

    /**
     * EventBus delivers methods named onEventMainThread on the main thread. The event id selects
     * the handler, and ids not listed are ignored.
     */
    public void onEventMainThread(EventBusType<Object> event) {
        switch (event.getId()) {
            case 90113:
                refreshAfterEvent();
                break;
            case 90128:
                onNovelListUpdated(event);
                break;
            case 28740:
                handleCbidMessage(event);
                break;
            case 90116:
                onAuthorNovelsEvent(event);
                break;
            case 28707:
                // Event 28707 sets a new target novel and reloads, so showNovels selects that
                // novel's page.
                targetNovelId = (String) event.getData();
                loadHomeData();
                break;
            case 90120:
                // Event 90120 fetches fresh details from the server for the current card.
                refreshNovelCard((Novel) event.getData());
                break;
            case 28738:
                clearRobotView();
                break;
            case 90119:
                Novel novelTemp = (Novel) event.getData();
                // Event 90119 carries a complete novel and replaces the current card without a
                // network call.
                adapter.replaceNovel(novelTemp, viewPager.getCurrentItem());
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (robotView != null) {
            // Stops the robot view's timer while the fragment is not visible.
            robotView.cancelTimer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted so that autoRefresh and the reload run after the layout is ready.
        refreshLayout.post(() -> refreshAndLoad());

        try {
            robotEnabled = (boolean) PreferenceUtils.getPreference("PERSISTENT_DATA",
                    "robot" + UserInfo.getAuthorid(App.getInstance()), true);
        } catch (Exception e) {
            // If the preference read fails, the exception is reported to the crash reporter and
            // the previous robotEnabled value is kept.
            CrashReport.postCatchedException(e);
        }

        // 第一次切入写作：在 onPopupConfigResponse 里面请求机器人接口。后面切入直接请求机器人逻辑
        if (robotEnabled && hasLoadedOnce) {
            loadRobotInfo();
        } else {
            // With the robot turned off, or before the first status reply, any robot view is
            // removed.
            clearRobotView();
        }
    }

    /**
     * Sends two requests in parallel: the system status, which may open the create flow and gates
     * the first robot load, and the book entity, which rebuilds the cards.
     */
    public void loadHomeData() {
        // 初始化小助手逻辑
        try {
            robotEnabled = (boolean) PreferenceUtils.getPreference("PERSISTENT_DATA",
                    "robot" + UserInfo.getAuthorid(App.getInstance()), true);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }

        // 第一步先请求作者新手接口，接口里面回调请求机器人
        addDisposable(bookRepository.fetchSystemStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onPopupConfigResponse(result), new ApiErrorCallback() {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // Every error path also loads the robot the first time and sets
                        // hasLoadedOnce, so a failed status call does not block the robot.
                        if (!hasLoadedOnce && robotEnabled) {
                            loadRobotInfo();
                        }
                        hasLoadedOnce = true;
                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException exception) {
                        super.onNetError(exception);
                        if (!hasLoadedOnce && robotEnabled) {
                            loadRobotInfo();
                        }
                        hasLoadedOnce = true;
                    }

                    @Override
                    public void onServerError(ServerException msg) {
                        if (!hasLoadedOnce && robotEnabled) {
                            loadRobotInfo();
                        }
                        hasLoadedOnce = true;
                    }
                }));

        addDisposable(bookRepository.getBookEntity()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bookEntity -> {
                    onAuthorBookEntity(bookEntity);
                }, new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException e) {
                        // Only server errors stop the refresh indicator here; other errors get
                        // ApiErrorCallback's default handling.
                        refreshLayout.finishRefresh();
                        refreshLayout.setEnabled(false);
                    }
                }));
    }

    /**
     * Loads the cached book entity; it is shown the same way as the fresh one, through
     * showBookEntity.
     */
    public void loadBookTypes() {
        addDisposable(bookRepository.getCachedBookEntity()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bookEntity -> {
                    onBookTypesEntity(bookEntity);
                }, new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException e) {
                        refreshLayout.finishRefresh();
                        refreshLayout.setEnabled(false);
                    }
                }));
    }
}
