/*
 * Runs the app's main screen: a FragmentTabHost whose tabs come from MainPageTabConfig, each
 * indicator inflated with a title, a Lottie icon and badge views kept in tabViews by tab key.
 * onCreate builds the tabs and picks the starting tab from saved state, the intent's "tabkey"
 * extra or a stored default. It then wires click listeners, configures analytics and push, and,
 * when online, asks the DiscoverPresenter to load data. Tab changes from clicks, selectTab,
 * onNewIntent and startup all pair tabHost.setCurrentTab with updateTabAnimation. EventBus events
 * update the Me red point, the Message unread badge and the Discover red point.
 */
package com.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.app.application.App;
import com.app.author.common.LiveDataBus;
import com.app.author.writeplan.bean.WritePlanConfigBean;
import com.app.author.writeplan.bean.WritePlanListBean;
import com.app.base.RxBaseActivity;
import com.app.beans.HasNewCaringCardBean;
import com.app.beans.event.EventBusType;
import com.app.beans.me.UserInfo;
import com.app.commponent.PerManager;
import com.app.main.MainPageTab;
import com.app.main.MainPageTabConfig;
import com.app.report.EventTracker;
import com.app.utils.AppInfoUtils;
import com.app.utils.JumpHelper;
import com.app.utils.Logger;
import com.app.utils.MiscUtils;
import com.app.utils.NetworkUtils2;
import com.app.utils.WindowUtils;
import com.app.utils.prefs.PreferenceUtils;
import androidx.fragment.app.FragmentTabHost;
import com.app.view.dialog.UpdateProtocolDialog;
import com.tencent.beacon.event.open.BeaconReport;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.authorapp.R;
import com.ixlefen.push.YWPushSDK;
import com.ixlefen.push.util.MD5Util;

import de.greenrobot.event.EventBus;

import app.discover.contract.DiscoverContract;
import app.discover.contract.DiscoverView;
import app.discover.presenter.DiscoverPresenter;
import com.app.utils.StatusBarUtils;
import video.upload.net.UploadTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Main screen holding the bottom tabs in a FragmentTabHost, each with a Lottie icon and optional
 * badges. Event ids and request codes are matched as raw numbers, so they must match what the
 * senders use. The /writer/mainpage route leads to the v3 main page that the start opens.
 */
public class MainPageActivity extends RxBaseActivity<DiscoverContract> implements DiscoverView {


    /**
     * Tab definitions in display order; because tabs are added in this order, an item's index here
     * is its tab index in tabHost, which indexOfTab and the click handlers rely on.
     */
    private List<MainPageTab> tabItems;
    private FragmentTabHost tabHost;
    /**
     * Read from the "isAutoRegister" intent extra in onCreate, defaulting to false.
     */
    public boolean autoRegister;
    /**
     * Indicator views by tab key, filled by createTabView; updateTabAnimation and the event
     * handlers look up icon and badge views here, so it must be filled before they run.
     */
    private Map<MainPageTabConfig.TabKey, View> tabViews;
    /**
     * Book id from the intent; onCreate passes it to the Write tab's fragment as its "bid"
     * argument, and onNewIntent replaces it.
     */
    private String bid = "";
    private Context context;
    /**
     * Optional deep link from the "url" intent extra, opened through JumpHelper near the end of
     * onCreate when it is non-empty.
     */
    private String url = "";
    /**
     * disposeRequests skips it while it is null.
     */
    protected io.reactivex.disposables.CompositeDisposable disposable;

