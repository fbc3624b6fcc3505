package com.app.main.message.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.app.adapters.message.MessageItemAdapter;
import com.app.application.App;
import com.app.beans.HasShowActivityGuide;
import com.app.beans.event.EventBusType;
import com.app.beans.main.RegisterGuideBean;
import com.app.beans.me.UserInfo;
import com.app.beans.message.CaringCardBean;
import com.app.beans.message.MessageBanner;
import com.app.beans.message.MessageItem;
import com.app.beans.message.SignInConfigBean;
import com.app.beans.message.SignInResultBean;
import com.app.commponent.PerManager;
import com.app.main.base.fragment.BaseFragment;
import com.app.main.common.activity.MainPageActivity;
import com.app.activity.web.MessageListWebViewActivity;
import com.app.main.message.activity.MessageListAscendActivity;
import com.app.main.message.activity.MessageListDescendActivity;
import com.app.main.message.activity.MessageListNewModeActivity;
import com.app.main.message.activity.MessageTopActivity;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.report.ReportUtils;
import com.app.utils.ActionPopup;
import com.app.utils.SnackbarUtils;
import com.app.utils.IntervalTimer;
import com.app.utils.DateUtils;
import com.app.utils.DensityUtils2;
import com.app.utils.ImageLoader;
import com.app.utils.JsonUtils;
import com.app.service.ForceUpdateService;
import com.app.utils.KeyboardUtils;
import com.app.utils.NetworkUtils;
import com.app.utils.ScreenUtils;
import com.app.utils.StringUtils;
import com.app.utils.ViewUtils;
import com.app.view.RCView.RCImageView;
import com.app.view.ToastHelper;
import com.app.view.banner.AbSlidingPlayView;
import com.app.view.base.CustomToolBar;
import com.app.view.customview.view.ActivityGuideDialog;
import com.app.view.customview.view.RegisterGuideDialog;
import com.app.view.dialog.CaringCardDialog;
import com.app.view.dialog.LuckyRewardDialog;
import com.app.view.dialog.NotifyDialog;
import com.app.view.dialog.OperationBannerDialog;
import com.app.view.dialog.SignInResultDialog;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixlefen.authorapp.R;

import app.api.MessageApi;
import app.api.HomeConfigApi;

import com.app.utils.StatusBarUtils;

import io.reactivex.functions.Consumer;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import com.app.utils.prefs.PreferenceUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import de.greenrobot.event.EventBus;

import com.app.view.banner.BannerPageListener;

import com.app.utils.DensityUtils;

