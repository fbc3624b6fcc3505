/*
 * Shows one novel's chapters in three swipeable tabs, drafts, published and recycle bin, each
 * backed by its own fragment in a ViewPager. onCreate takes the novel from a JSON bundle or, when
 * the router fills bid, from the local novel table, then builds the toolbar, an optional timed
 * guidance bubble and the pager. Tab clicks, swipes and EventBus events all lead to setCurrentItem
 * and to fragment refresh or sync calls, while onPageScrolled slides an indicator one third of the
 * screen wide. Requests go into a lazily created CompositeDisposable that onDestroy disposes,
 * together with pending handler messages and the EventBus registration.
 */
package com.app.main.write.activity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.adapters.MyFragmentPagerAdapter;
import com.app.application.App;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Chapter;
import com.app.beans.write.Novel;
import com.app.commponent.PerManager;
import com.app.activity.base.ActivityBase;
import com.app.main.write.fragment.ChapterFragment;
import com.app.main.write.fragment.PublishedChapterFragment;
import com.app.main.write.fragment.RecycleChapterFragment;
import com.app.network.HttpResponse;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.report.ReportUtils;
import com.app.richeditor.EditRichNewActivity;
import com.app.utils.BundleUtils;
import com.app.utils.Logger;
import com.app.utils.StringBinder;
import com.app.utils.KeyboardUtils;
import com.app.utils.flutter.FlutterBridge;
import com.app.utils.flutter.FlutterCallback;
import com.app.utils.DrawableUtils;
import com.app.utils.DensityUtils2;
import com.app.utils.StringUtils;
import com.app.utils.JsonUtils;
import com.app.view.GuidanceView;
import com.app.view.base.CustomToolBar;
import com.app.view.ToastHelper;
import com.app.view.dialog.ChapterOptionReminderDialog;
import com.ixlefen.authorapp.R;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.ApiClient;

import de.greenrobot.event.EventBus;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;



import app.write.request.ChapterApi;

import com.alibaba.android.arouter.launcher.ARouter;

import com.app.utils.prefs.PreferenceUtils;

/**
 * 章节列表页面
 */