    /**
     * Inflates one tab indicator, records it in tabViews and fills its title and Lottie icon from
     * the tab at indexOfTab(tabKey), so a key missing from the config takes index 0's data. For
     * the Me tab the red point starts visible when a new version code is stored, the write plan or
     * competition red point has not been shown yet, or the diary red point is flagged.
     */
    private View createTabView(MainPageTabConfig.TabKey tabKey) {
        int index = indexOfTab(tabKey);

        View mainPageTabView = LayoutInflater.from(this).inflate(R.layout.bottom_menu_item_view, null);
        tabViews.put(tabKey, mainPageTabView);
        TextView tabItemName = mainPageTabView.findViewById(R.id.tabItemName);
        tabItemName.setText(tabItems.get(index).getTitle());

        if (MainPageTabConfig.TabKey.MeFragment == tabKey) {
            String versionCode = (String) PreferenceUtils.getPreference("PERSISTENT_DATA",
                    PerManager.Key.NEW_VERSION_CODE.toString(), "");
            boolean hasShowWritePlanRedPoint = (boolean) PreferenceUtils
                    .getPreference("PERSISTENT_DATA", PerManager.Key.HAS_SHOW_WRITE_PLAN_RED_POINT.toString(), false);
            boolean hasShowJallaBexRedPoint = (boolean) PreferenceUtils
                    .getPreference("PERSISTENT_DATA", PerManager.Key.HAS_SHOW_WRITE_COMPETITION_RED_POINT.toString(), false);
            boolean needShowDiaryRedPoint = (boolean) PreferenceUtils
                    .getPreference("PERSISTENT_DATA", PerManager.Key.IS_NEED_SHOW_DIARY_RED_POINT.toString(), false);

            if (!MiscUtils.isEmptyOrNull(versionCode) || !hasShowWritePlanRedPoint || !hasShowJallaBexRedPoint
                    || needShowDiaryRedPoint) {
                ImageView ivRedPoint = mainPageTabView.findViewById(R.id.iv_red_point);
                ivRedPoint.setVisibility(View.VISIBLE);
            }
        }
        LottieAnimationView lottieAnimationView = mainPageTabView.findViewById(R.id.tabItemImage);
        lottieAnimationView.setAnimation(tabItems.get(index).getJsonFileName());

        return mainPageTabView;
    }


    /**
     * Makes the first switch to Discover only clear its red point; later switches from another tab
     * ask the presenter for Discover content. Any Discover tap sets it to false.
     */
    private boolean isFirstDiscoverClick = true;

    /**
     * Maps the stored default tab number (1 when unset) to a tab key: 2 Discover, 3 Write, 4
     * Income, 5 Me, and 1 or any other value Message. For example, a stored 4 selects
     * Income2Fragment and plays its icon.
     */
    private void selectDefaultTab() {
        MainPageTabConfig.TabKey tabKey;
        int defaultTab = (Integer) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.DEFAULT_TAB.toString(), 1);
        switch (defaultTab) {
            case 2:
                tabKey = MainPageTabConfig.TabKey.DiscoverMainFragment;
                break;
            case 3:
                tabKey = MainPageTabConfig.TabKey.Write3Fragment;
                break;
            case 4:
                tabKey = MainPageTabConfig.TabKey.Income2Fragment;
                break;
            case 5:
                tabKey = MainPageTabConfig.TabKey.MeFragment;
                break;
            default:
                tabKey = MainPageTabConfig.TabKey.Message3Fragment;
                break;
        }

