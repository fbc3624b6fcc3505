/*
 * Hosts the main screen: a FragmentTabHost with one bottom tab for each TabItemConfig from
 * MainPageTabConfig, plus badge views kept in tabViews by TabKey. onCreate builds every tab view
 * and fragment, then picks the starting tab: saved state first, then the intent's "tabkey" extra,
 * then the stored default. It also installs click listeners, starts presenter loads and reporting,
 * and shows any pending URL popup. onNewIntent and onResume later reselect tabs, reapply status
 * bar colors and recheck the stored schema URL, while EventBus events update the red points,
 * unread counts and grayscale. indexOfTab and updateTabIcons both read tabConfigs and tabViews, so
 * both must be filled by the onCreate loop before tabs are selected. Picked or captured images are
 * copied into cropFile and sent to a square crop screen, and onDestroy tears down EventBus,
 * handler callbacks and subscriptions.
 */
package com.app.main.common.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.application.App;
import com.app.author.writeplan.bean.WritePlanConfigBean;
import com.app.author.writeplan.bean.WritePlanListBean;
import com.app.beans.HasNewCaringCardBean;
import com.app.beans.event.EventBusType;
import com.app.beans.me.UserInfo;
import com.app.commponent.PerManager;
import com.app.main.base.activity.RxBaseActivity;
import com.app.main.common.other.MainPageTabConfig;
import com.app.main.common.other.TabItemConfig;
import com.app.main.me.activity.CropActivity;
import com.app.report.DeviceInfo;
import com.app.report.ReportUtils;
import com.app.utils.ActionPopup;
import com.app.utils.AppConfig;
import com.app.utils.FileUtils;
import com.app.utils.ImageUtils;
import com.app.utils.ImageLoader;
import com.app.utils.KeyboardUtils;
import com.app.utils.Logger;
import com.app.utils.LogFileZipper;
import com.app.utils.NetworkUtils;
import com.app.utils.ScreenUtils;
import com.app.utils.StringUtils;
import com.app.utils.ExecutorManager;
import com.app.utils.AppInfoUtils;
import com.app.utils.WindowUtils;
import com.app.utils.ViewUtils;
import com.app.utils.WordCountReportManage;
import com.app.utils.flutter.FlutterBridge;
import com.app.utils.flutter.FlutterCallback;
import androidx.fragment.app.FragmentTabHost;
import com.app.view.ToastHelper;
import com.app.view.dialog.UpdateProtocolDialog;
import com.tencent.beacon.event.open.BeaconReport;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.rmonitor.RMonitor;
import com.yalantis.ucrop.UCrop;
import com.ixlefen.authorapp.R;
import com.ixlefen.push.YWPushSDK;

import com.app.main.common.contract.BasePresenter;
import com.app.main.common.contract.BaseView;
import de.greenrobot.event.EventBus;
import com.app.author.common.LiveDataBus;
import com.app.main.common.other.UserManager;
import com.app.main.common.presenter.MainPagePresenter;
import com.app.utils.StatusBarUtils;
import com.app.utils.prefs.PreferenceUtils;
import video.upload.net.UploadTask;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主应用主页面处理类
 */
@Route(path = "/writer/mainpage")
public class MainPageActivity extends RxBaseActivity<BasePresenter> implements BaseView {
    /**
     * Root layout; the event handler shows in-page toasts on this view.
     */
    private RelativeLayout mainPageLayout;

    /**
     * 在当前的Activity中使用的一个Activity引用
     */
    private Activity activity;
    /**
     * Weak reference handed to the Flutter bridge call in onCreate, so that call does not hold
     * this activity strongly.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Same object as this; used for the network check, crop file creation and crash-report setup,
     * so it must be assigned before those run.
     */
    private Context context;

    /* fragment标签栏的fragment管理 */
    private FragmentTabHost tabHost;

    /**
     * fragment标签栏配置类
     */
    private List<TabItemConfig> tabConfigs;

    /**
     * 每个标签栏视图View
     */
    private Map<MainPageTabConfig.TabKey, View> tabViews;

    /**
     * Divider above the tabs; shown only in night mode on API 23 and above, hidden in day mode.
     */
    private View tabDivider;
    // 拍照返回的图片路径
    public String selectedImagePath;
    /**
     * Copy of the selected image. startCrop writes its output here, and onActivityResult also
     * passes it as the crop source, so the cropped result replaces the copy. It must be non-null
     * before startCrop runs.
     */
    public File cropFile;
    // 是否是自动登录
    public boolean autoRegister;
    // 当前页面应该Toast的信息，默认为空
    public String toastMessage = "";
    /**
     * Book id from the "bid" extra. It is passed only to the write tab's arguments when the tabs
     * are built, is replaced by onNewIntent and is read back through getBookId.
     */
    private String bookId = "";
  /**
   * One-shot "url" extra. After the tabs are built it is shown in an ActionPopup, then both the
   * field and the extra are cleared so it is not reopened.
   */
  private String pendingUrl = "";

    /**
     * 订阅统一管理
     */
    protected io.reactivex.disposables.CompositeDisposable disposable;

    // 发现tab第一次访问标识
    private boolean discoverFirstVisit = true;

    /**
     * Created lazily at most once in onCreate and dismissed in onDestroy.
     */
    private UpdateProtocolDialog updateProtocolDialog = null;

