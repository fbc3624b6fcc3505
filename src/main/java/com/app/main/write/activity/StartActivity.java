/*
 * Runs the launch screen: once the user protocol is handled, it may show the guide or a
 * server-supplied splash image with a countdown, and then routes to login or the main page.
 * onCreate either shows the protocol dialog or calls startAppFlow directly, and event 28728
 * re-enters startAppFlow after calling initAfterProtocolAgreed. startAppFlow runs init and
 * dispatchStartPage, which picks the guide, requestSplashBanners or login. From the splash,
 * network failures, the timer ending, the skip tap and event 4097 lead to login, while a tap on
 * the banner navigates to the main page and the banner's link. The paused flag is shared by
 * lifecycle callbacks, both click handlers and SkipCountDownTimer, so a paused or already-left
 * screen does not navigate again.
 */
package com.app.main.write.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.app.application.App;
import com.app.beans.event.EventBusType;
import com.app.beans.me.UserInfo;
import com.app.beans.message.ScreenBanner;
import com.app.commponent.HttpTool;
import com.app.commponent.PerManager;
import com.app.activity.base.BASEActivity;
import com.app.main.common.activity.MainPageActivity;
import com.app.main.common.other.MainPageTabConfig;
import com.app.main.login.activity.LoginNewActivity;
import com.app.network.HttpResponse;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.report.ReportUtils;
import com.app.service.ForceUpdateService;
import com.app.service.LazyInitService;
import com.app.utils.ActionPopup;
import com.app.utils.DateUtils;
import com.app.utils.ImageLoader;
import com.app.utils.AppInfoUtils;
import com.app.utils.ScreenUtils;
import com.app.utils.StringUtils;
import com.app.view.ToastHelper;
import com.app.view.dialog.ProtocolDialog;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.utils.prefs.PreferenceUtils;
import com.app.network.RetrofitClient;

import java.util.List;

/**
 * 开屏页面
 */
public class StartActivity extends BASEActivity {
    /**
     * 使用Intent跳转到启动页时 设定menuType，传入指定menu的key值。
     */
    public static String menuTypeKey = "MENU_TYPE_KEY";

    /**
     * Created lazily by addDisposable and disposed in onDestroy, so an in-flight splash request
     * cannot call back into a destroyed activity.
     */
    protected CompositeDisposable compositeDisposable;
    private Context context;
    /**
     * Set by onPause and by both splash click handlers, and cleared by onResume; while true,
     * SkipCountDownTimer neither updates the label nor calls login, which keeps a tap or a trip to
     * the background from triggering a second navigation.
     */
    private boolean paused = false;
    private TextView mTvSkip;
    private SkipCountDownTimer countDownTimer;
    private RelativeLayout rootLayout;
    /**
     * Raw value of the menuTypeKey extra; login maps "1" to "4" onto extras for MainPageActivity,
     * and any other value adds none.
     */
    private String menuType = "";


    /**
     * Asks the server for splash banners sized to the screen width on the io scheduler and handles
     * the reply on the main thread. Only a non-null response with code 2000 goes to
     * showSplashBanner; any other code and every error callback go straight to login, so startup
     * does not stall on this request.
     */
    private void requestSplashBanners() {
        addDisposable(RetrofitClient.getInstance().getAppConfigApi().getScreenAd(ScreenUtils.getScreenWidth(context) + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResponse<List<ScreenBanner>>>() {
                    @Override
                    public void accept(HttpResponse<List<ScreenBanner>> listHttpResponse) throws Exception {
                        if (listHttpResponse != null && listHttpResponse.getCode() == 2000) {
                            showSplashBanner(listHttpResponse.getResults());
                        } else {
                            login();
                        }
                    }
                }, new ErrorCallback() {
                    @Override
                    public void onError(Throwable e) {
                        login();
                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException e) {
                        login();
                    }

                    @Override
                    public void onServerError(ServerException e) {
                        login();
                    }
                }));
    }