public class Message3Fragment extends BaseFragment {
    private Context context;
    private View rootView;
    private CustomToolBar toolBar;
    private AbSlidingPlayView bannerPager;
    private LinearLayout bannerContainer;
    private SmartRefreshLayout refreshLayout;
    private MaterialHeader refreshHeader;
    private NestedScrollView scrollView;
    private View topShadow;
    private View dividerView;
    private ImageView headerImage;
    private List<MessageItem> messageItems;
    protected CompositeDisposable disposables;
    private MessageApi messageRepository;
    private HomeConfigApi guideRepository;
    private RecyclerView messageList;
    private MessageItemAdapter adapter;
    private boolean isScrolledPastHeader;
    private boolean hasTopImage;
    private String topImageUrl;
    private List<MessageBanner> banners;
    private ArrayList<String> messageNames = new ArrayList<>();
    private ArrayList<String> messageTypes = new ArrayList<>();
    private boolean isNetworkConnected = false;
    private boolean isFirstBannerLoad = true;
    /**
     * The timer's only effect is its finish: 31 s after start() it calls loadMessages(), and the 1
     * s ticks do nothing. Event 77825 starts it only when it is not already running, so a burst of
     * those events yields one reload, not a restarted countdown.
     */
    final RefreshTimer refreshTimer = new RefreshTimer(31000, 1000);
    /**
     * These two strings must match the case labels in the 28725 branch of onEventMainThread, which
     * compares against literals; renaming one without the other silently breaks the dialog
     * hand-off.
     */
    public static String registerGuideEvent = "REGISTER_GUIDE_DIALOG";
    public static String activityGuideEvent = "ACTIVITY_GUIDE_DIALOG";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_message3, container, false);
        // Setup failures are caught so the root view is still returned; fields set after the
        // failure point stay null.
        try {
            context = getActivity();
            // The view can be created more than once per fragment instance, so registration is
            // guarded against a duplicate.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            messageRepository = new MessageApi();
            guideRepository = new HomeConfigApi();
            initView();
            loadActivityGuide();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return rootView;
    }

    private void initView() {
        toolBar = rootView.findViewById(R.id.toolbar);
        refreshLayout = rootView.findViewById(R.id.verticalSwipeRefreshLayout);
        refreshHeader = rootView.findViewById(R.id.srl_header);
        refreshHeader
                .setColorSchemeColors(getResources().getColor(R.color.brand_1_1));
        refreshHeader.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.gray_2));
        refreshLayout.setEnableAutoLoadMore(false);
        bannerPager = rootView.findViewById(R.id.viewPager_menu3);
        bannerContainer = rootView.findViewById(R.id.ll_banner);
        messageList = rootView.findViewById(R.id.rv_message);
        messageList.setLayoutManager(new LinearLayoutManager(getActivity()));
        RecyclerView.ItemAnimator itemAnimator = messageList.getItemAnimator();
        // Change animations are off and all durations are zero, so the frequent setItems calls
        // redraw rows without animating.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        messageList.getItemAnimator().setAddDuration(0);
        messageList.getItemAnimator().setChangeDuration(0);
        messageList.getItemAnimator().setMoveDuration(0);
        messageList.getItemAnimator().setRemoveDuration(0);
        scrollView = rootView.findViewById(R.id.nes_sv_list);
        topShadow = rootView.findViewById(R.id.v_bar_shadow);
        dividerView = rootView.findViewById(R.id.v_bar_divider);
        headerImage = rootView.findViewById(R.id.iv_header);
        // hasTopImage can only become true when this cached URL is non-empty.
        topImageUrl = (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.MESSAGE_TOP_IMAGE.toString(), "");
        ImageLoader.loadImage(topImageUrl, headerImage);
        topShadow.setVisibility(View.GONE);
        if (ViewUtils.isDarkMode()) {
            dividerView.setVisibility(View.VISIBLE);
            headerImage.setAlpha(0.8f);
        } else {
            dividerView.setVisibility(View.GONE);
            headerImage.setAlpha(1.0f);
        }
        int statusBarHeight = ScreenUtils.getStatusBarHeight(getActivity());
        // Top padding grows by the status bar height so the toolbar content sits below the status
        // bar.
        toolBar.setPadding(toolBar.getPaddingLeft(), statusBarHeight + toolBar.getPaddingTop(), toolBar.getPaddingRight(),
                toolBar.getPaddingBottom());
        if (!NetworkUtils.isConnected(getActivity())) {
            toolBar.setTitle(R.string.message_disconnected);
            isNetworkConnected = false;
        } else {
            toolBar.setTitle(R.string.message_connecting);
            isNetworkConnected = true;
        }
        // The cached list is shown right away, before any network result, but only when it parses
        // to a non-empty list.
        String messageData = (String) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.MESSAGE_HOME.toString(), "");
        if (!StringUtils.isEmpty(messageData)) {
            refreshLayout.finishRefresh();
            List<MessageItem> messageFromLocal = JsonUtils.getGson().fromJson(messageData, new TypeToken<List<MessageItem>>() {
            }.getType());
            messageItems = messageFromLocal;
            if (messageItems != null && messageItems.size() > 0) {
                refreshMessageList();
            }
        }
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Without a header image, only the light theme shows a shadow, and only while the
                // view is not at the top.
                if (!hasTopImage) {
                    if (ViewUtils.isDarkMode()) {
                        dividerView.setVisibility(View.GONE);
                        topShadow.setVisibility(View.GONE);
                    } else {
                        dividerView.setVisibility(View.GONE);
                        topShadow.setVisibility(v.getScrollY() == 0 ? View.GONE : View.VISIBLE);
                    }
                } else {
                    // The header image is swapped for the plain bar once half the toolbar height is scrolled
                    int thresholdY = toolBar.getHeight() / 2;
                    // Only threshold crossings act, so scroll events within one side do not
                    // reapply the views or status bar style.
                    if (scrollY >= thresholdY && oldScrollY < thresholdY) {
                        headerImage.setVisibility(View.INVISIBLE);
                        if (ViewUtils.isDarkMode()) {
                            dividerView.setVisibility(View.VISIBLE);
                        } else {
                            topShadow.setVisibility(View.VISIBLE);
                        }
                        // The flag is cleared when crossing downward and set when crossing back
                        // up. onHiddenChanged reads it to restore the matching status bar style.
                        isScrolledPastHeader = false;
                        setNavigationBarStyle();
                    }
            
                    if (scrollY < thresholdY && oldScrollY >= thresholdY) {
                        headerImage.setVisibility(View.VISIBLE);
                        if (ViewUtils.isDarkMode()) {
                            dividerView.setVisibility(View.GONE);
                        } else {
                            topShadow.setVisibility(View.GONE);
                        }
                        isScrolledPastHeader = true;
                        setLightStatusBar();
                    }
                }
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                ReportUtils.trackRefresh("messagelist");
                // Offline, no request is made; only the title and the network flag are updated.
                if (!NetworkUtils.isConnected(App.getAppContext())) {
                    toolBar.setTitle(R.string.message_disconnected);
                    isNetworkConnected = false;
                    Message3Fragment.this.refreshLayout.finishRefresh();
                } else {
                    toolBar.setTitle(R.string.message_connecting);
                    isNetworkConnected = true;
                    refreshAll();
                }
            }
        });
    }

    /**
     * The startup dialogs run as a chain, each step calling the next on success or failure:
     * activity guide, then register guide (only when autoRegister is set) or the operation switch,
     * then the notification guide, then the caring card. Every error path also continues the
     * chain.
     */
    private void loadActivityGuide() {
        try {
            // Later steps cast getActivity() to MainPageActivity, so outside it the whole chain is
            // skipped.
            if (!(getActivity() instanceof MainPageActivity)) {
                return;
            }
            addDisposable(
                    guideRepository.getMessageBanner()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<MessageBanner>() {
                                @Override
                                public void accept(MessageBanner messageBanner) throws Exception {
                                    checkActivityGuide(messageBanner);
                                }
                            }, new ErrorCallback() {
                                @Override
                                public void onNetError(ExceptionHandler.NetException e) {
                                    if (((MainPageActivity) getActivity()).autoRegister) {
                                        checkRegisterGuide();
                                    } else {
                                        loadOperationConfig();
                                    }
                                }

                                @Override
                                public void onServerError(ServerException e) {
                                    if (((MainPageActivity) getActivity()).autoRegister) {
                                        checkRegisterGuide();
                                    } else {
                                        loadOperationConfig();
                                    }
                                }
                            }));
        } catch (RuntimeException e) {
            e.printStackTrace();
            if (((MainPageActivity) getActivity()).autoRegister) {
                checkRegisterGuide();
            } else {
                loadOperationConfig();
            }
        }
    }

    OperationBannerDialog operationDialog;

    private void loadOperationConfig() {
        addDisposable(
                messageRepository.shouldShowOperation()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean show) throws Exception {
                                toggleOperationDialog(show);
                            }
                        }, new ErrorCallback() {
                            @Override
                            public void onError(Throwable throwable) {
                                checkNotificationGuide();
                            }

                            @Override
                            public void onServerError(ServerException e) {
                                checkNotificationGuide();
                            }
                        }));
    }

    private void checkActivityGuide(MessageBanner messageBanner) throws Exception {
        if (messageBanner != null) {
            String bannerToString = PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.HAS_SHOW_ACTIVITY_GUIDE_LIST.toString(), "").toString();
            if (StringUtils.isEmpty(bannerToString)) {
                showActivityGuideDialog(messageBanner);
            } else {
                List<HasShowActivityGuide> bannerList = JsonUtils.getGson().fromJson(bannerToString,
                        new TypeToken<List<HasShowActivityGuide>>() {
                        }.getType());
                // This is a substring test on the raw JSON. If the author id appears nowhere in
                // it, the guide is shown without inspecting the entries.
                if (bannerToString.contains(UserInfo.getAuthorid(App.getInstance()))) {
                    // Only entries of the current author count. The dialog is shown at the first
                    // such entry that is not a shown-or-expired record for this banner idx. If
                    // every entry for the author is skipped, nothing is shown.
                    for (HasShowActivityGuide activityGuideShow : bannerList) {
                        if (!UserInfo.getAuthorid(App.getInstance()).equals(activityGuideShow.getAuthorId())) {
                            continue;
                        }
                        // The same guide is skipped once it has been shown or has expired
                        if (activityGuideShow.getIdx().equals(messageBanner.getIdx())
                                && (DateUtils.isExpired(activityGuideShow.getTime()) || activityGuideShow.isHasShow())) {
                            continue;
                        }
                        showActivityGuideDialog(messageBanner);
                        break;
                    }
                } else {
                    showActivityGuideDialog(messageBanner);
                }
            }
        }
        // The chain continues even when the banner is null or no dialog was shown.
        if (((MainPageActivity) getActivity()).autoRegister) {
            checkRegisterGuide();
        } else {
            loadOperationConfig();
        }
    }

    ActivityGuideDialog activityGuideDialog;

    private void showActivityGuideDialog(MessageBanner messageBanner) {
        try {
            if (activityGuideDialog == null) {
                activityGuideDialog = new ActivityGuideDialog(getActivity(), messageBanner);
            }
            if (!isActivityUnavailable()) {
                activityGuideDialog.show();
            }
        } catch (RuntimeException e) {
        }
    }

    RegisterGuideDialog registerGuideDialog;

    private void checkRegisterGuide() {
        try {
            // Callers only get here with autoRegister set. On this early return the chain stops,
            // because loadOperationConfig is not called.
            if (!(getActivity() instanceof MainPageActivity) || !((MainPageActivity) getActivity()).autoRegister) {
                return;
            }
            boolean hasShow = false;
            String authorIds = PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.HAS_SHOW_REGISTER_GUIDE_LIST.toString(), "").toString();
            List<String> registerId = new ArrayList<>();
            if (!TextUtils.isEmpty(authorIds)) {
                registerId = JsonUtils.getGson().fromJson(authorIds, new TypeToken<List<String>>() {
                }.getType());
                // Gson can return null for the stored text, so a fresh list is substituted before
                // the id is added.
                if (registerId != null && registerId.contains(UserInfo.getAuthorid(App.getInstance()))) {
                    hasShow = true;
                } else if (registerId == null) {
                    registerId = new ArrayList<>();
                }
            }
            if (hasShow) {
                loadOperationConfig();
            } else {
                // The author id is stored as soon as the request is issued, not when the dialog
                // appears. Each author gets at most one register-guide request, even if it fails
                // or returns nothing.
                registerId.add(UserInfo.getAuthorid(App.getInstance()));
                addDisposable(
                        guideRepository.getRegisterGuide()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<RegisterGuideBean>() {
                                    @Override
                                    public void accept(RegisterGuideBean registerGuideBean) throws Exception {
                                        onRegisterGuide(registerGuideBean);
                                    }

                                }, new ErrorCallback() {
                                    @Override
                                    public void onNetError(ExceptionHandler.NetException e) {
                                        loadOperationConfig();
                                    }

                                    @Override
                                    public void onServerError(ServerException e) {
                                        loadOperationConfig();
                                    }
                                }));
                PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.HAS_SHOW_REGISTER_GUIDE_LIST.toString(), JsonUtils.getGson().toJson(registerId));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            loadOperationConfig();
        }
    }

    private void onRegisterGuide(RegisterGuideBean registerGuideBean) throws Exception {
        if (registerGuideBean != null) {
            showRegisterGuide(registerGuideBean);
            ReportUtils.trackEvent("ZJ_P_userguide");
        }
        loadOperationConfig();
    }

    private void showRegisterGuide(RegisterGuideBean messageBanner) {
        try {
            if (registerGuideDialog == null) {
                registerGuideDialog = new RegisterGuideDialog(getActivity(), messageBanner);
            }
            // While an activity guide dialog exists, the register guide is held back. It is shown
            // later by the ACTIVITY_GUIDE_DIALOG case of event 28725.
            if (activityGuideDialog == null) {
                if (!isActivityUnavailable()) {
                    registerGuideDialog.show();
                }
            }
        } catch (RuntimeException e) {
        }
    }

    private void setupBanners(List<MessageBanner> banners) {
        // Playback is stopped and pages removed first, so a rebuild after a configuration change
        // does not stack duplicate pages.
        bannerPager.stopPlay();
        bannerPager.removeAllViews();
        if (banners != null) {
            for (int i = 0; i < banners.size(); i++) {
                // A failure on one banner is caught per item, so the remaining banners are still
                // added.
                try {
                    View pagerItem = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
                    RCImageView bookImage = pagerItem.findViewById(R.id.pic_item);
                    ImageLoader.loadImageWithPlaceholder(banners.get(i).getRpic(), bookImage, R.drawable.ic_banner_default);
                    int w = ScreenUtils.getScreenSize(context)[0];
                    // Banner images are 1080x325
                    float wh = (w - DensityUtils2.dpToPx(context, 16f) * 2) / 1080f;
                    int h = (int) (wh * 325f);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
                    params.leftMargin = DensityUtils2.dpToPx(context, 16f);
                    params.rightMargin = DensityUtils2.dpToPx(context, 16f);
                    bookImage.setLayoutParams(params);
                    bannerPager.addView(pagerItem);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
                    bannerPager.setBackground(context.getResources().getDrawable(R.drawable.message_banner_gradient));
                    bannerContainer.setBackground(context.getResources().getDrawable(R.drawable.message_banner_gradient));
                    bannerPager.setLayoutParams(lp);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        bannerPager.setOnPageChangeListener(new BannerPageListener() {
            @Override
            public void onPageSelected(int position) {
                try {
                    ReportUtils.trackExposure("message", "message",
                            banners.get(position).getIdx(), "banner",
                            banners.get(position).getRurl());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        bannerPager.startPlay();
        // The first page's exposure is reported directly here; the listener reports only later
        // page selections.
        if (banners != null && banners.size() > 0) {
            ReportUtils.trackExposure("message", "message",
                    banners.get(0).getIdx(), "banner",
                    banners.get(0).getRurl());
        }
        // The click handler captures the list passed in, so clicks resolve against the banners
        // from the last rebuild.
        bannerPager.setOnItemClickListener(position -> onBannerClick(banners, position));
        bannerPager.setVisibility(View.VISIBLE);
        bannerContainer.setVisibility(View.VISIBLE);
    }

    private void checkNotificationGuide() {
        try {
            // On the very first run, the interval is reset and the permission prompt is skipped.
            // The flag is written false at the end of every path that does not throw.
            if (!(boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.IS_FIRST_SHOW_NOTIFICATION.toString(), true)) {
                if (!NotificationManagerCompat.from(getActivity()).areNotificationsEnabled()) {
                    int notifyDays = (int) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.NOTIFY_DAYS.toString(), 0);
                    long oldTime = (long) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.IS_SHOW_NOTIFICATION_ALERT_DIALOG.toString(), 0L);
                    long newTime = new Date().getTime();
                    long days = DateUtils.daysBetween(oldTime, newTime);
                    // A stored interval of 0 always prompts. For example, with notifyDays = 3 and
                    // the last alert 2 days ago, the caring card loads instead. When the prompt is
                    // shown, the caring card is not loaded from here.
                    if (days >= notifyDays || notifyDays == 0) {
                        NotifyDialog notificationCheckGuide = new NotifyDialog(getActivity(), notifyDays);
                        notificationCheckGuide.showDialog(R.layout.dialog_notify_notification);
                    } else {
                        loadCaringCard();
                    }
                } else {
                    // With notifications enabled, the stored alert time and interval are reset, so
                    // a later revocation prompts immediately.
                    PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.IS_SHOW_NOTIFICATION_ALERT_DIALOG.toString(), 0L);
                    PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.NOTIFY_DAYS.toString(), 0);
                    loadCaringCard();
                }
            } else {
                PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.NOTIFY_DAYS.toString(), 0);
                loadCaringCard();
            }
            PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.IS_FIRST_SHOW_NOTIFICATION.toString(), false);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void loadCaringCard() {
        addDisposable(
                messageRepository.getCaringCard()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<CaringCardBean>() {
                            @Override
                            public void accept(CaringCardBean CaringCardBean) throws Exception {
                                showCaringCard(CaringCardBean);
                            }
                        }, new ErrorCallback() {

                            // The caring card is the end of the chain, so its failures are dropped
                            // with nothing further to run.
                            @Override
                            public void accept(Throwable e) throws Exception {

                            }

                            @Override
                            public void onServerError(ServerException code) {

                            }
                        }));
    }

    private void showCaringCard(CaringCardBean caringCardBean) throws Exception {
        try {
            if (caringCardBean != null) {
                if (!getActivity().isFinishing()) {
                    CaringCardDialog caringCardDialog = new CaringCardDialog(getActivity());
                    caringCardDialog.show(R.layout.dialog_start_caring_card, caringCardBean);
                }
            }
        } catch (RuntimeException e) {
        }
    }

    private void onBannerClick(List<MessageBanner> banners, int position) {
        // Only the first five positions send a per-slot event; every position still gets the
        // generic click report and opens its URL.
        switch (position) {
            case 0: {
                ReportUtils.trackEvent("ZJ_B02");
                break;
            }
            case 1: {
                ReportUtils.trackEvent("ZJ_B03");
                break;
            }
            case 2: {
                ReportUtils.trackEvent("ZJ_B04");
                break;
            }
            case 3: {
                ReportUtils.trackEvent("ZJ_B02_4");
                break;
            }
            case 4: {
                ReportUtils.trackEvent("ZJ_B02_5");
                break;
            }
            default:
                break;
        }
        if (banners != null && banners.size() > 0) {
            ReportUtils.trackClick("message", "message",
                    banners.get(position).getIdx(), "banner",
                    banners.get(position).getRurl());
            ActionPopup popup = new ActionPopup(getActivity());
            popup.setUrl(banners.get(position).getRurl());
            popup.setType(1);
            popup.show();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Banner height depends on screen width, so the banners are rebuilt and the list width
        // reset, but only when banners have been loaded.
        if (bannerPager != null && messageList != null) {
            List<MessageBanner> banners = this.banners;
            if (banners != null && banners.size() > 0) {
                setupBanners(this.banners);
                bannerPager.invalidate();
                messageList.getLayoutParams().width = DensityUtils.getScreenWidth(context);
                messageList.requestLayout();
            }
        }
    }

    private void refreshMessageList() {
        int totalUnreadCount = 0;
        // An exception in the loop is caught so the adapter still updates, though the posted total
        // then covers only the items read before it.
        try {
            for (int i = 0; i < messageItems.size(); i++) {
                MessageItem messageItem = messageItems.get(i);
                totalUnreadCount += messageItem.getUnreadCount();
                ReportUtils.trackExposure("messagelist", "",
                        "", "type",
                        messageItems.get(i).getType());
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // The adapter is created once with stable ids; later calls only swap its items. The click
        // listener is reattached on every call and replaces the previous one.
        if (adapter == null) {
            adapter = new MessageItemAdapter(messageItems, context);
            adapter.setHasStableIds(true);
            messageList.setAdapter(adapter);
        } else {
            adapter.setItems(messageItems);
        }
        adapter.setOnItemClickListener(new MessageItemAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, MessageItem item) {
                if (item == null) return;
               
                ReportUtils.trackClick("messagelist", "",
                        "", "type",
                        item.getType());
                // Types below 10 are zero-padded to two digits: type "7" reports "ZJ_B_07", and
                // "12" reports "ZJ_B_12".
                ReportUtils.trackEvent("ZJ_B_" + (Integer.parseInt(item.getType()) >= 10 ? item.getType() : ("0" + item.getType())));
                String webUrl = item.getAction();
                // Routing rules: an http/https action opens the web view with that URL. Other
                // actions pick the new-mode list, or a descending or ascending list by msgOrder.
                // An empty action opens the ascending list. Every route passes the item as JSON
                // under "Message3Fragment.MESSAGE_ITEM".
                if (!StringUtils.isEmpty(webUrl)) {
                    Uri uri = Uri.parse(webUrl);
                    if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                        Intent intent = new Intent();
                        intent.setClass(context, MessageListWebViewActivity.class);
                        intent.putExtra("url", uri.toString());
                        intent.putExtra(Message3Fragment.class.getSimpleName() + ".MESSAGE_ITEM", JsonUtils.getGson().toJson(item));
                        startActivity(intent);
                    } else {
                        if (!item.isNewMode()) {
                            if (!StringUtils.isEmpty(item.getMsgOrder()) && item.getMsgOrder().equals("desc")) {
                                Intent intent = new Intent();
                                intent.setClass(context,
                                        MessageListDescendActivity.class);
                                intent.putExtra(Message3Fragment.class.getSimpleName() + ".MESSAGE_ITEM", JsonUtils.getGson().toJson(item));
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(context,
                                        MessageListAscendActivity.class);
                                intent.putExtra(Message3Fragment.class.getSimpleName() + ".MESSAGE_ITEM", JsonUtils.getGson().toJson(item));
                                startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(context,
                                    MessageListNewModeActivity.class);
                            intent.putExtra(Message3Fragment.class.getSimpleName() + ".MESSAGE_ITEM", JsonUtils.getGson().toJson(item));
                            startActivity(intent);
                        }
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context,
                            MessageListAscendActivity.class);
                    intent.putExtra(Message3Fragment.class.getSimpleName() + ".MESSAGE_ITEM", JsonUtils.getGson().toJson(item));
                    startActivity(intent);
                }
            }

        });
        // 73729: total unread count
        EventBus.getDefault().post(new EventBusType<>(73729, totalUnreadCount));
    }

    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Only broadcasts carrying extras are examined.
                if (intent.getExtras() != null) {
                    ConnectivityManager connectivityManager =
                            (ConnectivityManager) App.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info =
                            connectivityManager.getActiveNetworkInfo();
                    if (info != null && info.isConnectedOrConnecting()) {
                        // The refresh layout is touched only on the transition to connected, so
                        // repeated broadcasts while online do nothing. Each loss of connection
                        // updates the title again.
                        if (!isNetworkConnected) {
                            toolBar.setTitle(R.string.message_connecting);

                            isNetworkConnected = true;
                            if (refreshLayout != null) {
                                refreshLayout.autoRefresh();
                            }

                        }
                    } else {
                        toolBar.setTitle(R.string.message_disconnected);
                        isNetworkConnected = false;
                    }
                }
            } catch (RuntimeException ignored) {
                ignored.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is tied to the host activity from onCreate, so the fragment must already be
        // attached; onDestroy unregisters it from the same activity.
        getActivity().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Cancelling here keeps a pending timer from calling loadMessages after the fragment
            // is destroyed.
            refreshTimer.cancel();
            getActivity().unregisterReceiver(networkReceiver);
        } catch (RuntimeException ignored) {
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (null != disposables) {
            disposables.dispose();
        }
    }

    public void onEventMainThread(EventBusType<Object> event) {
        switch (event.getId()) {
            // A single message entry was updated
            case 86017: {
                onMessageUpdated(event);
                break;
            }
            // Unread count of one message type changed
            case 81922: {
                updateUnreadCount(event);
                break;
            }
            // Unread count of one message type was cleared
            case 81921: {
                clearUnreadCount(event);
                break;
            }
            // Start the delayed message reload
            case 77825: {
                if (!refreshTimer.isRunning()) {
                    refreshTimer.start();
                }
                break;
            }
            // A guide dialog was dismissed
            case 28725: {
                // Dismissing a dialog clears its reference and releases the next one in priority
                // order: activity guide, then register guide, then operation dialog. A null
                // payload makes this string switch throw.
                switch ((String) event.getData()) {
                    case "REGISTER_GUIDE_DIALOG":
                        registerGuideDialog = null;
                        if (operationDialog != null) {
                            operationDialog.showDialog(R.layout.dialog_show_operation);
                        }
                        break;
                    case "ACTIVITY_GUIDE_DIALOG":
                        activityGuideDialog = null;
                        if (registerGuideDialog != null) {
                            registerGuideDialog.show();
                        } else if (operationDialog != null) {
                            operationDialog.showDialog(R.layout.dialog_show_operation);
                        }
                        break;
                }
                break;
            }
        }
    }

    private void toggleOperationDialog(Boolean show) throws Exception {
        try {
            if (show) {
                if (operationDialog == null) {
                    operationDialog = new OperationBannerDialog(getActivity());
                }
                // The operation dialog waits behind either guide dialog, and the 28725 dismissal
                // events show it afterwards. When it is shown, the chain ends here, without the
                // notification guide.
                if (activityGuideDialog == null && registerGuideDialog == null) {
                    operationDialog.showDialog(R.layout.dialog_show_operation);
                }
            } else {
                checkNotificationGuide();
            }
        } catch (RuntimeException e) {
        }
    }

    public class RefreshTimer extends IntervalTimer {
        public RefreshTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            loadMessages();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    private void onMessageUpdated(EventBusType<Object> event) {
        String contentJson = String.valueOf(event.getData());
        MessageItem itemActionBean = JsonUtils.getGson().fromJson(contentJson, MessageItem.class);
        boolean messageExists = false;
        int messageExistsIndex = 0;
        if (itemActionBean != null) {
            // Items are matched by type; if several share a type, the last one is replaced. An
            // update whose type is not in the list is neither added nor persisted.
            for (int i = 0; i < messageItems.size(); i++) {
                MessageItem messageInfo = messageItems.get(i);
                if (messageInfo.getType() != null && itemActionBean.getType() != null) {
                    if (messageInfo.getType().equals(itemActionBean.getType())) {
                        messageExists = true;
                        messageExistsIndex = i;
                    }
                }
            }
        }
        if (messageExists) {
            messageItems.set(messageExistsIndex, itemActionBean);
            PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.MESSAGE_HOME.toString(), JsonUtils.getGson().toJson(messageItems));
        }
        if (null != adapter) adapter.setItems(messageItems);
    }

    private void clearUnreadCount(EventBusType<Object> event) {
        int totalUnreadCount = 0;
        // The payload is the type as an Integer, compared with each item's type parsed as an int.
        // The total is recomputed over every item and posted with id 73729.
        for (int i = 0; i < messageItems.size(); i++) {
            if ((Integer) event.getData() == Integer.parseInt(messageItems.get(i).getType())) {
                MessageItem item = messageItems.get(i);
                item.setUnreadCount(0);
                messageItems.set(i, item);
            }
            totalUnreadCount += messageItems.get(i).getUnreadCount();
        }
        EventBus.getDefault().post(new EventBusType<>(73729, totalUnreadCount));
        if (null != adapter) adapter.setItems(messageItems);
    }

    private void updateUnreadCount(EventBusType<Object> event) {
        // The payload must be a map holding both "type" and "unreadCount"; a missing key throws
        // when unboxed to int.
        Map<String, Integer> args = (Map<String, Integer>) event.getData();
        int unreadType = args.get("type");
        int unreadCount = args.get("unreadCount");
        int totalUnreadCount = 0;
        for (int i = 0; i < messageItems.size(); i++) {
            if (unreadType == Integer.valueOf(messageItems.get(i).getType())) {
                MessageItem item = messageItems.get(i);
                item.setUnreadCount(unreadCount);
                messageItems.set(i, item);
            }
            totalUnreadCount += messageItems.get(i).getUnreadCount();
        }
        EventBus.getDefault().post(new EventBusType<>(73729, totalUnreadCount));
        if (null != adapter) adapter.setItems(messageItems);
    }

    private void loadSignInConfig() {
        addDisposable(
                messageRepository.getSignInConfig()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<SignInConfigBean>() {
                            @Override
                            public void accept(SignInConfigBean signInConfigBean) throws Exception {
                                updateSignInIcon(signInConfigBean);
                            }

                        }, new ErrorCallback() {

                            @Override
                            public void onError(Throwable throwable) {
                            }

                            @Override
                            public void onServerError(ServerException e) {
                            }

                            @Override
                            public void onNetError(ExceptionHandler.NetException e) {
                            }
                        }));
    }

    private void updateSignInIcon(SignInConfigBean signInConfigBean) {
        // Type 1 shows a text button that signs in, type 2 shows an icon that opens the rules URL,
        // and any other type clears the text button and resets the icon.
        switch (signInConfigBean.getType()) {
            case 1:
                toolBar.setRightButton2Icon(-1);

                toolBar.setRightTextButton(true, "", signInConfigBean.getText(), v -> onSignInClick(signInConfigBean, v));
                break;
            case 2:
                toolBar.setRightTextButton(false, "", "", null);
                toolBar.setRightButton2Icon(R.drawable.ic_sign);

                toolBar.setRightButton2OnClickListener(v -> onSignInRuleClick(signInConfigBean, v));
                break;
            default:
                toolBar.setRightTextButton(false, "", "", null);
                toolBar.setRightButton2Icon(-1);

                break;
        }
    }

    private void onSignInClick(SignInConfigBean signInConfigBean, View v) {
        ReportUtils.trackEvent("ZJ_385_A1");

        doSignIn(signInConfigBean);
    }

    private void onSignInRuleClick(SignInConfigBean signInConfigBean, View v) {
        ReportUtils.trackEvent("ZJ_385_A2");

        ActionPopup popup = new ActionPopup(context);
        popup.setUrl(signInConfigBean.getUrl());
        popup.show();
    }

    private void doSignIn(SignInConfigBean signInConfigBean) {
        addDisposable(
                messageRepository.signIn()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SignInResultBean>() {
                    @Override
                    public void accept(SignInResultBean signInResultBean) throws Exception {
                        toolBar.setRightTextButton(false, "", "", null);

                        // After a successful sign-in, the config is switched to type 2 locally, so
                        // the toolbar shows the rules icon without refetching the config.
                        signInConfigBean.setType(2);
                        updateSignInIcon(signInConfigBean);
                        showSignInResult(signInResultBean);
                    }
                }, new ErrorCallback() {
                    @Override
                    public void onServerError(ServerException e) {
                        ToastHelper.showToast(e.getMessage());
                    }
                }));
    }

    private void showSignInResult(SignInResultBean signInResultBean) {
        if (signInResultBean.getRewardType() == -1) {
            LuckyRewardDialog luckyRewardDialog = new LuckyRewardDialog(getActivity(), signInResultBean);
            luckyRewardDialog.showReward();
            // A reward type of -1 shows the lucky dialog, closed automatically after 1000 ms.
            new Handler().postDelayed(() -> dismissRewardDialog(luckyRewardDialog), 1000);
        } else {
            SignInResultDialog signInResultDialog = new SignInResultDialog(getActivity(), signInResultBean);
            signInResultDialog.showResult();
        }
    }

    /**
     * Being static, the posted task holds only the dialog, not the fragment.
     */
    private static void dismissRewardDialog(LuckyRewardDialog luckyRewardDialog) {
        if (luckyRewardDialog != null) {
            luckyRewardDialog.dismissReward();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (refreshLayout != null) refreshLayout.autoRefresh();
            // When the fragment becomes visible again, the status bar style that the scroll
            // listener last applied is reapplied from the same two flags.
            if (hasTopImage && isScrolledPastHeader) {
                ScreenUtils.setTransparentStatusBar(getActivity());
            } else if (isScrolledPastHeader) {
                setLightStatusBar();
            } else {
                setNavigationBarStyle();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (refreshLayout != null)
        refreshLayout.autoRefresh();
    }

    public void setNavigationBarStyle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ViewUtils.isDarkMode()) {
                StatusBarUtils.setDarkMode(getActivity());
                getActivity().getWindow().setNavigationBarColor(App.getInstance().getResources().getColor(R.color.dark_gray_1));
            } else {
                StatusBarUtils.setLightMode(getActivity());

                getActivity().getWindow().setNavigationBarColor(App.getInstance().getResources().getColor(R.color.white));
            }
        } else {
            // The non-short-circuit | makes both flag setters run. Only if neither succeeds does
            // the activity fall back to a status bar alpha of 255.
            boolean success = ScreenUtils.setStatusBarDarkModeFlag(getActivity(), true) | ScreenUtils.setStatusBarDarkIconFlag(getActivity(), true);
            if (!success) {
                ((MainPageActivity) getActivity()).setStatusBarAlpha(255);
            }
        }
    }

    public void setLightStatusBar() {
        ScreenUtils.setTransparentStatusBar(getActivity());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.setDarkMode(getActivity());
        } else {
            // Both setters run here as well; if neither succeeds, the status bar alpha falls back
            // to 0.
            boolean success = ScreenUtils.setStatusBarDarkIconFlag(getActivity(), false) | ScreenUtils.setStatusBarDarkModeFlag(getActivity(), false);
            if (!success) {
                ((MainPageActivity) getActivity()).setStatusBarAlpha(0);
            }
        }
    }

    /**
     * The three requests are independent, and a failure in one does not block the others.
     */
    void refreshAll() {
        loadBanners();
        loadMessages();
        loadSignInConfig();
    }

    private void updateMessageNames(List<MessageItem> list) {
        messageNames.clear();
        messageTypes.clear();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                messageNames.add(list.get(i).getName());
                messageTypes.add(list.get(i).getType());
            }
        }
    }

    private void loadMessages() {
        toolBar.setTitle(R.string.message_connecting);
        addDisposable(
                messageRepository.getMessageItems()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<List<MessageItem>>() {
                            @Override
                            public void accept(List<MessageItem> messageItem) throws Exception {
                                // A result that arrives after the fragment is detached is dropped.
                                if (getActivity() == null) return;
                                try {
                                    boolean hasTopMsg = false;
                                    // A null or empty response keeps the previous list on screen.
                                    if (messageItem != null && messageItem.size() > 0) {
                                        messageItems = messageItem;
                                    }
                                    refreshLayout.finishRefresh();
                                    toolBar.setTitle(R.string.message);
                                    if (messageItems != null)
                                        refreshMessageList();
                                    if (messageItem != null && messageItem.size() > 0)
                                        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.MESSAGE_HOME.toString(), JsonUtils.getGson().toJson(messageItem));

                                    boolean isTopCommon = (boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.TOP_COMMON_MESSAGES.toString(), false);
                                    // Any pinned item marks the top-message prompt as done for
                                    // good.
                                    for (int j = 0; j < messageItems.size(); j++) {
                                        if (messageItems.get(j).getTop()) {
                                            PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.TOP_COMMON_MESSAGES.toString(), true);
                                            hasTopMsg = true;
                                            break;
                                        }
                                    }
                                    // The prompt opens only when nothing is pinned, it was never
                                    // marked done, the main page is the top activity and tab 0 is
                                    // selected. It is marked done only once opened, so otherwise
                                    // it is retried on the next load.
                                    if (!isTopCommon && !hasTopMsg) {
                                        ReportUtils.trackEvent("ZJ_P_newspopup_A1");
                                        updateMessageNames(messageItems);
                                        if (ForceUpdateService.getTopActivityName(App.getAppContext()).contains("MainPageActivity") && ((MainPageActivity) getActivity()).getCurrentTabIndex() == 0) {
                                            Intent intent = new Intent();
                                            intent.setClass(context, MessageTopActivity.class);
                                            intent.putStringArrayListExtra("name", messageNames);
                                            intent.putStringArrayListExtra("type", messageTypes);
                                            startActivity(intent);
                                            PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.TOP_COMMON_MESSAGES.toString(), true);
                                        }
                                    }
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            }
                        }, new ErrorCallback() {
                            @Override
                            public void onError(Throwable throwable) {
                                super.onError(throwable);
                                try {
                                    toolBar.setTitle(R.string.message);
                                    refreshLayout.finishRefresh();
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }
                            }

                            @Override
                            public void onNetError(ExceptionHandler.NetException e) {
                                super.onNetError(e);
                                try {
                                    toolBar.setTitle(R.string.message);
                                    refreshLayout.finishRefresh();
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }
                            }

                            @Override
                            public void onServerError(ServerException e) {
                                try {
                                    toolBar.setTitle(R.string.message);
                                    refreshLayout.finishRefresh();
                                    // Only server errors add a snackbar with the server's message;
                                    // the other error paths just reset the title.
                                    SnackbarUtils.createSnackbar(getActivity().findViewById(android.R.id.content),
                                            e.getMessage(),
                                            -1, 64f).show();
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }
                            }
                        }));
    }

    private void loadBanners() {
        addDisposable(
                messageRepository.getMessageBanners("20",  ScreenUtils.getDisplayWidth(context) + "")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<List<MessageBanner>>() {
                            @Override
                            public void accept(List<MessageBanner> messageBannerBeans) throws Exception {
                                if (getActivity() == null) return;
                                try {
                                    // hasTopImage is recomputed on every load and stays true only
                                    // when banners arrived and a top image URL is cached.
                                    hasTopImage = false;
                                    if (messageBannerBeans != null && messageBannerBeans.size() > 0) {
                                        banners = messageBannerBeans;

                                        // Banners advance every 3000 ms.
                                        bannerPager.setPlayType(1);

                                        bannerPager.setSleepTime(3000);

                                        setupBanners(messageBannerBeans);
                                        hasTopImage = !StringUtils.isEmpty(topImageUrl);
                                        // Header visibility and the transparent status bar are set
                                        // only on the first successful banner load; after that the
                                        // scroll listener owns them.
                                        if (isFirstBannerLoad) {
                                            headerImage.setVisibility(hasTopImage ? View.VISIBLE : View.INVISIBLE);
                                            isFirstBannerLoad = false;
                                            if (hasTopImage) {
                                                ScreenUtils.setTransparentStatusBar(getActivity());
                                                dividerView.setVisibility(View.GONE);
                                            }
                                        }
                                    } else {
                                        hasTopImage = false;
                                    }
                                } catch (Throwable throwable) {
                                    hasTopImage = false;
                                }
                            }
                        }, new ErrorCallback() {

                            @Override
                            public void onServerError(ServerException e) {
                                hasTopImage = false;
                            }
                        }));
    }

    /**
     * The composite is created lazily, so any request method may be the first to add to it.
     */
    protected void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }
}