        int tabIndex = indexOfTab(tabKey);
        tabHost.setCurrentTab(tabIndex);
        updateTabAnimation(tabIndex);
    }


    /**
     * Sets each indicator's click listener so every tap, including one on the current tab, goes
     * through onTabClicked; i is copied to index because the lambda needs an effectively final
     * value.
     */
    private void bindTabClicks() {
        for (int i = 0; i < tabItems.size(); i++) {
            int index = i;
            tabHost.getTabWidget().getChildTabViewAt(i).setOnClickListener(v -> onTabClicked(index, v));
        }
    }

    /**
     * Handles a tap: a white status bar and background for every tab but Discover, the icon
     * animation only when the tab changes, then per-tab tracking.
     */
    private void onTabClicked(int tabIndex, View view) {
        if (tabIndex != indexOfTab(MainPageTabConfig.TabKey.DiscoverMainFragment)) {
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().setStatusBarColor(Color.WHITE);
                getWindow().getDecorView().setBackgroundColor(Color.WHITE);
            }
        }


        // Read before setCurrentTab, so a Discover tap while already on Discover is seen as a
        // re-tap and refreshes Discover instead of taking the first-visit or selection path.
        int beforeTab = tabHost.getCurrentTab();

        if (tabHost.getCurrentTab() != tabIndex) {
            updateTabAnimation(tabIndex);
        }
        tabHost.setCurrentTab(tabIndex);


        // Dark status bar icons on API 23+, matching the white status bar set above.
        if (Build.VERSION.SDK_INT >= 23) {
            StatusBarUtils.setLightMode(this);
        }

        MainPageTabConfig.TabKey tabKey = MainPageTabConfig.TabKey
                .val(tabItems.get(tabIndex).getTabKey().getKey());
        switch (tabKey) {
            case Message3Fragment:
                EventTracker.reportClick("message", "");
                EventTracker.reportPageView("message", "");
                EventTracker.reportEvent("ZJ_B01");
                EventTracker.reportEvent("ZJ_P_xiaoxi");
                break;
            case Write3Fragment:
                EventTracker.reportClick("write", "");
                EventTracker.reportPageView("write", "");
                EventTracker.reportEvent("ZJ_C01");
                EventTracker.reportEvent("ZJ_P_xiezuo");
                break;
            case Income2Fragment:
                EventTracker.reportEvent("ZJ_D01");
                EventTracker.reportEvent("ZJ_P_tongji");
                break;
            case MeFragment:
                // The Me tab draws under a transparent status bar instead of the white one set
                // above.
                setStatusBarColor2(Color.TRANSPARENT);
                EventTracker.reportClick("homepage", "");
                EventTracker.reportPageView("homepage", "");
                break;
            case DiscoverMainFragment:
                EventTracker.reportClick("discovery", "");
                if (tabItems.get(beforeTab).getTabKey() == MainPageTabConfig.TabKey.DiscoverMainFragment) {
                    presenter.refreshDiscover();
                } else {
                    // The first visit only clears the red point
                    if (isFirstDiscoverClick) {
                        View discoverTab = tabViews.get(MainPageTabConfig.TabKey.DiscoverMainFragment);
                        ImageView ivRedPoint = discoverTab.findViewById(R.id.iv_red_point);
                        ivRedPoint.setVisibility(View.GONE);
                    } else {
                        Logger.info("main", "click discover");
                        presenter.onDiscoverTabSelected();
                    }
                    EventTracker.reportEvent("ZJ_F00");
                }
                isFirstDiscoverClick = false;
                break;
            default:
                break;
        }
    }


    /**
     * Status bar color can only be set from API 21, so older devices keep their current color.
     */
    private void setStatusBarColor2(int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(color);
        }
    }


    /**
     * Plays the icon of the tab at index beforeTab at 1.5x speed and rewinds every other icon to
     * its first frame, so only one tab looks selected. An index outside the list rewinds all
     * icons.
     */
    private void updateTabAnimation(int beforeTab) {
        for (int i = 0; i < tabItems.size(); i++) {
            View view = tabViews.get(MainPageTabConfig.TabKey.val(tabItems.get(i).getTabKey().getKey()));
            LottieAnimationView lottieAnimationView = view.findViewById(R.id.tabItemImage);
            if (i == beforeTab) {
                lottieAnimationView.setSpeed(1.5f);
                lottieAnimationView.playAnimation();
            } else {
                lottieAnimationView.cancelAnimation();
                lottieAnimationView.setProgress(0f);
            }
        }
    }


    public String getBid() {
        return bid;
    }


    /**
     * Linear search of tabItems by key; returns 0 when the list is null or empty or the key is
     * absent, so callers then land on the first tab.
     */
    public int indexOfTab(MainPageTabConfig.TabKey tabKey) {
        if (tabItems != null && tabItems.size() > 0) {
            for (int i = 0; i < tabItems.size(); i++) {
                if (tabItems.get(i).getTabKey() == tabKey) {
                    return i;
                }
            }
        }
        return 0;
    }


    /**
     * Hands the current user and device identity to beacon reporting, upload configuration, crash
     * reports and the push SDK; onCreate calls it after the tabs are built.
     */
    void initAnalytics() {
        BeaconReport beaconReport = BeaconReport.getInstance();

        beaconReport.setUserID(UserInfo.getYwguid(App.getInstance()));
        beaconReport.setAndroidID(AppInfoUtils.getDeviceId(App.getInstance()));
        String domain = (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.DOMAIN_URL_FOR_UAT
                .toString(), "m.write.qq.com");

        UploadTask.configure(34, 34,
                1,
                AppInfoUtils.getQimei2(), AppInfoUtils.getDeviceModel(), AppInfoUtils.getVersionCode(App
                        .getInstance().getApplicationContext()),
                AppInfoUtils.getChannel(), AppInfoUtils.getVersionName(App.getInstance()
                        .getApplicationContext()),
                UserInfo.getYwkey(App.getInstance()), UserInfo.getYwguid(App.getInstance()), false);
        CrashReport.setUserId(UserInfo.getAuthorid(App.getInstance()));

        // Logs the push alias twice, MD5-hashed and raw, built as author id, underscore, device
        // id.
        Logger.info("JPUSH-h",
                "Alias:" + MD5Util.md5(UserInfo.getAuthorid(App.getInstance()) + "_" + AppInfoUtils.getDeviceId(this)));

        Logger.info("JPUSH-h",
                "Alias:" + UserInfo.getAuthorid(App.getInstance()) + "_" + AppInfoUtils.getDeviceId(this));
        YWPushSDK.setAccountId(UserInfo.getYwguid(App.getInstance()));
        YWPushSDK.setQimei(AppInfoUtils.getQimei2());
    }


    /**
     * Sets the alpha of the fake status bar view; onCreate uses 255 when no vendor dark mode could
     * be applied.
     */
    public void setFakeViewAlpha(int alpha) {
        View statusBarView = findViewById(R.id.fake_translucent_view);
        WindowUtils.setBackgroundAlpha(alpha, statusBarView);
    }


    /**
     * Switches tabs with the icon animation but, unlike onTabClicked, without tracking or status
     * bar changes.
     */
    public void selectTab(MainPageTabConfig.TabKey tabKey) {
        tabHost.setCurrentTab(indexOfTab(tabKey));
        updateTabAnimation(indexOfTab(tabKey));
    }


    public void disposeRequests() {
        if (disposable != null) {
            disposable.dispose();
        }
    }


    /**
     * Everything runs inside one try so a failure is posted to crash reporting instead of
     * crashing; steps after the failing one are skipped, which can leave tabHost or tabViews
     * unset.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_main_page);
            context = this;

            // Guarded so the activity is never registered twice; onDestroy unregisters it.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            bindPresenter(new DiscoverPresenter(this));


            autoRegister = getIntent().getBooleanExtra("isAutoRegister", false);


            WindowUtils.setStatusBarTranslucent(this);
            try {
                // The fake view stands in for the status bar under the translucent window, so its
                // height is set to the status bar height.
                View statusBarView = findViewById(R.id.fake_translucent_view);
                RelativeLayout.LayoutParams statusBarParams = (RelativeLayout.LayoutParams) statusBarView
                        .getLayoutParams();
                statusBarParams.height = WindowUtils.getStatusBarHeight(this);
                statusBarView.setLayoutParams(statusBarParams);
                // API 23+ uses light mode; API 19 to 22 tries MIUI and Meizu dark icons, and the
                // non-short-circuit | makes both calls run even when the first succeeds.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    StatusBarUtils.setLightMode(this);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                        !(WindowUtils.setMiuiStatusBarDarkMode(this, true) | WindowUtils
                                .setMeizuStatusBarDarkMode(this, true))) {
                    // No vendor dark mode available, so dim the fake status bar instead
                    setFakeViewAlpha(255);
                }
            } catch (Exception e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }

            url = getIntent().getStringExtra("url");
            tabItems = MainPageTabConfig.getInstance(this).getTabs();

            tabHost = (FragmentTabHost) findViewById(R.id.fth_tab);

            // Fragments are placed in the container given here; setup has to come before any
            // addTab.
            tabHost.setup(this, getSupportFragmentManager(), com.tencent.aai.R.id.content);

            bid = getIntent().getStringExtra("bid");

            tabViews = new HashMap<MainPageTabConfig.TabKey, View>();


            // Only the Write tab gets a "bid" argument bundle; other tabs get null arguments.
            for (MainPageTab tabItem : tabItems) {
                TabHost.TabSpec spec = tabHost.newTabSpec(tabItem.getTitle()).setIndicator(createTabView(tabItem.getTabKey()));

                if (tabItem.getTabKey() == MainPageTabConfig.TabKey.Write3Fragment) {
                    Bundle data = new Bundle();
                    data.putString("bid", bid);
                    tabHost.addTab(spec, tabItem.getFragmentClass(), data);
                } else {
                    tabHost.addTab(spec, tabItem.getFragmentClass(), null);
                }
            }
            tabHost.getTabWidget().setShowDividers(TabWidget.SHOW_DIVIDER_NONE);

            // Gives every icon a known state, with the first tab playing, before the real starting
            // tab is chosen below.
            updateTabAnimation(0);

            // Starting tab priority: the saved position (default 1), then the intent's "tabkey",
            // then the stored default tab.
            if (savedInstanceState != null) {
                int tabIndex = savedInstanceState.getInt("currentPosition", 1);
                tabHost.setCurrentTab(tabIndex);
                updateTabAnimation(tabIndex);
            } else if (getIntent() != null) {
                if (getIntent().getSerializableExtra("tabkey") != null) {
                    int tabIndex = indexOfTab((MainPageTabConfig.TabKey) getIntent().getSerializableExtra("tabkey"));

                    Logger.info("JPUSH-h", "currentTab:" + tabIndex);
                    tabHost.setCurrentTab(tabIndex);
                    updateTabAnimation(tabIndex);
                } else {
                    selectDefaultTab();
                }
            } else {
                selectDefaultTab();
            }


            // Listeners attach to the indicators created by addTab, so they are bound after the
            // loop.
            bindTabClicks();
            initAnalytics();


            if (!MiscUtils.isEmptyOrNull(url)) {
                JumpHelper jumpHelper = new JumpHelper(this);
                jumpHelper.setUrl(url);
                jumpHelper.jump();
            }
            // Startup loads run only when a network is available at creation.
            if (NetworkUtils2.isNetworkAvailable(context)) {
                presenter.loadUserInfo();
                presenter.loadWritePlan();
                presenter.loadAppConfig();
                presenter.loadUnreadCount();
                presenter.loadRedPointState();
            }

            // The protocol update dialog shows unless the stored flag is false; the default of
            // true shows it when no value is stored.
            boolean isShowUpdateProtocolDialog8 = (Boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key
                    .IS_SHOW_UPDATE_PROTOCOL_DIALOG8.toString(), true);

            if (isShowUpdateProtocolDialog8) {
                UpdateProtocolDialog updateProtocolDialog = new UpdateProtocolDialog(this);
                updateProtocolDialog.showDialog();
            }
            presenter.checkStartupDialogs();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register in onCreate, then disposes pending requests.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        disposeRequests();
    }


    /**
     * EventBus calls this on the main thread because of the method name, so views can be updated
     * directly; ids not listed are ignored.
     */
    public void onEventMainThread(EventBusType<Object> event) {
        switch (event.getId()) {
            case 28674:
            case 28704: {
                // The Me tab shows a red point while any of its badges is still pending
                ImageView ivRedPoint = tabViews.get(MainPageTabConfig.TabKey.MeFragment).findViewById(R.id.iv_red_point);
                String versionCode = (String) PreferenceUtils.getPreference("PERSISTENT_DATA",
                        PerManager.Key.NEW_VERSION_CODE.toString(), "");
                boolean hasShowWritePlanRedPoint = (boolean) PreferenceUtils
                        .getPreference("PERSISTENT_DATA", PerManager.Key.HAS_SHOW_WRITE_PLAN_RED_POINT.toString(), false);
                boolean hasShowJallaBexRedPoint = (boolean) PreferenceUtils
                        .getPreference("PERSISTENT_DATA", PerManager.Key.HAS_SHOW_WRITE_COMPETITION_RED_POINT.toString(), false);
                boolean hasShowRankRedPoint = (boolean) PreferenceUtils
                        .getPreference("PERSISTENT_DATA_INFO", PerManager.Key.HAS_SHOW_RANK_RED_POINT.toString(), false);
                HasNewCaringCardBean hasNewCaringCardBean = HasNewCaringCardBean
                        .queryByAuthorId(UserInfo.getAuthorid(App.getInstance()), App.getComponent().getHasNewCaringCardDao());
                boolean needShowDiaryRedPoint = (boolean) PreferenceUtils
                        .getPreference("PERSISTENT_DATA", PerManager.Key.IS_NEED_SHOW_DIARY_RED_POINT.toString(), false);

                // Hidden only when every check is clear: no new version code, write plan and
                // competition points already shown, the rank flag false, no new caring card and no
                // diary point.
                if (MiscUtils.isEmptyOrNull(versionCode) && hasShowWritePlanRedPoint &&
                        !hasShowRankRedPoint && hasShowJallaBexRedPoint && !hasNewCaringCardBean
                        .isHasNewCaringCard() && !needShowDiaryRedPoint) {
                    ivRedPoint.setVisibility(View.GONE);
                } else {
                    ivRedPoint.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 102401: {
                selectTab(MainPageTabConfig.TabKey.MeFragment);
                break;
            }
            case 73729: {
                RelativeLayout rlUnreadCount = tabViews.get(MainPageTabConfig.TabKey.Message3Fragment).findViewById
                        (R.id.rl_unread_count);

                TextView tvUnreadCount = tabViews.get(MainPageTabConfig.TabKey.Message3Fragment).findViewById
                        (R.id.tv_unread_count);
                RelativeLayout rlUnreadCount0 = tabViews.get(MainPageTabConfig.TabKey.Message3Fragment).findViewById
                        (R.id.rl_unread_count0);

                TextView tvUnreadCount0 = tabViews.get(MainPageTabConfig.TabKey.Message3Fragment).findViewById
                        (R.id.tv_unread_count0);
                // Above 99 shows "99+" in the wide badge; 10 to 99 shows the number in the wide
                // badge; 1 to 9 uses the small badge; 0 or below hides both. For example, 7 shows
                // the small badge with "7" and 42 the wide badge with "42".
                if ((int) event.getData() > 99) {
                    rlUnreadCount.setVisibility(View.VISIBLE);
                    tvUnreadCount.setText("99+");
                    rlUnreadCount0.setVisibility(View.GONE);
                } else if ((int) event.getData() > 0 && (int) event.getData() <= 99) {
                    rlUnreadCount.setVisibility((int) event.getData() >= 10 ? View.VISIBLE : View.GONE);
                    rlUnreadCount0.setVisibility((int) event.getData() >= 10 ? View.GONE : View.VISIBLE);
                    if ((int) event.getData() < 10) {
                        tvUnreadCount0.setText("" + event.getData());
                    } else {
                        tvUnreadCount.setText("" + event.getData());
                    }
                } else {
                    rlUnreadCount.setVisibility(View.GONE);
                    rlUnreadCount0.setVisibility(View.GONE);
                }
                break;
            }
            case 28690: {
                ImageView ivRedPoint = tabViews.get(MainPageTabConfig.TabKey.DiscoverMainFragment).findViewById
                        (R.id.iv_red_point);
                // The event data is a Boolean that shows or hides the Discover red point.
                ivRedPoint.setVisibility((boolean) event.getData() ? View.VISIBLE : View.GONE);
                break;
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 16 with RESULT_OK, forwards the returned "view_point_feed_id" on the
        // "discover_common_tab" LiveDataBus channel as a TURN_ADOPT_SUCCESS map.
        if (resultCode == RESULT_OK && requestCode == 16) {
            String recieverId = data.getStringExtra("view_point_feed_id");
            HashMap<String, Object> map = new HashMap<>();
            map.put("live_data_event_key", "TURN_ADOPT_SUCCESS");
            map.put("viewPointId", recieverId);
            LiveDataBus.get().with("discover_common_tab").setValue(map);
        }
    }

    @Override
    public void showWritePlan(WritePlanListBean writePlanListBean, WritePlanConfigBean writePlanConfigBean) {

    }


    @Override
    public void onBackPressed() {
        // Back finishes the activity directly instead of switching tabs or popping fragments.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // tabHost is null when onCreate failed before creating it, so nothing runs then, not even
        // presenter.start.
        if (tabHost == null) {
            return;
        }
        // Reports a page event for the current tab, none for Discover; an index below 0 is clamped
        // to 0 first.
        int beforeTab = tabHost.getCurrentTab();
        if (beforeTab < 0) {
            beforeTab = 0;
        }
        MainPageTabConfig.TabKey tabKey = MainPageTabConfig.TabKey
                .val(tabItems.get(beforeTab).getTabKey().getKey());
        switch (tabKey) {
            case Message3Fragment:
                EventTracker.reportEvent("ZJ_P_xiaoxi");
                break;
            case Write3Fragment:
                EventTracker.reportEvent("ZJ_P_xiezuo");
                break;
            case Income2Fragment:
                EventTracker.reportEvent("ZJ_P_tongji");
                break;
            case MeFragment:
                EventTracker.reportEvent("ZJ_P_wo");
                break;
            case DiscoverMainFragment:
                break;
        }
        presenter.start();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new intent; only a "tabkey" extra switches
        // tabs.
        setIntent(intent);
        if (getIntent() != null && (getIntent().getSerializableExtra("tabkey") != null)) {
            MainPageTabConfig.TabKey tabKey = (MainPageTabConfig.TabKey) getIntent().getSerializableExtra("tabkey");
            int tabIndex = indexOfTab(tabKey);

            bid = getIntent().getStringExtra("bid");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarUtils.setLightMode(this);
            }
            // Transparent status bar for Me and white for other tabs; Discover keeps whatever
            // color it has.
            if (tabKey == MainPageTabConfig.TabKey.MeFragment) {
                setStatusBarColor2(Color.TRANSPARENT);
            } else if (tabKey != MainPageTabConfig.TabKey.DiscoverMainFragment) {
                setStatusBarColor2(Color.WHITE);
            }

            Logger.info("JPUSH-h", "currentTab:" + tabIndex);
            if (tabHost == null) {
                tabHost = (FragmentTabHost) findViewById(R.id.fth_tab);
            }
            if (tabHost != null) {
                tabHost.setCurrentTab(tabIndex);
                updateTabAnimation(tabIndex);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tabHost != null) {
            // Stored as "currentPosition", which onCreate reads back to restore the tab.
            outState.putInt("currentPosition", tabHost.getCurrentTab());
        }
    }
}