    /**
     * Main-looper handler used only for the delayed toast; onDestroy removes all of its pending
     * callbacks.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

  // 用以上报tab进入时间
  private long tabEnterTime = 0;

    /**
     * Setup order matters: tabConfigs must be set before any tab view is created, and tabViews
     * must be complete before updateTabIcons or bindTabClicks run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Everything after super.onCreate sits in one try, so any failure is printed and leaves
        // the screen partly built rather than crashing.
        try {
            setContentView(R.layout.activity_main_page);
            context = this;
            activity = this;
            activityRef = new WeakReference<>(activity);
            // The guard prevents a second registration, which EventBus rejects with an exception.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            mainPageLayout = (RelativeLayout) findViewById(R.id.rl_main_page);
            // Stored schema URL, consumed once: it is shown in a popup and then cleared from
            // preferences.
            String publishInfo = (String) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.SCHEMA_DATA.toString(), "");
            if (!StringUtils.isEmpty(publishInfo)) {
                ActionPopup actionPopup = new ActionPopup(this);
                actionPopup.setUrl(publishInfo);
                actionPopup.show();
                PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.SCHEMA_DATA.toString(), "");
              if (!publishInfo.startsWith("https://") && !publishInfo.startsWith("http://")
                  || Uri.parse(publishInfo).getPath() == null
                  || !Uri.parse(publishInfo).getPath().startsWith("/authorh5/spell")) {
                    finish();
                }
            }
            //绑定Presenter
            setPresenter(new MainPagePresenter(this));
            //是否是自动登录
            autoRegister = getIntent().getBooleanExtra("isAutoRegister", false);
            //需要展示的Toast
            toastMessage = getIntent().getStringExtra("SHOW_TOAST");
            //状态栏透明处理
            ScreenUtils.setTranslucentStatus(MainPageActivity.this);
            // Looked up before the theming block, because both night and day branches change its
            // visibility.
            tabDivider = findViewById(R.id.tab_divider);
            // A theming failure is caught here so tab setup below still runs.
            try {
                //设置标题栏空出状态栏的高度
                View view = findViewById(R.id.fake_translucent_view);
                // The cast assumes the fake view's parent is a RelativeLayout.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                // Gives the placeholder view the status bar's height, so content under the
                // translucent status bar starts below it.
                layoutParams.height = ScreenUtils.getStatusBarHeight(MainPageActivity.this);
                view.setLayoutParams(layoutParams);

                //设置周边背景
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ViewUtils.isNightMode()) {
                        StatusBarUtils.setDarkMode(MainPageActivity.this);
                        getWindow().setStatusBarColor(App.getAppContext().getResources().getColor(R.color.dark_gray_1));
                        getWindow().getDecorView().setBackgroundColor(App.getAppContext().getResources().getColor(R.color.dark_gray_1));
                        getWindow().setNavigationBarColor(App.getAppContext().getResources().getColor(R.color.dark_gray_1));
                        tabDivider.setVisibility(View.VISIBLE);
                    } else {
                        StatusBarUtils.setLightMode(MainPageActivity.this);
                        getWindow().getDecorView().setBackgroundColor(App.getAppContext().getResources().getColor(R.color.white));
                        getWindow().setNavigationBarColor(App.getAppContext().getResources().getColor(R.color.white));
                        tabDivider.setVisibility(View.GONE);
                    }
                } else {
                    //当状态栏透明模式开启或者view设为背景
                    if (!(WindowUtils.setMiuiStatusBarDarkMode(this, true)
                            | WindowUtils.setMeizuStatusBarDarkMode(this, true))) {
                        setStatusBarAlpha(255);
                    }
                }
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            }
          // Read now but acted on only after the tabs exist, so the popup opens over a built
          // screen.
          pendingUrl = getIntent().getStringExtra("url");
            //布局初始化，构建标签栏的底部标签
            tabConfigs = MainPageTabConfig.getInstance(this).getTabs();
            tabHost = (FragmentTabHost) findViewById(R.id.fth_tab);
            //标签页fragment管理关联到Activity的FragmentMananger
            tabHost.setup(this, getSupportFragmentManager(), com.tencent.aai.R.id.content);
            bookId = getIntent().getStringExtra("bid");
            tabViews = new HashMap<>();
            // Each tab uses its title as the tag. createTabView also stores the indicator view in
            // tabViews under the tab's key.
            for (TabItemConfig item : tabConfigs) {
                TabHost.TabSpec tabSpec = tabHost.newTabSpec(item.getTitle())
                        .setIndicator(createTabView(item.getTabKey()));
                // Only the write tab receives the "bid" argument; every other tab gets null
                // arguments.
                if (item.getTabKey() == MainPageTabConfig.TabKey.WriteFragment) {
                    Bundle bundle = new Bundle();
                    bundle.putString("bid", bookId);
                    tabHost.addTab(tabSpec, item.getFragmentClass(), bundle);
                } else {
                    tabHost.addTab(tabSpec, item.getFragmentClass(), null);
                }
            }

            //隐藏所有Tab的分割线
            tabHost.getTabWidget().setShowDividers(0);

            //默认选中第一个标签
            updateTabIcons(0);
            if (savedInstanceState != null) {
                // Restores the position saved in onSaveInstanceState, falling back to 1 if the key
                // is missing.
                int currentPosition = savedInstanceState.getInt("currentPosition", 1);
                tabHost.setCurrentTab(currentPosition);
                updateTabIcons(currentPosition);
            } else {
                if (getIntent() != null) {
                    // An explicit "tabkey" extra overrides the stored default. It is removed
                    // afterwards so later reads of this intent do not apply it again.
                    if (getIntent().getSerializableExtra("tabkey") != null) {
                        int tabIndex = indexOfTab((MainPageTabConfig.TabKey) getIntent().getSerializableExtra("tabkey"));
                        tabHost.setCurrentTab(tabIndex);
                        updateTabIcons(tabIndex);
                        getIntent().removeExtra("tabkey");
                    } else {
                        selectDefaultTab();
                    }
                } else {
                    selectDefaultTab();
                }
            }

            //监听tab切换事件
            bindTabClicks();

            // Runs after context is assigned, because the crash-report calls inside use it.
            reportUserInfo();
            //判断url是否为空，不为空则处理
          if (!StringUtils.isEmpty(pendingUrl)) {
                ActionPopup actionPopup = new ActionPopup(MainPageActivity.this);
                actionPopup.setUrl(pendingUrl);
                actionPopup.show();
              pendingUrl = "";
                getIntent().removeExtra("url");
            }

            // Remote configuration is fetched only when a network is available. Nothing here
            // retries when offline; onResume calls presenter.start separately.
            if (NetworkUtils.isConnected(context)) {
                presenter.loadHotWords();
                presenter.loadHeatTagConfig();
                presenter.loadUgcRankConfig();
                presenter.loadRemoteConfig();
                presenter.loadAppConfig();
                presenter.loadSeedTopicFlag();
            }

            // The flag defaults to true, so the protocol dialog shows unless something has stored
            // false. It is skipped while the activity is finishing.
            if ((Boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.IS_SHOW_UPDATE_PROTOCOL_DIALOG8.toString(), true)) {
                if (updateProtocolDialog == null) {
                    updateProtocolDialog = new UpdateProtocolDialog(this);
                }
                if (!isActivityFinishing()) {
                    updateProtocolDialog.showDialog();
                }
            }
            // Runs regardless of connectivity, unlike the loads above.
            presenter.loadWritePlanConfig();
            // Zips logs on a background thread when log export is enabled.
            exportLogs();

            //书写字数上传
            WordCountReportManage.INSTANCE.reportWordCount();
            //唤起一次
            if ((Boolean) PreferenceUtils.getPreference("config", PerManager.Key.IS_EARLY_BIRD_ENTRY_NEW.toString(), false)) {
                // Only when the stored early-bird flag is true; the bridge call passes an empty
                // argument and ignores the result.
                FlutterBridge.INSTANCE.invokeMethod(activityRef, "", "report_words_for_local_no_report", new FlutterCallback() {
                    @Override
                    public void onResult(@Nullable Object o) {

                    }
                });
            }

            // Deferred by 500 ms. showPendingToast rechecks the message, so a message cleared in
            // the meantime is not shown.
            if (!StringUtils.isEmpty(toastMessage)) {
                handler.postDelayed(this::showPendingToast, 500);
            }
        } catch (Throwable ex) {
            // Throwable is caught, so errors as well as exceptions are only printed.
            ex.printStackTrace();
        }
    }

    /**
     * 导出日志
     */
    private void exportLogs() {
        // Export is skipped entirely unless AppInfoUtils.isLogExportEnabled returns true.
        if (!AppInfoUtils.isLogExportEnabled(this)) {
            return;
        }
        // The file listing and zipping run on the shared executor, off the main thread.
        ExecutorManager.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String path = UserManager.getLogDirPath();
                    File dir = new File(path);
                    // listFiles returns null when the directory is missing or unreadable. The
                    // resulting exception is caught by the Throwable clause below, so no zip is
                    // written.
                    List<File> files = Arrays.asList(dir.listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File pathname) {
                            try {
                                // Keeps files whose names start with the current user's log prefix
                                // and end in ".xlog"; a failure looking up the prefix excludes the
                                // file.
                                return pathname.getName().startsWith(UserManager.getLogFilePrefix()) && pathname.getName().endsWith(".xlog");
                            } catch (RuntimeException e) {
                                return false;
                            }
                        }
                    }));
                    // The zip goes to a fixed path under external storage.
                    LogFileZipper.zip(files,
                            Environment.getExternalStorageDirectory().toString() + "/authorapp/book/备份/logZip.zip");
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 打开并设置默认的Tab
     */
    private void selectDefaultTab() {
        // Stored default tab code, 1 to 5, defaulting to 1. Example: 3 selects the write tab; 1 or
        // any unknown value such as 7 selects the message tab. If a key is not configured,
        // indexOfTab returns 0 and the first tab is used.
        int value = (int) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.DEFAULT_TAB.toString(), 1);
        switch (value) {
            case 2:
                int discoverPosition = indexOfTab(MainPageTabConfig.TabKey.DiscoverMainFragment);
                tabHost.setCurrentTab(discoverPosition);
                updateTabIcons(discoverPosition);
              // Only a discover start records an entry time, in seconds, so that the next switch
              // to another tab can report how long discover was open.
              tabEnterTime = System.currentTimeMillis() / 1000;
                break;
            case 3:
                int writePosition = indexOfTab(MainPageTabConfig.TabKey.WriteFragment);
                tabHost.setCurrentTab(writePosition);
                updateTabIcons(writePosition);
                break;
            case 4:
                int statisticsPosition = indexOfTab(MainPageTabConfig.TabKey.Income2Fragment);
                tabHost.setCurrentTab(statisticsPosition);
                updateTabIcons(statisticsPosition);
                break;
            case 5:
                int meFragmentPosition = indexOfTab(MainPageTabConfig.TabKey.MeFragment);
                tabHost.setCurrentTab(meFragmentPosition);
                updateTabIcons(meFragmentPosition);
                break;
            case 1:
            default:
                int messagePosition = indexOfTab(MainPageTabConfig.TabKey.Message3Fragment);
                tabHost.setCurrentTab(messagePosition);
                updateTabIcons(messagePosition);
                break;
        }
    }

    /**
     * 绑定Tab点击事件
     */
    private void bindTabClicks() {
        // One listener per configured tab, matched by index.
        for (int i = 0; i < tabConfigs.size(); i++) {
            try {
                final int index = i;
                // The index is copied to a final local so the lambda captures this iteration's
                // value. A missing child view throws and is swallowed, and that tab gets no
                // listener.
                tabHost.getTabWidget().getChildTabViewAt(i).setOnClickListener(v -> onTabSelected(index, v));
            } catch (RuntimeException e) {
            }
        }
    }

    /**
     * 标签点击事件
     */
    private void onTabSelected(int position, View tabView) {
        // Every tab except discover gets the gray_1 decor background. The status bar color set
        // here is replaced by setStatusBarColorCompat(0) below.
        if (position != indexOfTab(MainPageTabConfig.TabKey.DiscoverMainFragment)) {
            //非发现状态栏设为灰色
            getWindow().setStatusBarColor(getResources().getColor(R.color.gray_1));
            getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.gray_1));
        }
        // Captured before switching, so the discover case can tell a repeat tap from an arrival
        // from another tab.
        int previousPosition = tabHost.getCurrentTab();
        // Icons are repainted only on an actual change, so tapping the current tab does not replay
        // its animation.
        if (tabHost.getCurrentTab() != position) {
            updateTabIcons(position);
        }
        tabHost.setCurrentTab(position);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ViewUtils.isNightMode()) {
                StatusBarUtils.setDarkMode(MainPageActivity.this);
            } else {
                StatusBarUtils.setLightMode(MainPageActivity.this);
            }
        }
        setStatusBarColorCompat(0);
        // Converts the config key through its raw key so the switch below has a TabKey to match.
        MainPageTabConfig.TabKey tabKey = MainPageTabConfig.TabKey.val(tabConfigs.get(position).getTabKey().getKey());
        switch (tabKey) {
            case MeFragment:
                ReportUtils.trackPageView("homepage", "");
                ReportUtils.trackPageClick("homepage", "");
                // isFastClick throttles the red point refresh to at most once per 2000 ms.
                if (!KeyboardUtils.isFastClick(2000)) {//这个是控制点击频率
                    updateMeRedPoint(null);
                }
                // Reports the discover stay when leaving it. For example, entering discover at
                // 1000 s and tapping Me at 1060 s sends "1000" and "1060". Resetting to 0 ensures
                // each stay is reported only once.
                if (tabEnterTime != 0) {
                    ReportUtils.trackEventWithParams("ZJ_389_A1", "", "", Long.toString(tabEnterTime), Long.toString(System.currentTimeMillis() / 1000), "");
                    tabEnterTime = 0;
                }
                break;
            case WriteFragment:
                ReportUtils.trackPageView("write", "");
                ReportUtils.trackPageClick("write", "");
                ReportUtils.trackEvent("ZJ_C01");
                ReportUtils.trackEvent("ZJ_P_xiezuo");
              if (tabEnterTime != 0) {
                ReportUtils.trackEventWithParams("ZJ_389_A1", "", "", Long.toString(tabEnterTime), Long.toString(System.currentTimeMillis() / 1000), "");
                  tabEnterTime = 0;
              }
                break;
            case DiscoverMainFragment: {
                ReportUtils.trackPageView("discovery", "");
              // Tapping discover while already on it calls refreshDiscover. Arriving from another
              // tab calls reloadDiscover, except on the first visit, when the discover red point
              // is hidden instead.
              MainPageTabConfig.TabKey currentTabKey = tabConfigs.get(previousPosition).getTabKey();
                if (currentTabKey == MainPageTabConfig.TabKey.DiscoverMainFragment) {
                    presenter.refreshDiscover();
                } else {
                    if (!discoverFirstVisit) {
                        presenter.reloadDiscover();
                    } else {
                        ((ImageView) tabViews.get(MainPageTabConfig.TabKey.DiscoverMainFragment)
                                .findViewById(R.id.iv_red_point)).setVisibility(View.GONE);
                    }
                    ReportUtils.trackEvent("ZJ_F00");
                }
                // After this, arrivals from another tab take the reload path.
                discoverFirstVisit = false;
              // Reset on every arrival or repeat tap, so the reported stay starts at the most
              // recent discover tap.
              tabEnterTime = System.currentTimeMillis() / 1000;
                break;
            }
            case Income2Fragment:
                ReportUtils.trackEvent("ZJ_D01");
                ReportUtils.trackEvent("ZJ_P_tongji");
              if (tabEnterTime != 0) {
                ReportUtils.trackEventWithParams("ZJ_389_A1", "", "", Long.toString(tabEnterTime), Long.toString(System.currentTimeMillis() / 1000), "");
                  tabEnterTime = 0;
              }
                break;
            case Message3Fragment:
                ReportUtils.trackPageView("message", "");
                ReportUtils.trackPageClick("message", "");
                ReportUtils.trackEvent("ZJ_B01");
                ReportUtils.trackEvent("ZJ_P_xiaoxi");
              if (tabEnterTime != 0) {
                ReportUtils.trackEventWithParams("ZJ_389_A1", "", "", Long.toString(tabEnterTime), Long.toString(System.currentTimeMillis() / 1000), "");
                  tabEnterTime = 0;
              }
                break;
            default:
                break;
        }
    }

    /**
     * toast 展示
     */
    private void showPendingToast() {
        try {
            // Clears the message, resets AppConfig.toastShown and blanks the intent extra, so the
            // same toast is not shown again.
            if (!StringUtils.isEmpty(toastMessage)) {
                ToastHelper.showToast(toastMessage);
                toastMessage = "";
                AppConfig.toastShown = false;
                getIntent().putExtra("SHOW_TOAST", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新标签上的图标和文字颜色
     */
    private void updateTabIcons(int pos) {
        // Every tab is repainted for one selected position. Each tab's key must have a view in
        // tabViews, which the onCreate loop provides.
        for (int i = 0; i < tabConfigs.size(); i++) {
            LottieAnimationView tabIcon = tabViews.get(MainPageTabConfig.TabKey.val(tabConfigs.get(i).getTabKey().getKey()))
                    .findViewById(R.id.tabItemImage);
            TextView textView = tabViews.get(MainPageTabConfig.TabKey.val(tabConfigs.get(i).getTabKey().getKey()))
                    .findViewById(R.id.tabItemName);
            // The branch is chosen by the selected tab's normal icon URL and then applied to every
            // tab. Remote icons and text colors are used for all tabs only when the selected tab
            // has a URL; otherwise every tab uses Lottie playback.
            if (!StringUtils.isEmpty(tabConfigs.get(pos).getNormalIconUrl())) {
                ImageLoader.load(i == pos ? tabConfigs.get(i).getSelectedIconUrl() : tabConfigs.get(i).getNormalIconUrl(), tabIcon);
                // Color.parseColor needs strings such as "#FF0000" and throws
                // IllegalArgumentException on any other format.
                textView.setTextColor(Color.parseColor(i == pos ? tabConfigs.get(i).getSelectedTextColor() : tabConfigs.get(i).getNormalTextColor()));
            } else {
                if (i == pos) {
                    // The selected tab's animation plays at 1.5x speed; the other tabs stop and
                    // reset to frame 0.
                    tabIcon.setSpeed(1.5f);
                    tabIcon.playAnimation();
                } else {
                    tabIcon.cancelAnimation();
                    tabIcon.setProgress(0);
                }
            }
        }
    }

    /**
     * 创建标签布局
     */
    private View createTabView(MainPageTabConfig.TabKey tabKey) {
        // Called inside the onCreate loop, so tabConfigs is already set. If a key appears more
        // than once, indexOfTab returns the first match.
        int position = indexOfTab(tabKey);
        @SuppressLint("InflateParams") View view = LayoutInflater.from(MainPageActivity.this)
                .inflate(R.layout.bottom_menu_item_view, null);
        // Registered before anything else, so later badge and icon updates can find this view by
        // key.
        tabViews.put(tabKey, view);
        TextView textView = view.findViewById(R.id.tabItemName);
        textView.setText(tabConfigs.get(position).getTitle());
        // At creation, the Me red point shows if a new version code is stored, the write plan red
        // point has not been marked shown, or the diary flag is set. updateMeRedPoint later also
        // checks the rank and caring-card state.
        if (MainPageTabConfig.TabKey.MeFragment == tabKey) {
            String newVersionCode = (String) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.NEW_VERSION_CODE.toString(), "");
            boolean isShowed = (boolean) PreferenceUtils.getPreference("PERSISTENT_DATA",
                    PerManager.Key.HAS_SHOW_WRITE_PLAN_RED_POINT.toString(), false);
            boolean isNeedShowDiary = (boolean) PreferenceUtils.getPreference("PERSISTENT_DATA",
                    PerManager.Key.IS_NEED_SHOW_DIARY_RED_POINT.toString(), false);
            if (!StringUtils.isEmpty(newVersionCode) || isShowed == false || isNeedShowDiary) {//这个是有无新版本的判断，有了要显示
                ((ImageView) view.findViewById(R.id.iv_red_point)).setVisibility(View.VISIBLE);
            }
        }
        LottieAnimationView imageView = view.findViewById(R.id.tabItemImage);
        // A remote icon loads with app_icon as its placeholder; otherwise the Lottie file is
        // chosen by night mode at creation time.
        if (!StringUtils.isEmpty(tabConfigs.get(position).getNormalIconUrl())) {
            ImageLoader.loadWithPlaceholder(tabConfigs.get(position).getNormalIconUrl(), imageView, R.drawable.app_icon);
        } else {
            if (ViewUtils.isNightMode()) {
                imageView.setAnimation(tabConfigs.get(position).getDarkAnimation());
            } else {
                imageView.setAnimation(tabConfigs.get(position).getLightAnimation());
            }
        }
        return view;
    }

    /**
     * EventBus calls this method on the main thread. Nothing runs while the activity is finishing.
     */
    public void onEventMainThread(EventBusType<Object> data) {
        if (isActivityFinishing()) {
            return;
        }
        // Each id simply dispatches to a handler and unknown ids are ignored. A payload of the
        // wrong type throws ClassCastException, which the catch below swallows.
        try {
            switch (data.getId()) {
                case 28674:
                case 28704:
                    updateMeRedPoint(data);
                    break;
                case 28792:
                    // The payload must be a HashMap with a "path" entry. The path is kept for the
                    // camera result handled in onActivityResult.
                    selectedImagePath = (String) ((HashMap) data.getData()).get("path");
                    break;
                case 28787:
                    String strToast = (String) data.getData();
                    if (!StringUtils.isEmpty(strToast)) {
                        ToastHelper.showToastOnView(strToast, mainPageLayout);
                    }
                    break;
                case 28755:
                    applyGrayFilter(data);
                    break;
                case 102401:
                    switchToTab(MainPageTabConfig.TabKey.MeFragment);
                    break;
                case 73729:
                    updateMessageUnreadCount(data);
                    break;
                case 28690:
                    updateDiscoverRedPoint(data);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 更新发现的红点显示
     */
    private void updateDiscoverRedPoint(EventBusType<Object> data) {
        ((ImageView) tabViews.get(MainPageTabConfig.TabKey.DiscoverMainFragment)
                .findViewById(R.id.iv_red_point)).setVisibility((boolean) data.getData() ? View.VISIBLE : View.GONE);
    }

    /**
     * 更新消息的未读提示
     */
    private void updateMessageUnreadCount(EventBusType<Object> data) {
        // Two badges: the wide one holds two-digit counts and "99+", the small one holds single
        // digits.
        RelativeLayout rlUnreadCount = (RelativeLayout) tabViews.get(MainPageTabConfig.TabKey.Message3Fragment).findViewById(R.id.rl_unread_count);
        TextView tvUnreadCount = (TextView) tabViews.get(MainPageTabConfig.TabKey.Message3Fragment).findViewById(R.id.tv_unread_count);
        RelativeLayout rlUnreadCount0 = (RelativeLayout) tabViews.get(MainPageTabConfig.TabKey.Message3Fragment).findViewById(R.id.rl_unread_count0);
        TextView tvUnreadCount0=(TextView) tabViews.get(MainPageTabConfig.TabKey.Message3Fragment).findViewById(R.id.tv_unread_count0);
        // Example: 150 shows "99+" on the wide badge, 42 shows "42" on the wide badge, 7 shows "7"
        // on the small badge, and 0 or any negative value hides both badges.
        if ((int) data.getData() > 99) {
            rlUnreadCount.setVisibility(View.VISIBLE);
            tvUnreadCount.setText("99+");
            rlUnreadCount0.setVisibility(View.GONE);
        } else {
            if ((int) data.getData() > 0 && (int) data.getData() <= 99) {
                rlUnreadCount.setVisibility((int) data.getData() >= 10 ? View.VISIBLE : View.GONE);
                rlUnreadCount0.setVisibility((int) data.getData() >= 10 ? View.GONE : View.VISIBLE);
                if ((int) data.getData() < 10) {
                    tvUnreadCount0.setText(data.getData() + "");
                } else {
                    tvUnreadCount.setText(data.getData() + "");
                }
            } else {
                rlUnreadCount.setVisibility(View.GONE);
                rlUnreadCount0.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新"我"的红点显示
     */
    private void updateMeRedPoint(EventBusType<Object> data) {
        // The event argument is unused; the state is read from preferences and the database on
        // each call.
        ImageView imageView = (ImageView) tabViews.get(MainPageTabConfig.TabKey.MeFragment).findViewById(R.id.iv_red_point);
        String newVersionCode = (String) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.NEW_VERSION_CODE.toString(), "");
        boolean isShowed = (boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.HAS_SHOW_WRITE_PLAN_RED_POINT.toString(), false);
        boolean isRank = (boolean) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.HAS_SHOW_RANK_RED_POINT.toString(), false);
        // The caring-card row is looked up by the current author id; a missing row counts as no
        // new card.
        HasNewCaringCardBean hasNewCaringCardBean = HasNewCaringCardBean.queryByAuthorId(UserInfo.getAuthorid(App.getInstance()),App.getComponent().getHasNewCaringCardDao());
        boolean isNeedShowDiary = (boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.IS_NEED_SHOW_DIARY_RED_POINT.toString(), false);
        // The red point is hidden only when all five sources are clear; any single one makes it
        // visible.
        if (StringUtils.isEmpty(newVersionCode) && isShowed && !isRank
                && (hasNewCaringCardBean == null || !hasNewCaringCardBean.isHasNewCaringCard()) && !isNeedShowDiary) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 应用灰度效果
     */
    private void applyGrayFilter(EventBusType<Object> data) {
        //是否设置灰度
        if ((int) data.getData() == 2) {
            // Only payload 2 turns on grayscale, using saturation 0 on a hardware layer. Other
            // values leave the current layer unchanged, so this handler never removes grayscale.
            Paint paint = new Paint();
            ColorMatrix cm = new ColorMatrix();
            //	(Setup the saturation of color)
            cm.setSaturation(0);
            // (Create a new ColorMatrixColorFilter)
            paint.setColorFilter(new ColorMatrixColorFilter(cm));
            getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        }
    }

    /**
     * 显示指定位置的Tab
     */
    public void switchToTab(MainPageTabConfig.TabKey tabkey) {
        // Unlike onTabSelected, this path sends no reports and changes no status bar colors. An
        // unknown key selects position 0.
        tabHost.setCurrentTab(indexOfTab(tabkey));
        updateTabIcons(indexOfTab(tabkey));
    }

    /**
     * 查找指定标签的位置，找不到时返回0
     */
    public int indexOfTab(MainPageTabConfig.TabKey tabKey) {
        // Linear scan returning the first match. A null or empty list, or a missing key, returns
        // 0, so callers fall back to the first tab.
        if (tabConfigs != null && tabConfigs.size() > 0) {
            for (int i = 0; i < tabConfigs.size(); i++) {
                if (tabConfigs.get(i).getTabKey() == tabKey) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only intents that carry a "tabkey" extra do anything; exceptions are swallowed.
        super.onNewIntent(intent);
        try {
            // setIntent makes later getIntent calls, here and in onResume, read the new intent.
            setIntent(intent);
            if (getIntent() != null && getIntent().getSerializableExtra("tabkey") != null) {
                MainPageTabConfig.TabKey key = (MainPageTabConfig.TabKey) getIntent().getSerializableExtra("tabkey");
                // -2 is the sentinel for "no itemId extra".
                int itemId = getIntent().getIntExtra("itemId", -2);
                int tabIndex = indexOfTab(key);

                bookId = getIntent().getStringExtra("bid");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ViewUtils.isNightMode()) {
                        StatusBarUtils.setDarkMode(MainPageActivity.this);
                    } else {
                        StatusBarUtils.setLightMode(MainPageActivity.this);
                    }
                }
                int isNewWriterLayout = (int) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.IS_NEW_WRITE_TAB_MODE.toString(), -1);
                // Net effect of the two checks: discover keeps its status bar color, while Me,
                // Income and the write tab with the new layout (setting 1) become transparent. All
                // other tabs become gray_1.
                if (key != MainPageTabConfig.TabKey.DiscoverMainFragment) {
                    setStatusBarColorCompat(getResources().getColor(R.color.gray_1));
                }
                if (key == MainPageTabConfig.TabKey.MeFragment || key == MainPageTabConfig.TabKey.Income2Fragment
                        || (key == MainPageTabConfig.TabKey.WriteFragment && isNewWriterLayout == 1)) {
                    setStatusBarColorCompat(0);
                }
                // Looks the host up again if onCreate failed before assigning it.
                if (tabHost == null) {
                    tabHost = (FragmentTabHost) findViewById(R.id.fth_tab);
                }
                if (tabHost != null) {
                    tabHost.setCurrentTab(tabIndex);
                    updateTabIcons(tabIndex);
                }
                // When an item id came with the intent, it is stored in AppConfig and a
                // SHOW_NEW_SCHOOL event with the id is posted to the discover_main_tab channel.
                if (itemId != -2) {
                    AppConfig.newSchoolItemId = itemId;
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("live_data_event_key", "SHOW_NEW_SCHOOL");
                  params.put("itemId", itemId);
                    LiveDataBus.get().with("discover_main_tab").setValue(params);
                }
                // Consumed so a later read of this intent does not switch tabs again.
                getIntent().removeExtra("tabkey");
            }
        } catch (RuntimeException ex) {
        }
    }

    @Override
    protected void onNightModeChanged(int mode) {
        super.onNightModeChanged(mode);
        // Forwards the mode change only when the early-bird flag is set and isFastClick does not
        // report a call within the last 1200 ms, so a burst of changes is sent once.
        boolean isEarlyBirdEntryNew = (boolean) PreferenceUtils.getPreference("config", PerManager.Key.IS_EARLY_BIRD_ENTRY_NEW.toString(), false);
        if (isEarlyBirdEntryNew && !KeyboardUtils.isFastClick(1200)) {
            //切换暗黑模式
            HashMap<String, Object> params = new HashMap<>();
            params.put("eventButType", 28791);
            LiveDataBus.get().with("flutter_activity_and_native_channel").setValue(params);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Runs on every resume, so a grayscale setting stored while away takes effect on
            // return.
            applyPageGray();
            if (tabHost == null) {
                // tabHost is null if onCreate failed before creating it, so nothing else runs.
                return;
            }
            int currentPosition = tabHost.getCurrentTab();
            // getCurrentTab can be -1 when no tab is selected, so it is clamped to 0 before
            // indexing tabConfigs.
            currentPosition = currentPosition < 0 ? 0 : currentPosition;

            MainPageTabConfig.TabKey tabKey = MainPageTabConfig.TabKey.val(tabConfigs.get(currentPosition).getTabKey().getKey());
            // Page-view events per tab; discover sends none here.
            switch (tabKey) {
                case MeFragment:
                    ReportUtils.trackEvent("ZJ_P_wo");
                    break;
                case WriteFragment:
                    ReportUtils.trackEvent("ZJ_P_xiezuo");
                    break;
                case Income2Fragment:
                    ReportUtils.trackEvent("ZJ_P_tongji");
                    break;
                case Message3Fragment:
                    ReportUtils.trackEvent("ZJ_P_xiaoxi");
                    break;
                default:
                    break;
            }
            // Called on every resume, not only the first.
            presenter.start();
            //判断url是否为空，不为空则处理
            String puiblishInfo = (String) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.SCHEMA_DATA.toString(), "");
          // Only spell URLs are consumed here; any other stored value stays in preferences until
          // the next onCreate handles it.
          if (!StringUtils.isEmpty(puiblishInfo) && (puiblishInfo.startsWith("https://")
              || puiblishInfo.startsWith("http://")) && Uri.parse(puiblishInfo).getPath() != null
              && Uri.parse(puiblishInfo).getPath().startsWith("/authorh5/spell")) {
                ActionPopup actionPopup = new ActionPopup(MainPageActivity.this);
                actionPopup.setUrl(puiblishInfo);
                actionPopup.show();
                PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.SCHEMA_DATA.toString(), "");
            }

        } catch (Throwable ex) {
            // Failures are logged rather than crashing the resume.
            Logger.error("MainPageActivity", "onResume异常：", ex);
        }
    }

    /**
     * 在当前activity处应用页面灰度效果
     */
    private void applyPageGray() {
        // Defaults to -1; only 2 applies grayscale, and nothing here clears it.
        int openGray = (int) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.IS_OPEN_PAGE_GRAY.toString(), -1);
        //是否设置灰度
        if (openGray == 2) {
            Paint paint = new Paint();
            ColorMatrix cm = new ColorMatrix();
            //	(Setup the saturation of color)
            cm.setSaturation(0);
            // (Create a new ColorMatrixColorFilter)
            paint.setColorFilter(new ColorMatrixColorFilter(cm));
            getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the key that onCreate restores from.
        if (tabHost != null) {
            outState.putInt("currentPosition", tabHost.getCurrentTab());
        }
    }

    /**
     * 用户信息上报
     */
    void reportUserInfo() {
        // Sends the current user and device identity to analytics, the upload task, crash
        // reporting, monitoring and push.
        BeaconReport beaconReport = BeaconReport.getInstance();
        beaconReport.setUserID(UserInfo.getYwguid(App.getInstance()));
        beaconReport.setAndroidID(AppInfoUtils.getDeviceId(App.getAppContext()));
        beaconReport.setAppVersion(KeyboardUtils.getVersionName(App.getAppContext()));
        beaconReport.setModel(DeviceInfo.getModel());
        String domainUatUrl = (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO",
                PerManager.Key.DOMAIN_URL_FOR_UAT.toString(), "m.authorsite.example");

        // 上报用户数据
        UploadTask.configure(34, 34, 1,
                AppInfoUtils.getQimei2(), AppInfoUtils.getDeviceModel(), AppInfoUtils.getVersionCode(App.getAppContext().getApplicationContext()),
                KeyboardUtils.getChannel(), KeyboardUtils.getVersionName(App.getAppContext().getApplicationContext()), UserInfo.getYwkey(App.getInstance()), UserInfo.getYwguid(App.getInstance()), false);

        // Needs context, which onCreate assigns before calling this method.
        CrashReport.setUserId(context, UserInfo.getAuthorid(App.getInstance()));
        CrashReport.setAppChannel(context, KeyboardUtils.getChannel());
        CrashReport.setDeviceId(context, KeyboardUtils.getDeviceId(context));
        CrashReport.setDeviceModel(context, DeviceInfo.getModel());
        // 上报用户信息
        RMonitor.setProperty(102, UserInfo.getAuthorid(App.getInstance()));
        // 上报设备唯一标识
        RMonitor.setProperty(106, KeyboardUtils.getDeviceId(context));
        YWPushSDK.setAccountId(UserInfo.getYwguid(App.getInstance()));
    }

    /**
     * 获取当前激活的Tab
     */
    public int getCurrentTabIndex() {
        // Returns 1 when the tab host does not exist yet.
        if (tabHost != null) {
            return tabHost.getCurrentTab();
        }
        return 1;
    }

    /**
     * 设置状态栏透明
     *
     * @param alpha range:0~255 0:透明；255：不透明
     */
    public void setStatusBarAlpha(int alpha) {
        // Failures, such as a missing fake view, are swallowed.
        try {
            View fakeStatusBarView = findViewById(R.id.fake_translucent_view);
            ScreenUtils.setFakeStatusBarAlpha(alpha, fakeStatusBarView);
        } catch (RuntimeException ex) {
        }
    }

    /**
     * 开启图片剪切目标页面
     */
    public void startCrop(Uri sourceUri) {
        //处理剪切逻辑
        Intent cropIntent = UCrop.of(sourceUri, Uri.fromFile(cropFile))
                .withAspectRatio(1, 1)
                .withMaxResultSize(512 * 1, 512 * 1)
                .getIntent(activity);
        // The app's own crop screen reads the same extras as uCrop's.
        cropIntent.setClass(activity, CropActivity.class);
        // Requests a 1:1 crop capped at 512 by 512 pixels, written to cropFile. The intent is
        // started from activity, so the result returns to this activity under UCrop.REQUEST_CROP.
        activity.startActivityForResult(cropIntent, UCrop.REQUEST_CROP);
    }


    /**
     * 停止请求
     */
    public void disposeRequests() {
        // The null check skips dispose when no CompositeDisposable was assigned.
        if (disposable != null) {
            disposable.dispose();
        }
    }


    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy, while the window is still attached.
        if (updateProtocolDialog != null) {
            updateProtocolDialog.dismissDialog();
        }
        super.onDestroy();
        //解绑EventBus
        if (EventBus.getDefault().isRegistered(this)) {
            // Unregistering stops event delivery to a destroyed activity.
            EventBus.getDefault().unregister(this);
        }
        if (handler != null) {
            // Removes the pending delayed toast, so it cannot run after destruction.
            handler.removeCallbacksAndMessages(null);
        }
        disposeRequests();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly, bypassing the default back dispatch that would first pop the fragment
        // back stack.
        finish();
    }

    @Override
    public void onWritePlanLoaded(WritePlanListBean writePlanListBean, WritePlanConfigBean writePlanConfigBean) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; cancelled results are ignored.
        if (resultCode == -1) {
            switch (requestCode) {
                // Copies the image at selectedImagePath, set earlier by an event, into a new crop
                // file, then crops that copy.
                case 4:
                    try {
                        cropFile = FileUtils.createCropFile(context);
                        ImageUtils.copyFile(selectedImagePath, cropFile.getPath());
                        startCrop(Uri.fromFile(cropFile));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    Uri chooseUri;
                    try {
                        // The picked content URI is resolved to a file path and copied. A null
                        // result intent throws here, and the catch below swallows it.
                        chooseUri = data.getData();
                        String path = StringUtils.getPathFromUri(activity, chooseUri);
                        cropFile = FileUtils.createCropFile(activity);
                        ImageUtils.copyFile(path, cropFile.getPath());
                        startCrop(Uri.fromFile(cropFile));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 16:
                    // Forwards the returned view_point_feed_id to the discover_common_tab channel
                    // as a TURN_ADOPT_SUCCESS event.
                    String viewPointFeedId = data.getStringExtra("view_point_feed_id");
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("live_data_event_key", "TURN_ADOPT_SUCCESS");
                    params.put("viewPointId", viewPointFeedId);
                    LiveDataBus.get().with("discover_common_tab").setValue(params);

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Latest "bid" from onCreate or onNewIntent; null if the extra was absent.
     */
    public String getBookId() {
        return bookId;
    }

    /**
     * Color 0 is fully transparent ARGB; any RuntimeException from the window is swallowed.
     */
    private void setStatusBarColorCompat(int color) {
        try {
            getWindow().setStatusBarColor(color);
        } catch (RuntimeException e) {
        }
    }
}