    /**
     * 根据判断决定是否进入应用
     */
    private void dispatchStartPage() {
        //引导页
        boolean isShowGuide = (boolean) PreferenceUtils.getPreference("PERSISTENT_DATA",
                PerManager.Key.SHOW_GUIDE.toString(), true);
        // A true guide flag, which is also its default when never written, opens GuideViewActivity
        // and finishes, so neither the splash nor login runs on this launch.
        if (isShowGuide) {
            PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.SHOW_GUIDE_FOR_UPDATE7.toString(), false);
            startActivity(new Intent(this, GuideViewActivity.class));
            finish();
            return;
        }

        // HAS_SPLASH defaults to false, so the banner request is made only after an earlier launch
        // stored true in showSplashBanner; an empty banner list writes false again.
        boolean hasSplash = (boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", "HAS_SPLASH", false);
        if (hasSplash) {
            requestSplashBanners();
        } else {
            login();
        }
    }

    /**
     * 展示这次广告
     */
    private void showSplashBanner(final List<ScreenBanner> banners) {


        // A null or empty list clears HAS_SPLASH so later launches skip the request, then
        // continues to login.
        if (banners != null && banners.size() > 0) {
        } else {
            PreferenceUtils.putPreference("PERSISTENT_DATA", "HAS_SPLASH", false);
            login();
            return;
        }


        // Daily cap: when the stored date is not today, the counter resets to 1 and today's date
        // is saved.
        boolean time = DateUtils.isToday((String) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.SCREEN_BANNER_FOR_CURRENT_TIME.toString(), ""));

        if (!time) {
            PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.SCREEN_BANNER_SHOW_TIMES
                    .toString(), 1);

