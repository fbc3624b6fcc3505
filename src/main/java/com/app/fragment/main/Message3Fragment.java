package com.app.fragment.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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

import com.app.activity.MainPageActivity;
import com.app.main.message.activity.MessageListAscendActivity;
import com.app.activity.message.MessageListDescendActivity;
import com.app.main.message.activity.MessageListNewModeActivity;
import com.app.activity.web.MessageListWebViewActivity;
import com.app.adapters.message.MessageItemAdapter;
import com.app.application.App;
import com.app.beans.HasShowActivityGuide;
import com.app.beans.event.EventBusType;
import com.app.beans.main.RegisterGuideBean;
import com.app.beans.me.UserInfo;
import com.app.beans.message.CaringCardBean;
import com.app.beans.message.MessageBanner;
import com.app.beans.message.MessageItem;
import com.app.commponent.PerManager;
import com.app.fragment.BaseFragment;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.report.EventTracker;
import com.app.utils.GsonUtil;
import com.app.utils.IntervalTimer;
import com.app.utils.JumpHelper;
import com.app.utils.Logger;
import com.app.utils.MiscUtils;
import com.app.utils.NetworkUtils2;
import com.app.utils.SnackbarUtils;
import com.app.utils.TimeUtils;
import com.app.utils.WindowUtils;
import com.app.utils.DensityUtils2;
import com.app.utils.ImageLoadUtils;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.RCView.RCImageView;
import com.app.view.banner.AbSlidingPlayView;
import com.app.view.banner.BannerPageListener;
import com.app.view.base.CustomToolBar;
import com.app.view.customview.view.RegisterGuideDialog;
import com.app.view.customview.view.ActivityGuideDialog;
import com.app.view.dialog.NotifyDialog;
import com.app.view.dialog.OperationBannerDialog;
import com.app.view.dialog.CaringCardDialog;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import app.api.HomeConfigApi;
import app.api.MessageApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class Message3Fragment extends BaseFragment {

    public static String REGISTER_GUIDE_TAG = "REGISTER_GUIDE_DIALOG";

    public static String ACTIVITY_GUIDE_TAG = "ACTIVITY_GUIDE_DIALOG";

    private View rootView;

    private CustomToolBar toolBar;

    private AbSlidingPlayView bannerPager;

    private Context context;

    private RecyclerView messageRecyclerView;

    private List<MessageItem> messageItems;

    private MessageItemAdapter messageAdapter;

    private SmartRefreshLayout refreshLayout;

    private MaterialHeader headerView;

    private NestedScrollView scrollView;

    private View shadowView;

    protected CompositeDisposable disposables;

    private MessageApi messageApi;

    private HomeConfigApi activityApi;

    private boolean isConnected = false;

    private void refreshMessageList() {
        int unreadCount = 0;
        MessageItem item;
        for (int i = 0; i < messageItems.size(); i++) {
            item = messageItems.get(i);
            unreadCount += item.getUnreadCount();
            EventTracker.reportExposure("messagelist", "", "", "type", item.getType());
        }

        if (messageAdapter == null) {
            messageAdapter = new MessageItemAdapter(messageItems, context);
            messageAdapter.setHasStableIds(true);
            messageRecyclerView.setAdapter(messageAdapter);
        } else {
            messageAdapter.setItems(messageItems);
        }

        messageAdapter.setOnItemClickListener(new MessageItemAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, MessageItem item) {
                if (item == null)
                    return;

                EventTracker.reportClick("messagelist", "", "", "type", item.getType());
                String url = item.getAction();
                if (!MiscUtils.isEmptyOrNull(url)) {
                    Uri uri = Uri.parse(url);
                    if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                        Intent intent = new Intent();
                        intent.setClass(context, MessageListWebViewActivity.class);
                        intent.putExtra("url", uri.toString());
                        intent.putExtra("Message3Fragment.MESSAGE_ITEM", GsonUtil.getGson().toJson(item));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        if (item.isNewMode()) {//新消息模式
                            intent.setClass(context, MessageListNewModeActivity.class);
                        } else {
                            if (!MiscUtils.isEmptyOrNull(item.getMsgOrder()) && item.getMsgOrder().equals("desc")) {
                                intent.setClass(context, MessageListDescendActivity.class);
                            } else {
                                intent.setClass(context, MessageListAscendActivity.class);
                            }
                        }
                        intent.putExtra("Message3Fragment.MESSAGE_ITEM", GsonUtil.getGson().toJson(item));
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, MessageListAscendActivity.class);
                    intent.putExtra("Message3Fragment.MESSAGE_ITEM", GsonUtil.getGson().toJson(item));
                    startActivity(intent);
                }
            }
        });

        EventBus.getDefault().post(new EventBusType(73729, unreadCount));
    }

    public class MessageCountdown extends IntervalTimer {

        public MessageCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            loadMessageList();
        }
    }

    final MessageCountdown messageCountdown = new MessageCountdown(31000, 1000);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(networkReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_message3, container, false);
        context = getActivity();
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        messageApi = new MessageApi();
        activityApi = new HomeConfigApi();
        toolBar = rootView.findViewById(R.id.toolbar);
        refreshLayout = rootView.findViewById(R.id.verticalSwipeRefreshLayout);
        headerView = rootView.findViewById(R.id.srl_header);
        headerView.setColorSchemeColors(getResources().getColor(com.zhihu.matisse.R.color.global_blue));
        refreshLayout.setEnableAutoLoadMore(false);
        bannerPager = (AbSlidingPlayView) rootView.findViewById(R.id.viewPager_menu3);
        messageRecyclerView = rootView.findViewById(R.id.rv_message);
        messageRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        RecyclerView.ItemAnimator animator = messageRecyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        messageRecyclerView.getItemAnimator().setAddDuration(0);
        messageRecyclerView.getItemAnimator().setChangeDuration(0);
        messageRecyclerView.getItemAnimator().setMoveDuration(0);
        messageRecyclerView.getItemAnimator().setRemoveDuration(0);
        scrollView = rootView.findViewById(R.id.nes_sv_list);
        shadowView = rootView.findViewById(R.id.v_bar_shadow);
        shadowView.setVisibility(View.GONE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int result = WindowUtils.getStatusBarHeight(getActivity());
            toolBar.setPadding(toolBar.getPaddingLeft(),
                    result + toolBar.getPaddingTop(),
                    toolBar.getPaddingRight(),
                    toolBar.getPaddingBottom());
        }

        if (!NetworkUtils2.isNetworkAvailable(getActivity())){
            toolBar.setTitle(R.string.message_disconnected);
            isConnected = false;
        }
        else{
            toolBar.setTitle(R.string.message_connecting);
            isConnected = true;
        }

        String jsonString = (String) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.MESSAGE_HOME.toString(), "");
        if (!MiscUtils.isEmptyOrNull(jsonString)) {
            refreshLayout.finishRefresh();
            messageItems = GsonUtil.getGson().fromJson(jsonString, new TypeToken<List<MessageItem>>() {
            }.getType());
            if(messageItems != null && messageItems.size() > 0) {
                refreshMessageList();
            }
        }

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                shadowView.setVisibility(v.getScrollY() != 0 ? View.VISIBLE : View.GONE);
            }

        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                EventTracker.reportRefresh("messagelist");
                if (!NetworkUtils2.isNetworkAvailable(App.getAppContext())) {
                    toolBar.setTitle(R.string.message_disconnected);
                    isConnected = false;
                    Message3Fragment.this.refreshLayout.finishRefresh();
                } else {
                    toolBar.setTitle(R.string.message_connecting);
                    isConnected = true;
                    refreshAll();
                }
            }
        });

        loadBanners();

        return rootView;
    }

    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getExtras() != null) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) App.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
                    if (ni != null) {
                        if(ni.isConnectedOrConnecting()) {
                            if(!isConnected) {
                                toolBar.setTitle(R.string.message_connecting);
                                isConnected = true;
                                if(refreshLayout != null)
                                    refreshLayout.autoRefresh();
                            }
                        } else {
                            toolBar.setTitle(R.string.message_disconnected);
                            isConnected = false;
                        }
                    } else {
                        toolBar.setTitle(R.string.message_disconnected);
                        isConnected = false;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        messageCountdown.cancel();
        getActivity().unregisterReceiver(networkReceiver);
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        if (disposables != null) disposables.dispose();
    }

    public void onEventMainThread(EventBusType<Object> event) {
        switch (event.getId()) {
            case 81921://清空未读数
                clearUnreadCount(event);
                break;
            case 81922://更新未读数
                updateUnreadCount(event);
                break;
            case 86017://更新消息条目
                updateMessageItem(event);
                break;
            case 28725://弹窗关闭
                String tag = (String) event.getData();
                switch (tag) {
                    case "ACTIVITY_GUIDE_DIALOG":
                        bannerDialog = null;
                        if (registerGuideDialog != null)
                            registerGuideDialog.show();
                        else if (operationDialog != null)
                            operationDialog.showDialog(R.layout.dialog_show_operation);
                        break;
                    case "REGISTER_GUIDE_DIALOG":
                        registerGuideDialog = null;
                        if (operationDialog != null)
                            operationDialog.showDialog(R.layout.dialog_show_operation);
                        break;
                }
                break;
            case 77825://开始倒计时
                if(!messageCountdown.isRunning())
                    messageCountdown.start();
                break;

        }
    }

    private void updateMessageItem(EventBusType<Object> type) {
        String json = String.valueOf(type.getData());
        MessageItem item = GsonUtil.getGson().fromJson(json, MessageItem.class);
        boolean contains = false;
        int index = 0;
        if (item != null) {
            for (int i = 0; i < messageItems.size(); i++) {
                MessageItem messageItem = messageItems.get(i);
                if (messageItem.getType() != null && item.getType() != null)
                    if (messageItem.getType().equals(item.getType())) {
                        contains = true;
                        index = i;
                    }
            }
        }
        if (contains) {
            messageItems.set(index, item);
        }
        if (messageAdapter != null)
            messageAdapter.setItems(messageItems);
    }

    private void showBannerDialog(MessageBanner data) {
        if (bannerDialog == null) {
            bannerDialog = new ActivityGuideDialog(getActivity(), data);
        }
        bannerDialog.show();
    }

    private void loadCaringCard() {
        addDisposable(
                messageApi
                        .getCaringCard()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<CaringCardBean>() {
                            @Override
                            public void accept(CaringCardBean data) throws Exception {
                                showCaringCardDialog(data);
                            }
                        }, new ApiErrorCallback() {
                            @Override
                            public void onServerError(ServerException e) {

                            }
                        }));
    }

    private void showCaringCardDialog(CaringCardBean data) throws Exception {
        if (data != null && !getActivity().isFinishing()) {
            CaringCardDialog caringCardDialog = new CaringCardDialog(getActivity());
            caringCardDialog.show(R.layout.dialog_start_caring_card, data);
        }
    }

    private void checkNotificationDialog() {

        boolean isFirstShow = (boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.IS_FIRST_SHOW_NOTIFICATION.toString(), true);
        int notifyDays = 0;
        if (!isFirstShow) {
            //通知未开启时，间隔天数未到则加载关怀卡片，否则弹出通知提醒
            if (!NotificationManagerCompat.from(getActivity()).areNotificationsEnabled()) {
                notifyDays = (int) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.NOTIFY_DAYS.toString(), 0);
                long openTime = (long) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.IS_SHOW_NOTIFICATION_ALERT_DIALOG.toString(), 0L);
                Date date = new Date();
                long currTime = date.getTime();
                long notifyTime = TimeUtils.daysBetween(openTime, currTime);
                if (notifyTime >= notifyDays || notifyDays == 0) {
                    new NotifyDialog(getActivity(), notifyDays).showDialog(R.layout.dialog_notify_notification);
                } else
                    loadCaringCard();
            } else {  //如果通知开启，清空标志位
                PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.IS_SHOW_NOTIFICATION_ALERT_DIALOG.toString(), 0L);
                PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.NOTIFY_DAYS.toString(), 0);
                loadCaringCard();
            }
        } else {
            PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.NOTIFY_DAYS.toString(), 0);
            loadCaringCard();
        }
        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.IS_FIRST_SHOW_NOTIFICATION.toString(), false);
    }

    protected void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if(refreshLayout != null)
                refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (refreshLayout != null)
            refreshLayout.autoRefresh();
    }

    private void loadBannerList() {
        addDisposable(
                messageApi.getMessageBanners("20", WindowUtils.getScreenDiagonalInches(context) + "")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<List<MessageBanner>>() {
                            @Override
                            public void accept(List<MessageBanner> messageBanners) throws Exception {
                                if (getActivity() == null) {
                                    return;
                                }
                                if (messageBanners != null && messageBanners.size() > 0) {
                                    bannerPager.setPlayType(1);//设置播放方向
                                    bannerPager.setSleepTime(3000);//设置播放间隔
                                    setupBannerPager(messageBanners);
                                }
                            }
                        }, new ApiErrorCallback() {
                            @Override
                            public void onServerError(ServerException e) {

                            }
                        }));
    }

    private void loadMessageList() {
        toolBar.setTitle(R.string.message_connecting);
        addDisposable(
                messageApi.getMessageItems()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<List<MessageItem>>() {
                            @Override
                            public void accept(List<MessageItem> data) throws Exception {
                                if (getActivity() == null) return;

                                if (data != null && data.size() > 0) {
                                    messageItems = data;
                                }
                                refreshLayout.finishRefresh();
                                toolBar.setTitle(R.string.message);

                                if (messageItems != null)
                                    refreshMessageList();

                                if (data != null && data.size() > 0)
                                    PreferenceUtils.putPreference("PERSISTENT_DATA",
                                            PerManager.Key.MESSAGE_HOME.toString(),
                                            GsonUtil.getGson().toJson(data));
                            }
                        }, new ApiErrorCallback() {
                            @Override
                            public void onNetError(ExceptionHandler.NetException e) {
                                super.onNetError(e);
                                toolBar.setTitle(R.string.message);
                                refreshLayout.finishRefresh();
                            }

                            @Override
                            public void onServerError(ServerException e) {
                                toolBar.setTitle(R.string.message);
                                refreshLayout.finishRefresh();
                                SnackbarUtils.createSnackbar(getActivity().findViewById(android.R.id.content), e.getMessage(), -1, 64).show();
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                toolBar.setTitle(R.string.message);
                                refreshLayout.finishRefresh();
                            }
                        }));
    }

    OperationBannerDialog operationDialog;

    ActivityGuideDialog bannerDialog;

    RegisterGuideDialog registerGuideDialog;

    private void loadOperationGuide() {
        addDisposable(
                messageApi.shouldShowOperation()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean show) throws Exception {
                                showOperationDialog(show);
                            }
                        }, new ApiErrorCallback() {
                            @Override
                            public void onError(Throwable t) {
                                checkNotificationDialog();
                            }

                            @Override
                            public void onServerError(ServerException e) {
                                checkNotificationDialog();
                            }
                        }));
    }

    private void loadRegisterGuide() {
        try {
            if (isMainPageHost()) {
                if (!hostAutoRegister())
                    return;
            }
            else
                return;

            boolean needRequest = false;
            String registerStr = PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.HAS_SHOW_REGISTER_GUIDE_LIST.toString(), "").toString();
            List<String> localAuthors = new ArrayList<>();
            if (!TextUtils.isEmpty(registerStr)) {
                localAuthors = GsonUtil.getGson().fromJson(registerStr, new TypeToken<List< String >>() {
                }.getType());
                if (localAuthors == null || !localAuthors.contains(UserInfo.getAuthorid(App.getInstance()))) {
                    needRequest = true;
                    localAuthors = (localAuthors == null ? new ArrayList<>() : localAuthors);
                }
            } else {
                needRequest = true;
            }

            if (needRequest) {
                localAuthors.add(UserInfo.getAuthorid(App.getInstance()));
                addDisposable(
                        activityApi.getRegisterGuide()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<RegisterGuideBean>() {
                                    @Override
                                    public void accept(RegisterGuideBean registerGuideBean) throws Exception {
                                        handleRegisterGuide(registerGuideBean);
                                    }
                                }, new ApiErrorCallback() {
                                    @Override
                                    public void onNetError(ExceptionHandler.NetException e) {
                                        loadOperationGuide();
                                    }

                                    @Override
                                    public void onServerError(ServerException e) {
                                        loadOperationGuide();
                                    }
                                }));
                PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.HAS_SHOW_REGISTER_GUIDE_LIST.toString(), GsonUtil.getGson().toJson(localAuthors));
            } else {
                loadOperationGuide();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReport.postCatchedException(ex);
            loadOperationGuide();
        }
    }

    private void handleRegisterGuide(RegisterGuideBean data) throws Exception {
        if (data != null) {
            showRegisterGuide(data);
            EventTracker.reportEvent("ZJ_P_userguide");
        }
        loadOperationGuide();
    }

    /** This tab lives in either main page: the one the start opens, or the older one. */
    private boolean isMainPageHost() {
        return getActivity() instanceof MainPageActivity
                || getActivity() instanceof com.app.main.common.activity.MainPageActivity;
    }

    private boolean hostAutoRegister() {
        return getActivity() instanceof MainPageActivity ? ((MainPageActivity) getActivity()).autoRegister
                : ((com.app.main.common.activity.MainPageActivity) getActivity()).autoRegister;
    }

    private void loadBanners() {
        try {
            if (!isMainPageHost())
                return;
            addDisposable(
                    activityApi.getMessageBanner()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<MessageBanner>() {
                                @Override
                                public void accept(MessageBanner messageBanner) throws Exception {
                                    handleBannerGuide(messageBanner);
                                }
                            }, new ApiErrorCallback() {
                                @Override
                                public void onNetError(ExceptionHandler.NetException e) {
                                    if (hostAutoRegister()) {
                                        loadRegisterGuide();
                                    } else {
                                        loadOperationGuide();
                                    }
                                }

                                @Override
                                public void onServerError(ServerException e) {
                                    if (hostAutoRegister()) {
                                        loadRegisterGuide();
                                    } else {
                                        loadOperationGuide();
                                    }
                                }
                            }));
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReport.postCatchedException(ex);
            if (hostAutoRegister()) {
                loadRegisterGuide();
            } else {
                loadOperationGuide();
            }
        }
    }

    private void handleBannerGuide(MessageBanner data) throws Exception {
        if (data != null) {
            boolean needShow = false;//是否显示弹窗
            String hasShowJson = PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.HAS_SHOW_ACTIVITY_GUIDE_LIST.toString(), "").toString();
            if (!MiscUtils.isEmptyOrNull(hasShowJson)) {
                List<HasShowActivityGuide> guides;
                guides = GsonUtil.getGson().fromJson(hasShowJson, new TypeToken<List<HasShowActivityGuide>>() {
                }.getType());
                if (hasShowJson.contains(UserInfo.getAuthorid(App.getInstance()))) {
                    for (HasShowActivityGuide guide : guides) {
                        if (UserInfo.getAuthorid(App.getInstance()).equals(guide.getAuthorId())) {//当前登录的用户
                            //活动不同，或今天未展示且未展示过，则显示弹窗
                            if (!guide.getIdx().equals(data.getIdx())) {
                                needShow = true;
                                break;
                            }
                            if (!TimeUtils.isToday(guide.getTime()) && !guide.isHasShow()) {
                                needShow = true;
                                break;
                            }
                        }
                    }
                } else {
                    needShow = true;
                }
                if (needShow)
                    showBannerDialog(data);
            } else {//第一次拉取活动列表
                showBannerDialog(data);
            }
        }
        if (hostAutoRegister()) {
            loadRegisterGuide();
        } else {
            loadOperationGuide();
        }
    }

    private void showRegisterGuide(RegisterGuideBean data) {
        if (registerGuideDialog == null) {
            registerGuideDialog = new RegisterGuideDialog(getActivity(), data);
        }

        if (bannerDialog == null)
            registerGuideDialog.show();
    }

    private void showOperationDialog(Boolean show) throws Exception {
        if (show) {
            if (operationDialog == null)
                operationDialog = new OperationBannerDialog(getActivity());
            if (bannerDialog == null && registerGuideDialog == null)
                operationDialog.showDialog(R.layout.dialog_show_operation);
        } else {
            checkNotificationDialog();
        }
    }

    private void setupBannerPager(final List<MessageBanner> banners) {
        bannerPager.stopPlay();
        bannerPager.removeAllViews();
        for (int i = 0; i < banners.size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            ImageView imageView = (RCImageView) view.findViewById(R.id.pic_item);

            ImageLoadUtils.loadImageWithRes(banners.get(i).getRpic(), imageView, R.drawable.ic_banner_default);
            int width = WindowUtils.getScreenSize(context)[0];
            width -= 2 * DensityUtils2.dp2px(context, 16);
            float scale = width / 1080f;
            int height = (int) (325 * scale);
            Logger.debug("pix", scale + ";" + width + ";" + height);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            params.leftMargin = DensityUtils2.dp2px(context, 16);
            params.rightMargin = DensityUtils2.dp2px(context, 16);
            imageView.setLayoutParams(params);
            bannerPager.addView(view);

            LinearLayout.LayoutParams params_shap = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            params_shap.topMargin = DensityUtils2.dp2px(context, 8);
            params_shap.bottomMargin = DensityUtils2.dp2px(context, 8);
            bannerPager.setLayoutParams(params_shap);
        }
        bannerPager.setOnPageChangeListener(new BannerPageListener() {
            @Override
            public void onPageSelected(int position) {
                EventTracker.reportExposure("message", "message", banners.get(position).getIdx(), "banner", banners.get(position).getRurl());
            }
        });
        bannerPager.startPlay();
        EventTracker.reportExposure("message", "message", banners.get(0).getIdx(), "banner", banners.get(0).getRurl());
        bannerPager.setOnItemClickListener(item -> onBannerClicked(banners, item));
        bannerPager.setVisibility(View.VISIBLE);
    }

    private void onBannerClicked(List<MessageBanner> banners, int position) {
        switch (position) {
            case 0:
                EventTracker.reportEvent("ZJ_B02");
                break;
            case 1:
                EventTracker.reportEvent("ZJ_B03");
                break;
            case 2:
                EventTracker.reportEvent("ZJ_B04");
                break;
            case 3:
                EventTracker.reportEvent("ZJ_B02_4");
                break;
            case 4:
                EventTracker.reportEvent("ZJ_B02_5");
                break;
            default:
                break;
        }

        EventTracker.reportClick("message", "message", banners.get(position).getIdx(), "banner", banners.get(position).getRurl());
        JumpHelper jumpHelper = new JumpHelper(getActivity());
        jumpHelper.setUrl(banners.get(position).getRurl());
        jumpHelper.setJumpType(1);
        jumpHelper.jump();
    }

    private void clearUnreadCount(EventBusType<Object> type) {
        int unreadCount = 0;
        for (int i = 0; i < messageItems.size(); i++) {
            if ((int) type.getData() == Integer.parseInt(messageItems.get(i).getType())) {
                MessageItem item = messageItems.get(i);
                item.setUnreadCount(0);
                messageItems.set(i, item);
            }
            unreadCount += messageItems.get(i).getUnreadCount();
        }
        //根据事件总线更新全局UI未读总数
        EventBus.getDefault().post(new EventBusType(73729, unreadCount));

        if (messageAdapter != null)
            messageAdapter.setItems(messageItems);
    }

    private void updateUnreadCount(EventBusType<Object> type) {
        Map data = (Map) type.getData();
        int messageType = (int) data.get("type");
        int count = (int) data.get("unreadCount");
        int unreadCount = 0;
        for (int i = 0; i < messageItems.size(); i++) {
            if (messageType == Integer.valueOf(messageItems.get(i).getType())) {
                MessageItem item = messageItems.get(i);
                item.setUnreadCount(count);
                messageItems.set(i, item);
            }
            unreadCount += messageItems.get(i).getUnreadCount();
        }
        //根据事件总线更新全局UI未读总数
        EventBus.getDefault().post(new EventBusType(73729, unreadCount));

        if (messageAdapter != null)
            messageAdapter.setItems(messageItems);
    }

    void refreshAll(){
        loadBannerList();
        loadMessageList();
    }
}