@Route(path = "/writer/chapter")
public class ListChapterActivity extends ActivityBase implements View.OnClickListener,
        ViewPager.OnPageChangeListener {

    private static final String TAG = "ListChapterActivity";
    private CustomToolBar toolBar;
    private TextView draftsTab;
    private TextView publishedTab;
    private TextView recycleTab;
    private ImageView indicatorImage;
    private ImageView publishRedDot;
    private ViewPager viewPager;
    /**
     * Page order is fixed at index 0 drafts, 1 published, 2 recycle bin, and onClick,
     * onTabSelected, onResume and the event handlers all rely on these indices.
     */
    private List<Fragment> fragments;
    private ChapterFragment chapterFragment;
    private PublishedChapterFragment publishedFragment;
    private RecycleChapterFragment recycleFragment;
    /**
     * Null until the first addDisposable call, and disposed in onDestroy.
     */
    protected CompositeDisposable disposables;
    private Novel novel;
    public GuidanceView guidanceView;
    private RelativeLayout newGuideLayout;
    /**
     * Used only to dismiss the guidance bubble after a delay, and it holds the activity weakly.
     */
    private final ActivityHandler handler = new ActivityHandler(this);
    /**
     * Set only by setIndicatorPosition, so onPageScrolled needs onCreate to have called that
     * first; until then it is zero and every computed margin is zero.
     */
    private int screenWidth;
    private LinearLayout draftListLayout;
    /**
     * Filled from the intent's string extra by ARouter's inject in onCreate; when non-empty it
     * replaces the novel read from the bundle.
     */
    @Autowired
    String bid;

    /**
     * Hands out the ids for new chapters through saveNewChapter, on both new-chapter paths.
     */
    ChapterApi chapterIdGenerator = new ChapterApi(this);

    private Activity hostActivity;
    /**
     * Weak handle passed to the Flutter bridge in updateFloatingEntry.
     */
    private WeakReference<Activity> hostActivityRef;
    /**
     * Page the pager last settled on; onPageSelected updates it only after recoloring the tabs,
     * and onPageScrolled reads it to tell the swipe direction.
     */
    private int currentPage = 0;
    /**
     * Reused argument map for the Flutter call, cleared before each fill so no key carries over.
     */
    Map<String, Object> params = new HashMap<>();
    boolean fromCreate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_chapter);
        // Must run before bid is checked below, because this call is what fills bid from the
        // intent.
        ARouter.getInstance().inject(this);
        hostActivity = this;
        hostActivityRef = new WeakReference<>(hostActivity);
        // Registration happens before the novel check, so an early finish still leaves onDestroy a
        // registration to undo.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // 获得数据
        try {
            // Expects the novel as JSON in a StringBinder under PARAMS_KEY of the NOVEL bundle,
            // the same shape this class builds when opening the editor; any failure leaves novel
            // null and is only logged.
            Bundle bundle = getIntent().getBundleExtra("NOVEL");
            StringBinder tempJson = (StringBinder) bundle.getBinder("PARAMS_KEY");
            novel = JsonUtils.getInstance().fromJson(tempJson.getJsonStr(), Novel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!StringUtils.isEmpty(bid)) {
            // bid is parsed as a long id for the local lookup, and the result replaces whatever
            // the bundle produced.
            novel = Novel.queryNovelByNovelId(Long.parseLong(bid), App.getComponent().getNovelDao());
        }
        // Nothing below works without a novel, so the activity closes before any view is wired;
        // onDestroy's report allows for this null.
        if (novel == null) {
            Logger.debug(TAG, "novel is null");
            finish();
            return;
        }

        // 清除萌新任务信息
        novel.setNewerTask(null);

        //上报
        reportPageEvent("进入普通小说章节列表页", novel.getCBID(), "");

        // 初始化组件，设置标题和监听器
        toolBar = (CustomToolBar) findViewById(R.id.toolbar);
        try {
            toolBar.setTitle(novel.getTitle());
        } catch (Exception e) {
            e.printStackTrace();
        }
        toolBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        newGuideLayout = (RelativeLayout) findViewById(R.id.rl_new_guide);
        draftListLayout = (LinearLayout) findViewById(R.id.ll_list_draft);
        guidanceView = new GuidanceView(this, PerManager.Key.IS_SHOW_SEARCH_CHAPTER_GUIDANCE.toString());

        try {
            // The flag defaults to true, so the bubble shows until the stored value becomes false.
            boolean showSearchChapterGuidance = (boolean) PreferenceUtils.getPreference(
                    "PERSISTENT_DATA",
                    PerManager.Key.IS_SHOW_SEARCH_CHAPTER_GUIDANCE.toString(),
                    true);
            if (showSearchChapterGuidance) {
                guidanceView.setText(R.string.add_search_chapter_guidance);
                guidanceView.setCancelEnable(false);
                guidanceView.setLocation(GuidanceView.Location.RIGHT);
                RelativeLayout.LayoutParams p =
                        (RelativeLayout.LayoutParams) newGuideLayout.getLayoutParams();
                // Moves the bubble 10dp up and 54dp in from the right edge, beside the right-hand
                // toolbar buttons.
                p.setMargins(0, -DensityUtils2.dp2px(this, 10.0F), DensityUtils2.dp2px(this, 54.0F), 0);
                newGuideLayout.setGravity(Gravity.END);
                newGuideLayout.addView(guidanceView);
                // An empty message is enough because ActivityHandler dismisses the bubble on any
                // message, here three seconds later.
                handler.sendMessageDelayed(new Message(), 3000);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        toolBar.setBackButtonOnClickListener(v -> finish());
        toolBar.setRightButton1Icon(DrawableUtils.tintDrawable(this, R.drawable.ic_search,
                com.zhihu.matisse.R.color.gray_6));
        toolBar.setRightButton1OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ListChapterActivity.this, SearchChapterActivity.class);
                // Search is scoped to this novel by its CBID.
                intent.putExtra("CBID", novel.getCBID());
                startActivity(intent);
            }
        });
        toolBar.setRightButton2Icon(R.drawable.ic_add_large);
        toolBar.setRightButton2OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quick repeated taps are dropped so one press does not create several chapters.
                if (KeyboardUtils.isFastClick()) {
                    return;
                } else {
                    //上报
                    ReportUtils.trackEvent("ZJ_C12");
                    reportPageEvent("点击普通小说章节列表页创建新章节按钮", novel.getCBID(), "");
                    Chapter chapter = new Chapter();
                    // saveNewChapter returns the id for the new chapter, which the editor then
                    // receives inside the chapter JSON.
                    chapter.setId(chapterIdGenerator.saveNewChapter(1, chapter));
                    chapter.setNovelId(novel.getNovelId());
                    chapter.setIsfinelayout(novel.getIsfinelayout());
                    chapter.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));
                    Intent intent = new Intent();
                    // An isfinelayout of -1 opens ManageNewChapterActivity; any other value opens
                    // the rich editor.
                    if (novel.getIsfinelayout() == -1)
                        intent.setClass(ListChapterActivity.this, ManageNewChapterActivity.class);
                    else
                        intent.setClass(ListChapterActivity.this, EditRichNewActivity.class);
                    String tmp = JsonUtils.getInstance().toJson(chapter);
                    String novelGson = JsonUtils.getInstance().toJson(novel);
                    // Chapter and novel travel as JSON wrapped in binder bundles under PARAMS_KEY,
                    // the same shape onCreate unpacks for NOVEL, and the editor starts with
                    // request code 1.
                    intent.putExtra("CHAPTER", BundleUtils.getInstance().toBinderBundle("PARAMS_KEY", tmp));
                    intent.putExtra("NOVEL", BundleUtils.getInstance().toBinderBundle("PARAMS_KEY", novelGson));
                    startActivityForResult(intent, 1);
                }
            }
        });

        // 初始化界面控件
        draftsTab = (TextView) findViewById(R.id.tv_drafts);
        publishedTab = (TextView) findViewById(R.id.tv_published_drafts);
        recycleTab = (TextView) findViewById(R.id.tv_recycle_drafts);
        // Drafts starts highlighted to match the default tab 0; onTabSelected recolors on later
        // changes.
        draftsTab.setTextColor(getResources().getColor(R.color.brand_1_1));
        publishedTab.setTextColor(getResources().getColor(R.color.gray_4_5));
        recycleTab.setTextColor(getResources().getColor(R.color.gray_4_5));
        indicatorImage = (ImageView) findViewById(R.id.iv_chapter);
        publishRedDot = (ImageView) findViewById(R.id.iv_red_publish);
        try {
            viewPager = (ViewPager) findViewById(R.id.vp);
            // A limit of 3 reaches every other page from any position, so all three fragments stay
            // alive while swiping.
            viewPager.setOffscreenPageLimit(3);
            fragments = new ArrayList<>();
            chapterFragment = new ChapterFragment(novel, draftsTab);
            publishedFragment = new PublishedChapterFragment(novel, publishRedDot);
            recycleFragment = new RecycleChapterFragment(novel);
            fragments.add(chapterFragment);
            fragments.add(publishedFragment);
            fragments.add(recycleFragment);
            MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
            viewPager.setAdapter(adapter);

            draftsTab.setOnClickListener(this);
            publishedTab.setOnClickListener(this);
            recycleTab.setOnClickListener(this);
            viewPager.addOnPageChangeListener(this);

            // After a recreate, the tab saved by onSaveInstanceState comes back and the drafts
            // fragment is marked as syncing; otherwise the caller may pick a tab with the
            // currentTab extra, defaulting to drafts.
            if (savedInstanceState != null) {
                Logger.debug(TAG, "页面异常销毁重建");
                chapterFragment.setSyncing(true);
                int currentTab = savedInstanceState.getInt("currentTab");
                // Also measures screenWidth, which onPageScrolled needs for its margins.
                setIndicatorPosition(currentTab);
                viewPager.setCurrentItem(currentTab);
            } else {
                setIndicatorPosition(getIntent().getIntExtra("currentTab", 0));
                viewPager.setCurrentItem(getIntent().getIntExtra("currentTab", 0));
            }

        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放资源
     */
    public void disposeRequests() {
        // Disposing cancels every request added through addDisposable; in RxJava a disposed
        // CompositeDisposable also disposes anything added to it afterwards.
        if (disposables != null) {
            disposables.dispose();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposeRequests();
        if (handler != null) {
            // Removing all messages keeps the delayed bubble dismissal from running after destroy.
            handler.removeCallbacksAndMessages(null);
        }
        if (chapterFragment != null) {
            chapterFragment.hideProgress();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        //上报
        reportPageEvent("退出普通小说章节列表页", novel == null ? "" : novel.getCBID(), "");
    }

    /**
     * EventBus calls this on the main thread for each EventBusType posted while this activity is
     * registered; the id picks the action, and any exception is logged and swallowed.
     */
    public void onEventMainThread(EventBusType<Object> eventBusType) {
        try {
            if (isFinishingOrDestroyed())
                return;
            // First pass: 8194 and 36880 refresh the recycle bin, and 36880 is handled only here
            // while 8194 does nothing more in the second switch.
            switch (eventBusType.getId()) {
                case 8194:
                case 36880:
                    recycleFragment.refreshList();
                    break;
                default:
                    break;
            }
            // Second pass sends each remaining id to its own handler; unknown ids fall through
            // untouched.
            switch (eventBusType.getId()) {
                case 8194:
                    break;
                case 196648:
                    finish();
                    break;
                case 28697:
                    if (viewPager != null && !isFinishingOrDestroyed())
                        viewPager.setCurrentItem(1);
                    break;
                case 36873:
                    handleShowDrafts(eventBusType);
                    break;
                case 36870:
                    handleRefreshLists(eventBusType);
                    break;
                case 36872:
                    handleChapterSaved(eventBusType);
                    break;
                case 28739:
                    openNewChapterEditor(eventBusType);
                    break;
                case 28743:
                    handleTitleChanged(eventBusType);
                    break;
                case 28775:
                    handleShowTip(eventBusType);
                    break;
                case 36871:
                    handleChapterSelected(eventBusType);
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects data to be a map with a boolean isPublished, a Chapter under content and an optional
     * boolean preForbidden; the recycle list is refreshed in either branch.
     */
    private void handleChapterSelected(EventBusType<Object> eventBusType) {
        if (viewPager == null || isFinishingOrDestroyed()) {
            return;
        }
        recycleFragment.refreshList();
        HashMap<String, Object> map = (HashMap<String, Object>) eventBusType.getData();
        // Published: show tab 1 and reload it; the warning dialog appears only when preForbidden
        // is present and true.
        if ((boolean) map.get("isPublished")) {
            viewPager.setCurrentItem(1);
            publishedFragment.refreshChapters();
            if (map.containsKey("preForbidden") && (boolean) map.get("preForbidden")
                    && !isFinishingOrDestroyed()) {
                new MaterialDialog.Builder(this)
                        .title("删除成功，可在回收站内找回")
                        .titleColor(getResources().getColor(com.zhihu.matisse.R.color.gray_6))
                        .content("请勿频繁删除或修改已发布章节，避免作品管理被封禁")
                        .positiveText("知道了").positiveColor(getResources().getColor(R.color.brand_1_1))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        }).canceledOnTouchOutside(false).show();
            }
        } else {
            // Draft: clear the syncing flag, show tab 0, insert the chapter into the list and then
            // sync without a message.
            chapterFragment.setSyncing(false);
            viewPager.setCurrentItem(0);
            chapterFragment.insertChapter((Chapter) map.get("content"));
            chapterFragment.syncChapters("", false);
        }
    }

    private void handleShowTip(EventBusType<Object> eventBusType) {
        try {
            // Data must be a String, shown as a toast anchored to the drafts list layout; a wrong
            // type is only logged.
            ToastHelper.showToastOnView((String) eventBusType.getData(), draftListLayout);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        /**
         * 改变所在页面，即指示器的位置
         * position :  当前页面，及你点击滑动的页面
         * offset:当前页面偏移的百分比
         */
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicatorImage.getLayoutParams();
        try {
            // 计算偏移量
            // 从第一页向第二页滑动
            if (currentPage == 0 && position == 0) {
                // The offset uses double division to keep the fraction, while the base slot uses
                // integer division like setIndicatorPosition, so both agree when the offset is
                // zero.
                params.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 3)
                        + currentPage * (screenWidth / 3));
            }
            // 从第二页向第一页滑动
            else if (currentPage == 1 && position == 0) {
                params.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / 3)
                        + currentPage * (screenWidth / 3));
            }
            // 从第二页向第三页滑动
            else if (currentPage == 1 && position == 1) {
                params.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 3)
                        + currentPage * (screenWidth / 3));
            }
            // 从第三页向第二页滑动
            else if (currentPage == 2 && position == 1) {
                params.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / 3)
                        + currentPage * (screenWidth / 3));
            }
            indicatorImage.setLayoutParams(params);
        } catch (RuntimeException ignored) {
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Runs before currentPage moves, so onTabSelected still sees the previous page in
        // currentPage.
        onTabSelected(position);
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.tv_drafts:
                    //上报
                    ReportUtils.trackEvent("ZJ_C10");
                    ReportUtils.trackEvent("ZJ_P_caogao");
                    reportPageEvent("普通小说草稿列表页", novel == null ? "" : novel.getCBID(), "");
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.tv_published_drafts:
                    //上报
                    ReportUtils.trackEvent("ZJ_C11");
                    ReportUtils.trackEvent("ZJ_P_fabu");
                    reportPageEvent("普通小说发布章节列表页", novel == null ? "" : novel.getCBID(), "");
                    viewPager.setCurrentItem(1);
                    // Only while the dot shows: ask the server to clear it and hide it at once
                    // without waiting for the reply.
                    if (publishRedDot != null && publishRedDot.getVisibility() == View.VISIBLE) {
                        loadRedDotStatus();//上传出现过小红点消息
                        publishRedDot.setVisibility(View.GONE);
                    }
                    break;
                case R.id.tv_recycle_drafts:
                    //上报
                    ReportUtils.trackEvent("ZJ_C13");
                    ReportUtils.trackEvent("ZJ_P_huishou");
                    reportPageEvent("普通小说回收站列表页", novel == null ? "" : novel.getCBID(), "");
                    viewPager.setCurrentItem(2);
                    // Called directly too, since setCurrentItem to the tab already shown does not
                    // reach onPageSelected.
                    recycleFragment.onTabShown();
                    break;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("all")
    /*
     * 重置所有TextView的字体颜色
     */
    private void onTabSelected(int index) {
        switch (index) {
            case 0:
                //上报
                ReportUtils.trackEvent("ZJ_C10");
                ReportUtils.trackEvent("ZJ_P_caogao");
                reportPageEvent("普通小说草稿列表页", novel.getCBID(), "");
                draftsTab.setTextColor(getResources().getColor(R.color.brand_1_1));
                publishedTab.setTextColor(getResources().getColor(R.color.gray_4_5));
                recycleTab.setTextColor(getResources().getColor(R.color.gray_4_5));
                break;
            case 1:
                //上报
                ReportUtils.trackEvent("ZJ_C11");
                ReportUtils.trackEvent("ZJ_P_fabu");
                reportPageEvent("普通小说发布章节列表页", novel.getCBID(), "");
                draftsTab.setTextColor(getResources().getColor(R.color.gray_4_5));
                publishedTab.setTextColor(getResources().getColor(R.color.brand_1_1));
                recycleTab.setTextColor(getResources().getColor(R.color.gray_4_5));
                break;
            case 2:
                //上报
                ReportUtils.trackEvent("ZJ_C13");
                ReportUtils.trackEvent("ZJ_P_huishou");
                reportPageEvent("普通小说回收站列表页", novel.getCBID(), "");
                draftsTab.setTextColor(getResources().getColor(R.color.gray_4_5));
                publishedTab.setTextColor(getResources().getColor(R.color.gray_4_5));
                recycleTab.setTextColor(getResources().getColor(R.color.brand_1_1));
                recycleFragment.onTabShown();
                break;
        }
    }

    @Override
    protected void onResume() {
        // Refreshes the floating entry, reports the visible tab, then may show the chapter option
        // reminder.
        super.onResume();
        updateFloatingEntry();
        try {
            if (viewPager != null) {
                switch (viewPager.getCurrentItem()) {
                    case 0:
                        //上报
                        ReportUtils.trackEvent("ZJ_P_caogao");
                        reportPageEvent("普通小说草稿列表页", novel == null ? "" : novel.getCBID(), "");
                        break;
                    case 1:
                        //上报
                        ReportUtils.trackEvent("ZJ_P_fabu");
                        reportPageEvent("普通小说发布章节列表页", novel == null ? "" : novel.getCBID(), "");
                        break;
                    case 2:
                        //上报
                        ReportUtils.trackEvent("ZJ_P_huishou");
                        reportPageEvent("普通小说回收站列表页", novel == null ? "" : novel.getCBID(), "");
                        break;
                }
            }
            if (getIntent() != null) {
                fromCreate = getIntent().getBooleanExtra("isFromCreate", false);
                // Skipped when opened from novel creation; otherwise the SHOW_REMINDER flag,
                // default true, is cleared before the reminder starts, so later resumes pass it
                // by.
                if (!fromCreate && ((boolean) PreferenceUtils.getPreference("PERSISTENT_DATA",
                        PerManager.Key.SHOW_REMINDER.toString(), true))) {
                    PreferenceUtils.putPreference("PERSISTENT_DATA",
                            PerManager.Key.SHOW_REMINDER.toString(), false);
                    if (!isFinishingOrDestroyed())
                        startActivity(new Intent(ListChapterActivity.this, ChapterOptionReminderDialog.class));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (viewPager != null) {
            outState.putInt("currentTab", viewPager.getCurrentItem());
        }
    }

    /**
     * Data is optional; when present it must be a map with isPublished and content. After the
     * optional insert, all three tabs reload: drafts sync without a message, then published and
     * recycle.
     */
    private void handleRefreshLists(EventBusType<Object> eventBusType) {
        if (isFinishingOrDestroyed()) {
            return;
        }
        if (eventBusType.getData() != null) {
            HashMap<String, Object> map = (HashMap<String, Object>) eventBusType.getData();
            if ((boolean) map.get("isPublished")) {
                chapterFragment.insertChapter((Chapter) map.get("content"));
            }
        }
        chapterFragment.setSyncing(false);
        chapterFragment.syncChapters("", false);
        publishedFragment.refreshChapters();
        recycleFragment.refreshList();
    }

    /**
     * Data, when present, is the saved Chapter, which updates its entry in the drafts list only
     * once the fragment is attached; the drafts then sync with a saved-locally message and the
     * true flag.
     */
    private void handleChapterSaved(EventBusType<Object> eventBusType) {
        Chapter chapter = null;
        if (eventBusType.getData() != null) {
            chapter = (Chapter) eventBusType.getData();
        }
        if (chapter != null && chapterFragment.isAdded()) {
            chapterFragment.updateChapter(chapter);
        }
        if (chapterFragment != null) {
            Logger.debug(TAG, "handleRefreshChapterList触发了");
            chapterFragment.setSyncing(false);
            chapterFragment.syncChapters("保存至本地成功", true);
        }
    }

    /**
     * 处理弹出显示草稿列表请求
     *
     * @param eventBusType .
     */
    private void handleShowDrafts(EventBusType<Object> eventBusType) {
        if (viewPager == null || isFinishingOrDestroyed()) {
            return;
        }
        // Shows drafts and syncs with the true flag, unlike the sync in handleRefreshLists, then
        // refreshes the recycle bin.
        viewPager.setCurrentItem(0);
        chapterFragment.setSyncing(false);
        chapterFragment.syncChapters("", true);
        recycleFragment.refreshList();
    }

    /**
     * 计算指示器看的处理位置
     */
    private void setIndicatorPosition(int viewPagerCurrentItem) {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicatorImage.getLayoutParams();
            params.width = screenWidth / 3;
            params.leftMargin = viewPagerCurrentItem * (screenWidth / 3);
            indicatorImage.setLayoutParams(params);
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Creates the container on first use so requests can be added any time before onDestroy.
     */
    protected void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    private static void handleResponse(HttpResponse httpResponse) throws Exception {

    }

    private void loadRedDotStatus() {
        if (novel == null) {
            return;
        }
        // Runs the clear call on the io scheduler and handles the reply on the main thread; both
        // error callbacks are empty, so failures show nothing.
        addDisposable(ApiClient.getInstance().getChapterService()
                .clearPublishRedDot(novel.getCBID())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> handleResponse(response), new ErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException netException) {

                    }

                    @Override
                    public void onServerError(ServerException serverException) {

                    }
                }));
    }

    /**
     * 防止activity内存泄漏
     */
    private static class ActivityHandler extends Handler {
        /**
         * Weak so a delayed message cannot keep a destroyed activity reachable.
         */
        private final WeakReference<ListChapterActivity> activityRef;

        ActivityHandler(ListChapterActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Any message dismisses the bubble; these checks skip it once the activity or the
            // bubble is gone.
            if (activityRef == null || activityRef.get() == null || activityRef.get().guidanceView == null) {
                return;
            }
            activityRef.get().guidanceView.dismiss();
        }
    }

    /**
     * 草稿箱不为空时切换到草稿页，
     * 如果草稿箱为空，新建草稿
     *
     * @param eventBusType 事件总线
     */
    private void openNewChapterEditor(EventBusType<Object> eventBusType) {
        if (viewPager == null || isFinishingOrDestroyed()) {
            return;
        }
        List<Chapter> list = App.getInstance().chapterDao.queryChapters(novel.getNovelId());
        if (list != null && list.size() > 0) {
            viewPager.setCurrentItem(0);
        } else {
            Chapter chapter = new Chapter();
            chapter.setId(chapterIdGenerator.saveNewChapter(1, chapter));
            chapter.setNovelId(novel.getNovelId());
            chapter.setIsfinelayout(novel.getIsfinelayout());
            chapter.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));
            Intent intent = new Intent();
            intent.setClass(ListChapterActivity.this, novel.getIsfinelayout() == -1 ? ManageNewChapterActivity.class : EditRichNewActivity.class);
            String tmp = JsonUtils.getInstance().toJson(chapter);
            String novelGson = JsonUtils.getInstance().toJson(novel);
            intent.putExtra("CHAPTER", BundleUtils.getInstance().toBinderBundle("PARAMS_KEY", tmp));
            intent.putExtra("NOVEL", BundleUtils.getInstance().toBinderBundle("PARAMS_KEY", novelGson));
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Data is the new title; null or empty titles are ignored, otherwise both the toolbar and the
     * in-memory novel take it.
     */
    private void handleTitleChanged(EventBusType<Object> eventBusType) {
        if (isFinishingOrDestroyed()) {
            return;
        }
        String title = (String) eventBusType.getData();
        if (!StringUtils.isEmpty(title)) {
            toolBar.setTitle(title);
            novel.setTitle(title);
        }
    }

    /**
     * 更新悬浮窗条目
     */
    private void updateFloatingEntry() {
        // Only when the config flag IS_EARLY_BIRD_ENTRY_NEW is set (default false), sends this
        // novel's readMiniView entry to Flutter through update_floating_window_item_to_store; the
        // result is ignored and any error is logged.
        try {
            if ((Boolean) PreferenceUtils.getPreference(
                    "config",
                    PerManager.Key.IS_EARLY_BIRD_ENTRY_NEW.toString(), false)) {
                params.clear();
                params.put("cbid", novel.getCBID());
                params.put("type", 6);
                params.put("itemId", "readMiniView");
                params.put("itemName", "继续阅读");
                params.put("actionType", -1);
                FlutterBridge.INSTANCE.invokeMethod(hostActivityRef, params, "update_floating_window_item_to_store", new FlutterCallback() {
                    @Override
                    public void onResult(@Nullable Object o) {

                    }
                });
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