            PreferenceUtils.putPreference("PERSISTENT_DATA",
                    PerManager.Key.SCREEN_BANNER_FOR_CURRENT_TIME.toString(),
                    DateUtils.getToday());

        }

        int currentShowTimes = (int) PreferenceUtils.getPreference("PERSISTENT_DATA",
                PerManager.Key.SCREEN_BANNER_SHOW_TIMES.toString(),
                1);

        // A curDayMax of 0 means no cap. With curDayMax 2, the first launch of a day reads 1,
        // shows the banner and stores 2; the second reads 2, shows it and stores 3; the third
        // reads 3, which exceeds 2, and goes to login. The banner therefore shows curDayMax times
        // a day.
        if (currentShowTimes > banners.get(0).getCurDayMax() && banners.get(0).getCurDayMax() != 0) {
            login();
            return;
        }

        //发送压制逻辑
        currentShowTimes++;
        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.SCREEN_BANNER_SHOW_TIMES.toString(), currentShowTimes);

        // Keeps the banner request enabled for the next launch.
        PreferenceUtils.putPreference("PERSISTENT_DATA", "HAS_SPLASH", true);

        rootLayout.setBackgroundResource(R.color.gray_1);

        // getWaits is in seconds and is converted to milliseconds with one-second ticks; with 0 or
        // less no timer runs, and the screen waits for a tap or event 4097.
        if (banners.get(0).getWaits() > 0) {
            countDownTimer = new SkipCountDownTimer(banners.get(0).getWaits() * 1000, 1000);
            countDownTimer.start();
        }

        ImageView splashView = (ImageView) findViewById(R.id.iv_splash);

        // Ratio of the second screen dimension to the first. For 1920 by 1080 it is about 1.78,
        // which is above 1.5, so the image is cropped to fill; at 1.5 or below, the whole image
        // fits on a gray background.
        float dee = (float) ScreenUtils.getScreenSize(context)[1] / (float) ScreenUtils.getScreenSize(context)[0];
        if (dee <= 1.5) {
            splashView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            splashView.setBackgroundColor(getResources().getColor(R.color.gray_7));
        } else {
            splashView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        ImageLoader.load(banners.get(0).getRpic(), splashView);

        RelativeLayout mRlSkip = (RelativeLayout) findViewById(R.id.rl_screen);
        mRlSkip.setVisibility(View.VISIBLE);
        RelativeLayout mLlSkip = (RelativeLayout) findViewById(R.id.jump_to_rl);
        mLlSkip.setVisibility(View.VISIBLE);

        LinearLayout mLlSkipSecond = (LinearLayout) findViewById(R.id.ll_skip_splash);
        // Pushes this container down by the status bar height, added to its existing top padding.
        int statusBarHeight = ScreenUtils.getStatusBarHeight(context);
        mLlSkipSecond.setPadding(mLlSkipSecond.getPaddingLeft(), statusBarHeight + mLlSkipSecond
                        .getPaddingTop(),
                mLlSkipSecond.getPaddingRight(),
                mLlSkipSecond.getPaddingBottom());

        mTvSkip = (TextView) findViewById(R.id.tv_skip);

        // Tapping the banner area opens the main page through ARouter and then the banner's link.
        mLlSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set first so the timer, even if it finishes now, cannot also call login.
                paused = true;

                if (countDownTimer != null) {
                    // With paused already true, onFinish returns at once; cancel is what stops
                    // further ticks.
                    countDownTimer.onFinish();
                    countDownTimer.cancel();
                }

                ReportUtils.report("ZJ_A02");

                ARouter.getInstance().build("/writer/mainpage").navigation(StartActivity.this, new NavCallback() {
                    @Override
                    public void onArrival(Postcard postcard) {
                        // Shows the banner's rurl in an ActionPopup over the page that was
                        // reached, then closes the launch screen.
                        ActionPopup popup = new ActionPopup(StartActivity.this);
                        popup.setUrl(banners.get(0).getRurl());
                        popup.setType(2);
                        popup.show();

                        finish();
                    }

                    @Override
                    public void onInterrupt(Postcard postcard) {
                        // Routing was blocked: the postcard tag is shown as a toast, and only when
                        // its extra equals 666 does a fresh task start on LoginNewActivity
                        // carrying the banner url; otherwise this activity stays open.
                        ToastHelper.showToast((String) postcard.getTag());
                        if (postcard.getExtra() == 666) {
                            Intent intent = new Intent();
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.setClass(StartActivity.this, LoginNewActivity.class);
                            intent.putExtra("url", banners.get(0).getRurl());
                            startActivity(intent);

                        }
                    }
                });

            }
        });

        // Skip path: shows the skipping text and goes to login immediately.
        mLlSkipSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                mTvSkip.setText(getString(R.string.skipping));
                login();
            }
        });

        ReportUtils.report("ZJ_A01");
    }


    private void showProtocolDialog() {
        new ProtocolDialog(StartActivity.this).showDialog();
    }


    /**
     * Runs init, then the start-page choice, then the update service. A RuntimeException from
     * startService is only logged, so launch continues.
     */
    private void startAppFlow() {
        init();
        //非首次安装判断启动页面
        dispatchStartPage();

        try {
            startService(new Intent(this, ForceUpdateService.class));

        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void init() {
        LazyInitService.start(this);

        ReportUtils.report("ZJ_A03");

        AppInfoUtils.initAllaVoWithCallback(this, null);
    }


    /**
     * Decides the next screen from stored credentials. If either the login token or the author id
     * is empty, it opens LoginNewActivity; otherwise it opens MainPageActivity with extras chosen
     * by menuType. For example, "2" gives index 1 and selects the write tab, while "1" reports an
     * event and passes the note url with needCreate=1. finish runs only if nothing before it
     * throws; an IllegalArgumentException is logged and the activity stays.
     */
    private void login() {
        try {
            Intent intent = new Intent();

            //检测本地登录信息，如果有就进MainPageActivity，没有就进LoginNewActivity
            if (StringUtils.isEmpty(UserInfo.getLgtoken(App.getInstance())) ||
                    StringUtils.isEmpty(UserInfo.getAuthorid(App.getInstance()))) {
                intent.setClass(this, LoginNewActivity.class);
                startActivity(intent);
            } else {
                intent.setClass(this, MainPageActivity.class);

                if (!StringUtils.isEmpty(menuType)) {
                    // Stays -1 for an unrecognised menuType, which matches no case below, so
                    // MainPageActivity opens with no extras.
                    int index = -1;
                    switch (menuType) {
                        case "1":
                            index = 0;
                            break;
                        case "2":
                            index = 1;
                            break;
                        case "3":
                            index = 2;
                            break;
                        case "4":
                            index = 3;
                            break;
                    }

                    switch (index) {
                        case 0:
                            ReportUtils.report("ZJ_writernote_A2");
                            intent.putExtra("url", HttpTool.Url.MUSE_NOTE_URL.urlToPcString() + "&needCreate=1");
                            break;
                        case 1:
                            intent.putExtra("tabkey", MainPageTabConfig.TabKey.WriteFragment);
                            break;
                        case 2:
                            intent.putExtra("tabkey", MainPageTabConfig.TabKey.Income2Fragment);
                            break;
                        case 3:
                            intent.putExtra("tabkey", MainPageTabConfig.TabKey.Message3Fragment);
                            intent.putExtra("url", "authorapp://writer/message?messageType=10");
                            break;

                    }


                }

                startActivity(intent);

                // Applies the fade animations to the transition just started, so it must follow
                // startActivity.
                overridePendingTransition(R.anim.activity_fake_fade_in, R.anim.activity_fade_out);
            }

            finish();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }


    /**
     * Creates the container on first use. After clearDisposables it stays disposed, and RxJava
     * disposes anything later added to it at once.
     */
    protected void addDisposable(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    protected void clearDisposables() {
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // Any exception during setup is only logged, which leaves the screen shown without
        // starting the flow.
        try {
            context = this;
            rootLayout = (RelativeLayout) findViewById(R.id.ll_root);
            hideNavigationBar();

            // Guarded so the same subscriber is not registered twice; onDestroy unregisters it.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            menuType = getIntent().getStringExtra(menuTypeKey);

            //判断是否显示用户协议
            if ((Boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key
                    .IS_SHOW_PROTOCOL_DIALOG.toString(), true)) {
                // The protocol flag defaults to true, so launches stop at the dialog until the
                // flag is cleared, and startAppFlow then waits for event 28728.
                showProtocolDialog();
            } else {
                startAppFlow();
            }

            //重新点击中转页进行协议弹框检测
            rootLayout.setOnClickListener(view -> {
                if ((Boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key
                        .IS_SHOW_PROTOCOL_DIALOG.toString(), true)) {
                    showProtocolDialog();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the pending banner request and stops the countdown, so neither can call login
        // after destruction.
        clearDisposables();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus calls this on the main thread for each posted EventBusType. 4097 leaves the splash
     * the same way the skip tap does, and 28728 calls initAfterProtocolAgreed and then
     * startAppFlow.
     */
    public void onEventMainThread(EventBusType<Object> event) {
        switch (event.getId()) {
            case 4097:
                mTvSkip.setText(getString(R.string.skipping));
                login();
                break;
            case 28728:
                App.getInstance().initAfterProtocolAgreed();
                startAppFlow();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }


    /**
     * Counts down the splash wait, refreshing the skip label each second and calling login at the
     * end; both actions are suppressed while paused.
     */
    class SkipCountDownTimer extends CountDownTimer {

        public SkipCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (paused) {
                return;
            }
            // Integer division shows whole seconds left, so 2500 ms shows 2.
            mTvSkip.setText(getString(R.string.skip) + " " + millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            if (paused) {
                return;
            }
            mTvSkip.setText(getString(R.string.skipping));
            login();
        }
    }

}
