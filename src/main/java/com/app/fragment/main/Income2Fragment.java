/*
 * Gates an income statistics web page behind a VIP password and an optional gesture lock, then
 * shows that page in a WebView. onCreateView calls initViews, which goes to showVipLogin. That
 * shows either the gesture check or the VIP password form, depending on the SWITCH_GESTURES
 * preference. A correct VIP password, a matching gesture, or a finished or skipped gesture setup
 * all call loadIncomeData. That request returns the tab list, which onIncomeDataLoaded passes to
 * setupWebView, and pages are then opened through loadUrl after syncCookies has run. The steps
 * share flags in the "PERSISTENT_DATA" preferences (SWITCH_GESTURES, SHOW_GESTURES,
 * IS_LOGIN_VIP_PASSWORD, PSW) and switch several overlay layouts between VISIBLE and GONE.
 * Screen-off, onPause and onStop set SHOW_GESTURES so that onResume or screen-on locks the page
 * again; every request goes into one CompositeDisposable that onDestroy disposes.
 */
package com.app.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.WebViewAuthActivity;
import com.app.activity.base.MenuActivity;
import com.app.activity.me.CertIdActivity;
import com.app.activity.me.CertTelActivity;
import com.app.application.App;
import com.app.beans.me.AuthorInfo;
import com.app.beans.me.UserInfo;
import com.app.beans.web.WebStatisticsBean;
import com.app.beans.web.WebViewMenuBean;
import com.app.commponent.HttpTool;
import com.app.commponent.PerManager;
import com.app.fragment.BaseFragment;
import com.app.network.ApiResult;
import com.app.network.HttpResponse;
import com.app.network.RetrofitClient;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.network.exception.ErrorCallback;
import com.app.report.EventTracker;
import com.app.utils.GsonUtil;
import com.app.utils.Logger;
import com.app.utils.MiscUtils;
import com.app.utils.AppInfoUtils;
import com.app.utils.NetworkUtils2;
import com.app.utils.WindowUtils;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.EditTextForPassword;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.app.view.gestures.GestureContentView;
import com.app.view.gestures.GestureDrawline;
import com.app.view.gestures.LockIndicator;
import com.app.view.recyclerview.DefaultEmptyView;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.ixlefen.authorapp.R;

import com.app.activity.base.ScreenStateMonitor;
import app.login.params.BaseApi;
import app.api.MeApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * Handles clicks for the VIP "find password" link and the VIP submit button, and watches the VIP
 * password field so the submit button is enabled only while text is present.
 */
public class Income2Fragment extends BaseFragment implements View.OnClickListener, TextWatcher {
    // 有效密码的长度
    private static final int VALID_GESTURES_LENGTH = 4;
    // WebView 面板
    protected WebView webView;
    // 传递给 WebView 中的数据
    private Map<String, String> extraParams;
    /**
     * Root content layout; onCreateView adds the status bar height to its top padding so the
     * content starts below the status bar.
     */
    private RelativeLayout incomeLayout;
    // 统计工具栏
    private CustomToolBar toolBar;
    // 数据为空
    private DefaultEmptyView emptyView;
    /**
     * Collects timestamps for WebView setup and page start; ProgressChromeClient serializes the
     * whole bean and hands it to the page when loading reaches 100.
     */
    private WebStatisticsBean statistics;
    /**
     * Remains null until setupWebView first runs, which is why onResume checks it before hiding
     * it.
     */
    private FrameLayout webViewLayout;
    /**
     * Found in setupWebView and updated only by ProgressChromeClient, so it exists whenever a page
     * is loading.
     */
    private ProgressBar progressBar;
    // 用于加载 WebView 界面内容
    private RelativeLayout webViewContainer;

    // VIP 密码布局
    private FrameLayout vipLoginLayout;
    /**
     * Bound only in the password branch of showVipLogin; afterTextChanged and the submit handler
     * dereference it, so they must not run before that branch.
     */
    private EditTextForPassword passwordEdit;
    private TextView sureText;
    private TextView findPwdText;
    private LinearLayout inputVipLayout;
    private ImageView loadingImage;

    // 设置手势密码的 toolBar
    private CustomToolBar setToolBar;
    // 设置手势密码
    private FrameLayout setGesturesLayout;
    // 手势按钮
    private GestureContentView gestureView;
    //跳过布局
    private LinearLayout skipLayout;
    // 提示语
    private TextView tipText;
    /**
     * Preview of the pattern being set up; it is bound in setupGestureSetting, and setGesturePath
     * needs that binding to have happened.
     */
    private LockIndicator lockIndicator;
    /**
     * Reassigned by both setupGestureSetting and showVerifyGesture, so it always points at the
     * container of whichever gesture screen was built last.
     */
    private FrameLayout gestureContainer;
    // 第一次输入的密码
    private String firstGesture = null;
    // 是否第一次设置手势
    private boolean isSettingGesture = true;
    // 验证手势密码
    private FrameLayout verifyGesturesLayout;
    /**
     * Tappable entry on the gesture check screen that opens the VIP password dialog as an
     * alternative to drawing.
     */
    private LinearLayout verifyStatisticsLayout;
    // 手势密码错误次数
    private int errorCount = 0;
    /**
     * Created on the first addDisposable call and disposed in onDestroy, so every request started
     * here is cancelled with the fragment.
     */
    protected CompositeDisposable disposables;
    /**
     * Application instance, used for version, network type and login cookie values.
     */
    private App app;
    /**
     * All view lookups in this class go through this inflated root, so it has to be set before
     * initViews or any show method runs.
     */
    private View rootView;
    // 来自网络数据仓库
    MeApi repository;
    // 屏幕状态监听
    private ScreenStateMonitor screenStateHelper;
    /**
     * Sent as the CBID query parameter on the first page load, and only while it is non-zero.
     */
    private long bookId = 0;
    /**
     * Expected gesture pattern passed to the checking GestureContentView; onResume refreshes it
     * from the PSW preference.
     */
    private String vipPassword = "";


    /**
     * Inflates the layout, sets up views and the VIP or gesture gate, and registers a screen
     * on/off monitor that can lock the page again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cast to App so its context can be used later for device info and login cookies.
        app = (App) getActivity().getApplication();
        // Inflated with a null parent, so layout params from the root tag are not applied against
        // the container.
        rootView = inflater.inflate(R.layout.activity_income2, null);
        repository = new MeApi();
        toolBar = rootView.findViewById(R.id.toolbar);
        statistics = new WebStatisticsBean();
        incomeLayout = rootView.findViewById(R.id.rl_income);
        // From KitKat on, the status bar height is added to the existing top padding. For example,
        // 10px of padding and a 72px status bar give 82px.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = WindowUtils.getStatusBarHeight(getActivity());
            incomeLayout.setPadding(incomeLayout.getPaddingLeft(),
                    statusBarHeight + incomeLayout.getPaddingTop(),
                    incomeLayout.getPaddingRight(),
                    incomeLayout.getPaddingBottom());
        }
        // Needs rootView and toolBar to be set already, because it looks up views from rootView
        // and may show the gesture screen at once.
        initViews();


        // If the view is created again, the earlier monitor is unregistered first so only one
        // listener stays active.
        if (screenStateHelper != null) {
            screenStateHelper.unregister();
        }
        screenStateHelper = new ScreenStateMonitor(getActivity());
        // On screen-on, the gesture check is shown only when gestures are enabled and
        // SHOW_GESTURES is set. On screen-off, SHOW_GESTURES is set to true so the lock appears on
        // the next screen-on or resume.
        screenStateHelper.register(new ScreenStateMonitor.ScreenStateListener() {
            @Override
            public void onScreenStateChanged(boolean screenOn) {
                // 亮屏时，手势密码已开启且需要显示手势时验证手势密码
                if (screenOn) {
                    // Both preferences default to false, so when nothing is stored the screen-on
                    // event changes nothing.
                    if ((Boolean) PreferenceUtils.getPreference("PERSISTENT_DATA",
                            PerManager.Key.SWITCH_GESTURES.toString(), false) &&
                            (Boolean) PreferenceUtils.getPreference("PERSISTENT_DATA",
                                    PerManager.Key.SHOW_GESTURES.toString(), false)) {
                        // The VIP form is hidden first so the two gate screens never overlap.
                        vipLoginLayout.setVisibility(View.GONE);
                        showVerifyGesture();
                    }
                } else if (getActivity() != null) {
                    // Written only while the fragment is still attached to an activity.
                    PreferenceUtils.putPreference("PERSISTENT_DATA",
                            PerManager.Key.SHOW_GESTURES.toString(), true);
                }
                Logger.d("TAG", "onScreenStateChange: "+screenOn);
            }
        });
        return rootView;
    }

    /**
     * 对数据做初始化
     */
    public void initViews() {
        // Returns early when detached, because the preference writes and view setup below need a
        // live activity.
        if (getActivity() == null) {
            return;
        }
        // Clears the IS_INVALID flag each time the views are set up.
        PreferenceUtils.putPreference("PERSISTENT_DATA",
                PerManager.Key.IS_INVALID.toString(), false);
        toolBar = rootView.findViewById(R.id.toolbar);
        toolBar.setTitle("统计");
        emptyView = rootView.findViewById(R.id.defaultEmptyView);
        webViewContainer = rootView.findViewById(R.id.rl_web_view);
        // Retry on the empty view asks for the tab list again and shows the web container in place
        // of the error view.
        emptyView.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadIncomeData();
                webViewContainer.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        });

        // 根据是否开启手势密码显示对应的验证手势密码或者VIP密码的界面
        showVipLogin();
    }

    public class JsBridge {

        public JsBridge(Context context) {

        }

        // Html  调用 Java 的方法
        @JavascriptInterface
        public void share(String params) {
            // Parses the page's JSON into a ShareBean, forces it to be shown, wraps it in a
            // WebViewMenuBean and passes that to MenuActivity as a JSON string under MENU_DATA.
            Intent intent = new Intent(getContext(), MenuActivity.class);
            WebViewMenuBean.ShareBean shareBean = GsonUtil.getGson().fromJson(params, WebViewMenuBean.ShareBean.class);
            shareBean.setShow(true);
            WebViewMenuBean webViewMenuBean = new WebViewMenuBean(shareBean);
            intent.putExtra("MENU_DATA", GsonUtil.getGson().toJson(webViewMenuBean));
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: find_vip_pwd starts the password recovery flow, and ll_input_vip
        // submits the typed VIP password.
        switch (v.getId()) {
            case R.id.find_vip_pwd:
                // Recovery needs author info, so it is tried only while a network is available;
                // otherwise a toast is shown.
                if (NetworkUtils2.isNetworkConnected(getActivity())) {
                    loadAuthorInfo();
                } else {
                    showToast(getString(R.string.network_unavailable));
                }
                break;
            case R.id.ll_input_vip:

                //隐藏软键盘
                AppInfoUtils.hideSoftInput(getActivity());
                // Replaces the confirm label with a spinning image and makes the button
                // unclickable so it cannot be submitted twice; resetSureButton undoes every change
                // on any result.
                sureText.setVisibility(View.GONE);
                loadingImage.setVisibility(View.VISIBLE);
                // Turns the image a full 360 degrees about its centre, taking 1000 ms per turn and
                // repeating up to 1000 times until resetSureButton clears it.
                RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(1000);
                rotateAnimation.setRepeatCount(1000);
                loadingImage.startAnimation(rotateAnimation);
                inputVipLayout.setClickable(false);
                EventTracker.trackEvent("ZJ_D02");
                // Sends the typed password on the io scheduler; results and errors are delivered
                // on the main thread because they update views.
                addDisposable(repository.submitUnbind(passwordEdit.getText().toString())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ApiResult>() {
                            @Override
                            public void accept(ApiResult apiResult) throws Exception {
                                // The button is reset before the detached check so its state is
                                // restored even when the fragment has left its activity.
                                resetSureButton();
                                vipLoginLayout.setVisibility(View.GONE);
                                if (getActivity() == null) {
                                    return;
                                }

                                // IS_LOGIN_VIP_PASSWORD marks that a VIP password was accepted
                                // before. If it is set, data loads at once. Otherwise the flag is
                                // stored and gesture setup opens with the skip option (mode 1).
                                if ((Boolean) PreferenceUtils.getPreference("PERSISTENT_DATA",
                                        PerManager.Key.IS_LOGIN_VIP_PASSWORD.toString(), false)) {
                                    loadIncomeData();
                                } else {
                                    // 表示用户输入过密码，在这里做 持久 的保存，执行输入手势设置，第一次登录
                                    PreferenceUtils.putPreference("PERSISTENT_DATA",
                                            PerManager.Key.IS_LOGIN_VIP_PASSWORD.toString(), true);
                                    setupGestureSetting(1);
                                }

                            }
                        }, new ApiErrorCallback() {
                            @Override
                            public void onNetError(ExceptionHandler.NetException netException) {
                                // The base class handles network errors; the button is then made
                                // usable again.
                                super.onNetError(netException);
                                resetSureButton();
                            }

                            @Override
                            public void onServerError(ServerException serverException) {
                                // The server's own message is shown as a toast after the button is
                                // restored.
                                resetSureButton();
                                showToast(serverException.getMessage());
                            }
                        }));
                break;

            default:
                break;
        }
    }


    /**
     * Reads the stored gesture into vipPassword first, because the showVerifyGesture calls below
     * build the checking view with it. Three checks then decide which gate to show and keep the
     * web page hidden behind it.
     */
    @Override
    public void onResume() {
        super.onResume();
        vipPassword = (String) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.PSW.toString(), "1235789");
        // 显示手势密码的情况下
        if (verifyGesturesLayout != null &&
                verifyGesturesLayout.getVisibility() == View.VISIBLE) {
            if (webViewLayout != null) {
                webViewLayout.setVisibility(View.GONE);
            }
            if ((Boolean) PreferenceUtils.getPreference("PERSISTENT_DATA",
                    PerManager.Key.SWITCH_GESTURES.toString(), false)) {
                // 错误次数重置为 0
                errorCount = 0;
                showVerifyGesture();
            } else {
                verifyGesturesLayout.setVisibility(View.GONE);
                showVipLogin();
            }
        }
        // 显示 VIP 密码的情况下
        if (vipLoginLayout != null &&
                vipLoginLayout.getVisibility() == View.VISIBLE) {
            if (webViewLayout != null) {
                webViewLayout.setVisibility(View.GONE);
            }
            if ((Boolean) PreferenceUtils.getPreference("PERSISTENT_DATA",
                    PerManager.Key.SWITCH_GESTURES.toString(), false)) {
                vipLoginLayout.setVisibility(View.GONE);
                errorCount = 0;
                showVerifyGesture();
            }
        }

        // SHOW_GESTURES is set after leaving the app or turning the screen off. Gestures then lock
        // the page again, or the VIP form does when gestures are off, so a resume after going to
        // the background always needs new verification.
        if ((Boolean) PreferenceUtils.getPreference("PERSISTENT_DATA",
                PerManager.Key.SHOW_GESTURES.toString(), false)) {
            if (webViewLayout != null) {
                webViewLayout.setVisibility(View.GONE);
            }

            if ((Boolean) PreferenceUtils.getPreference("PERSISTENT_DATA",
                    PerManager.Key.SWITCH_GESTURES.toString(), false)) {
                vipLoginLayout.setVisibility(View.GONE);
                showVerifyGesture();
            } else {
                showVipLogin();
            }

        }
    }


    /**
     * Stores true only when the app is not in the foreground. Moving to another screen of this app
     * therefore leaves SHOW_GESTURES false and does not lock the page again.
     */
    @Override
    public void onPause() {
        super.onPause();
        // 记录 应用 前后台的情况
        PreferenceUtils.putPreference("PERSISTENT_DATA",
                PerManager.Key.SHOW_GESTURES.toString(), !App.getInstance().isAppForeground());

    }

    /**
     * Writes the same flag again when stopped, so it matches the foreground state as it stands at
     * that point.
     */
    @Override
    public void onStop() {
        super.onStop();
        PreferenceUtils.putPreference("PERSISTENT_DATA",
                PerManager.Key.SHOW_GESTURES.toString(), !App.getInstance().isAppForeground());
    }


    /**
     * 找回 VIP 密码：获取作者信息后跳转到认证页面
     */
    private void loadAuthorInfo() {
        // Loads author info to decide which certification page to open. On any error it falls back
        // to the author JSON cached under ME_INFO; if that is missing or fails to parse,
        // authorInfo stays null and showCertPage does nothing.
        addDisposable(repository.getAuthorInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(authorInfo -> onAuthorInfoLoaded(authorInfo), new ApiErrorCallback() {
                    @Override
                    public void onError(Throwable throwable) {
                        AuthorInfo authorInfo = null;
                        try {
                            authorInfo = GsonUtil.getGson().fromJson((String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO",
                                    PerManager.Key.ME_INFO.toString(), ""), AuthorInfo.class);
                        } catch (Exception e) {
                        }
                        showCertPage(authorInfo);
                    }

                    @Override
                    public void onServerError(ServerException e) {
                        AuthorInfo authorInfo = null;
                        try {
                            authorInfo = GsonUtil.getGson().fromJson((String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO",
                                    PerManager.Key.ME_INFO.toString(), ""), AuthorInfo.class);
                        } catch (Exception e1) {

                        }
                        showCertPage(authorInfo);
                    }
                }));


    }

    /**
     * Opens phone certification when isbindmobile is 1, passing the mobile number and its prefix.
     * Any other value opens ID certification with the whole AuthorInfo. A null bean or a detached
     * fragment opens nothing.
     */
    private void showCertPage(AuthorInfo authorInfobean) {
        if (authorInfobean == null) {
            return;
        }

        // startActivity on a fragment needs it to be attached, hence the isAdded check.
        if (isAdded() && App.getAppContext() != null) {
            if (authorInfobean.getIsbindmobile() == 1) {
                Intent intent = new Intent(App.getAppContext(), CertTelActivity.class);
                intent.putExtra("TelEvent", 0);
                intent.putExtra("Mobile", authorInfobean.getMobile());
                intent.putExtra("telPre", authorInfobean.getTelPre());
                startActivity(intent);
            } else {
                Intent intent = new Intent(App.getAppContext(), CertIdActivity.class);
                intent.putExtra("IdEvent", 0);
                intent.putExtra("AuthorInfo", authorInfobean);
                startActivity(intent);
            }
        }
    }

    /**
     * 填入VIP密码后进入收入界面
     */
    private void loadIncomeData() {
        // Asks for the income tabs with argument 1. Success passes the response to
        // onIncomeDataLoaded, and failure shows a network error toast and the empty view with its
        // retry button. Every successful gate path ends here.
        addDisposable(RetrofitClient.getInstance().getAuthorAccountApi().getIncomeTabs(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(httpResponse -> onIncomeDataLoaded(httpResponse), new ErrorCallback() {
                    @Override
                    public void accept(@NonNull Throwable e) {
                        ToastHelper.showResToast(R.string.error_net);
                        webViewContainer.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }));
    }


    /**
     * Builds a new WebView for the given tab list. One entry loads that link with its text as
     * title. Two entries become two toolbar tabs, and the one marked "click" loads first. Any
     * other count sets up no tabs and loads nothing.
     */
    private void setupWebView(JSONArray linkList) {

        // 删除正在设置手势的面板
        if (gestureView != null) {
            // Clears the views inside the gesture view that the gate screens built.
            gestureView.removeAllViews();
        }
        // Records when WebView setup started; the page gets this value through getNativeTimes when
        // loading completes.
        statistics.setWebViewInit(new Date().getTime());
        // ToolBar控制头部以及更多功能
        webViewLayout = rootView.findViewById(R.id.fl_webview2);
        toolBar = rootView.findViewById(R.id.toolbar);
        webViewLayout.setVisibility(View.VISIBLE);
        progressBar = rootView.findViewById(R.id.pb_loading_income);
        statistics.setWebViewInit(new Date().getTime());
        // 新建 WebView
        if (webView != null) {
            webViewContainer.removeView(webView);
            webView.destroy();
        }
        webView = new WebView(getActivity());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        webViewContainer.addView(webView);
        // 传给 WebView 的公共参数
        extraParams = new HashMap<>();
        extraParams.put("platform", "android " + Build.VERSION.RELEASE);
        extraParams.put("d1", AppInfoUtils.getDeviceId(App.getAppContext()));
        extraParams.put("device", AppInfoUtils.getDeviceName());
        extraParams.put("version", AppInfoUtils.getVersionName(app.getApplicationContext()));
        extraParams.put("network", NetworkUtils2.getNetworkType(app));
        // 首次加载页面时附带的参数
        Map<String, String> map = new HashMap<>();
        map.put("setGest", "1");
        if (bookId != 0) {
            map.put("CBID", bookId + "");
        }
        // The right toolbar button opens the income data URL in a separate WebViewAuthActivity.
        toolBar.setRightText1Title("收入");
        toolBar.setRightText1OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WebViewAuthActivity.class);
                intent.putExtra("url", HttpTool.Url.NEW_INCOME_DATA.toString());
                startActivity(intent);
            }
        });

        // With one tab, both left tab labels are hidden and the tab's text becomes the toolbar
        // title.
        if (linkList.length() == 1) {
            toolBar.setTitle(linkList.optJSONObject(0).optString("text"));
            toolBar.setLeftTextOneVisible(View.GONE);
            toolBar.setLeftTextTwoVisible(View.GONE);
            loadUrl(linkList.optJSONObject(0).optString("link"), map);
        } else if (linkList.length() == 2) {
            toolBar.setTitleVisible(View.GONE);
            toolBar.setLeftTextOneStyle(linkList.optJSONObject(0).optString("text"),
                    linkList.optJSONObject(0).optBoolean("click"));
            toolBar.setLeftTextTwoStyle(linkList.optJSONObject(1).optString("text"), linkList
                    .optJSONObject(1).optBoolean("click"));
            toolBar.setLeftTextOneVisible(View.VISIBLE);
            toolBar.setLeftTextTwoVisible(View.VISIBLE);
            toolBar.setLeftTextOneClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isFastClick drops rapid repeat taps, so one tap cannot start two loads.
                    if (AppInfoUtils.isFastClick()) {
                        return;
                    }
                    // Tab switches send extraParams as the query, and the selected style moves to
                    // the tapped label.
                    loadUrl(linkList.optJSONObject(0).optString("link"),
                            extraParams);
                    toolBar.setLeftTextOneStyle(linkList.optJSONObject(0).optString("text"), true);
                    toolBar.setLeftTextTwoStyle(linkList.optJSONObject(1).optString("text"), false);
                }
            });
            toolBar.setLeftTextTwoClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppInfoUtils.isFastClick()) {
                        return;
                    }
                    loadUrl(linkList.optJSONObject(1).optString("link"),
                            extraParams);
                    toolBar.setLeftTextOneStyle(linkList.optJSONObject(0).optString("text"), false);
                    toolBar.setLeftTextTwoStyle(linkList.optJSONObject(1).optString("text"), true);
                }
            });

            // Opens the first tab when it is marked "click", and the second tab in every other
            // case.
            if (linkList.optJSONObject(0).optBoolean("click")) {
                loadUrl(linkList.optJSONObject(0).optString("link"), map);
            } else {
                loadUrl(linkList.optJSONObject(1).optString("link"), map);
            }
        }

        // 验证为空后的刷新
        emptyView.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadIncomeData();
                webViewContainer.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        });

        // Drives the progress bar and hands the timing bean to the page once a load completes.
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.setWebViewClient(new WebViewClient() {


            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                // Records when each page starts loading, overwriting the previous time.
                statistics.setUrlStartLoad(new Date().getTime());
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
            }

            // A load error swaps the web container for the empty view, whose retry button requests
            // the tab list again.
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // 无网络或者页面错误的情况
                webViewContainer.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs that don't start with the NEW_STATIC_DATA address, including null, open in
                // WebViewAuthActivity. Matching URLs go through loadUrl again so cookies and
                // typeTmp are applied. Returning true stops this WebView from navigating on its
                // own.
                if (url == null || !url.startsWith(HttpTool.Url.NEW_STATIC_DATA.toString())) {
                    Intent intent = new Intent(App.getAppContext(), WebViewAuthActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                } else {
                    loadUrl(url, null);
                }
                return true;
            }
        });

        //配置WebView
        configWebSettings();
    }


    /**
     * 手势密码已开启时验证手势密码，否则显示 VIP 密码输入界面
     */

    private void showVipLogin() {
        // The layout lookup happens before the detached check, so vipLoginLayout is non-null
        // afterwards even if the method returns early; onResume depends on that.
        vipLoginLayout = rootView.findViewById(R.id.fl_vip_login2);
        CustomToolBar toolBarLogin = rootView.findViewById(R.id.toolbar_login);
        toolBarLogin.setTitle("统计");
        if (getActivity() == null) {
            return;
        }

        // 手势密码打开的情况
        if ((Boolean) PreferenceUtils.getPreference("PERSISTENT_DATA",
                PerManager.Key.SWITCH_GESTURES.toString(), false)) {
            vipLoginLayout.setVisibility(View.GONE);
            showVerifyGesture();
        } else {
            // Binds the VIP form and starts with an empty field and an unclickable submit button;
            // afterTextChanged enables the button once text is entered.
            passwordEdit = rootView.findViewById(R.id.et_login_vip);
            inputVipLayout = rootView.findViewById(R.id.ll_input_vip);
            inputVipLayout.setOnClickListener(this);
            inputVipLayout.setClickable(false);
            loadingImage = rootView.findViewById(R.id.iv_vip_loading);
            sureText = rootView.findViewById(R.id.tv_vip_sure);
            vipLoginLayout.setVisibility(View.VISIBLE);
            passwordEdit.setText("");
            passwordEdit.addTextChangedListener(this);
            findPwdText = rootView.findViewById(R.id.find_vip_pwd);
            findPwdText.setOnClickListener(this);
        }
    }


    /**
     * 手势密码设置界面
     *
     * @param mode 为 1 时显示跳过
     */
    private void setupGestureSetting(final int mode) {

        // 头部信息
        setToolBar = rootView.findViewById(R.id.toolbar_for_set);
        // Shows the gesture setup screen. The first valid drawing is stored, and a second drawing
        // must match it before it is saved as PSW and gestures are enabled.
        setToolBar.setTitle("统计");

        // 手势设置的父布局
        setGesturesLayout = rootView.findViewById(R.id.fl_set_gestures2);
        setGesturesLayout.setVisibility(View.VISIBLE);

        //跳过卡片
        skipLayout = rootView.findViewById(R.id.ll_skip);
        // Only mode 1 shows the skip card; every other value hides it.
        if (mode == 1) {

            skipLayout.setVisibility(View.VISIBLE);
        } else {

            skipLayout.setVisibility(View.GONE);
        }

        // 指路
        lockIndicator = rootView.findViewById(R.id.lock_indicator_statistic);
        // 提示语
        tipText = rootView.findViewById(R.id.text_tip_statistic);
        // 手势容器
        gestureContainer = rootView.findViewById(R.id.gesture_container_statistic);

        // 移除旧的手势 view
        if (gestureView != null) {
            gestureView.removeAllViews();
        }

        // Builds the setup pattern view. The callback tracks whether this is the first drawing
        // through isSettingGesture and compares the second drawing with firstGesture.
        gestureView = new GestureContentView(
                getActivity(), false, "",
                new GestureDrawline.OnPatternListener() {

                    @Override
                    public void onPatternDrawn(String password) {
                        // 第一次设置手势且密码长度小于最小长度时，提示重新输入
                        if (!isValidGesture(password) && isSettingGesture) {
                            tipText.setText(Html.fromHtml("<font color='#FF7474'>最少链接4个点, 请重新输入</font>"));
                            gestureView.resetAfter(0);
                            return;
                        }
                        // A valid first drawing, for example "1235" (length 4), is stored as
                        // firstGesture and the user is asked to draw it again.
                        if (isValidGesture(password)) {
                            tipText.setText(getString(R.string.setup_gesture_pattern_again));
                        }

                        // 显示重置按钮
                        setToolBar.setRightText1Title(R.string.reset);
                        // 第一次设置手势密码
                        if (isSettingGesture) {
                            // 保存第一次的手势密码
                            firstGesture = password;
                            setGesturePath(password);
                            // Reset sets isSettingGesture back to true and clears the indicator,
                            // so the next drawing counts as a new first attempt.
                            setToolBar.setRightText1OnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    isSettingGesture = true;
                                    setGesturePath("");
                                    tipText.setText(getString(R.string.setup_gesture_pattern));
                                }
                            });
                            gestureView.resetAfter(0);

                            // 两次绘制一致，保存手势密码并加载数据
                        } else if (password.equals(firstGesture)) {
                            if (getActivity() == null) {
                                return;
                            }
                            // Written only while attached, because the detached check just above
                            // returns early otherwise.
                            PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.PSW.toString(), firstGesture);
                            PreferenceUtils.putPreference("PERSISTENT_DATA",
                                    PerManager.Key.SWITCH_GESTURES.toString(), true);
                            showToast("手势密码设置成功");
                            // 手动重置状态
                            gestureView.resetAfter(0);
                            setGesturesLayout.setVisibility(View.GONE);
                            setToolBar.setRightText1Title("");
                            loadIncomeData();
                        } else {
                            //控件闪烁与提示
                            tipText.setText(Html.fromHtml("<font color='#FF7474'>与上一次绘制不一致，请重新绘制</font>"));
                            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                            tipText.startAnimation(shake);
                            gestureView.resetAfter(1300);

                        }
                        // 之后进入确认阶段
                        isSettingGesture = false;
                    }

                    @Override
                    public void onVerifySuccess() {
                    }

                    @Override
                    public void onVerifyFailure() {
                    }
                });

        // Attaches the new pattern view to its container, and the indicator is cleared for a fresh
        // setup.
        gestureView.setParentView(gestureContainer);
        setGesturePath("");
        // 跳过设置手势密码
        skipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("ZJ_D03");
                setGesturesLayout.setVisibility(View.GONE);
                loadIncomeData();
            }
        });
    }

    /**
     * 显示手势密码
     */
    private void showVerifyGesture() {
        // 手势密码的布局
        verifyGesturesLayout = rootView.findViewById(R.id.fl_verify_gestures2);
        // Shows the gesture check screen. A matching pattern loads data, and five failures disable
        // gestures and send the user back to the VIP form.
        verifyGesturesLayout.setVisibility(View.VISIBLE);
        // 输入 VIP 密码的入口
        verifyStatisticsLayout = rootView.findViewById(R.id.ll_verify_statistics);
        // 手势提示语
        tipText = rootView.findViewById(R.id.tv_tip_verify_statistics);
        gestureContainer = rootView.findViewById(R.id.gesture_container_verify_statistics);

        // 移除旧的手势 view
        if (gestureView != null) {
            // Clears the views inside the earlier gesture view before a new one is built, so
            // repeated calls from onResume or screen-on don't stack patterns.
            gestureView.removeAllViews();
        }

        // Views are looked up first and the detached check comes after, so the layout is already
        // visible when this returns early.
        if (getActivity() == null) {
            return;
        }
        // 没有错误时隐藏提示
        if (errorCount == 0) {
            // The tip stays hidden until the first mistake; it keeps its space, so the layout
            // doesn't jump when it appears.
            tipText.setVisibility(View.INVISIBLE);
        }

        // Checks drawings against vipPassword. When this runs during onCreateView, vipPassword may
        // still be empty; onResume then reads PSW and, because this layout is visible, calls this
        // method again with the stored pattern.
        gestureView = new GestureContentView(getActivity(), true,
                vipPassword, new GestureDrawline.OnPatternListener() {
            @Override
            public void onPatternDrawn(String password) {

            }

            // 密码成功
            @Override
            public void onVerifySuccess() {
                // Success resets the error count, hides the lock and loads data.
                errorCount = 0;
                //手动重置状态
                gestureView.resetAfter(0);
                showToast("密码正确");
                verifyGesturesLayout.setVisibility(View.GONE);
                loadIncomeData();
            }

            // 密码错误
            @Override
            public void onVerifyFailure() {
                // Each failure adds to errorCount, and attempts 1 to 4 show how many remain. For
                // example, errorCount 3 shows 2 left. The fifth failure opens a dialog that cannot
                // be dismissed by cancelling.
                errorCount++;
                // 少于5次，则不进行重置操作
                if (5 - errorCount > 0) {
                    gestureView.resetAfter(1300);
                    tipText.setVisibility(View.VISIBLE);
                    tipText.setText(Html.fromHtml("<font color='#FF7474'>密码错误，还可以再输入" + (5 - errorCount) + "次</font>"));
                    Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                    tipText.startAnimation(shake);
                } else {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
                    builder.cancelable(false);
                    builder.title("手势密码已失效");
                    builder.content("请重新输入VIP密码");
                    builder.negativeText(R.string.sure);
                    builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Confirming turns gestures off and clears IS_LOGIN_VIP_PASSWORD. The
                            // next accepted VIP password therefore goes through gesture setup
                            // again.
                            if (getActivity() == null) {
                                return;
                            }

                            PreferenceUtils.putPreference("PERSISTENT_DATA",
                                    PerManager.Key.SWITCH_GESTURES.toString(), false);
                            PreferenceUtils.putPreference("PERSISTENT_DATA",
                                    PerManager.Key.IS_LOGIN_VIP_PASSWORD.toString(), false);
                            verifyGesturesLayout.setVisibility(View.GONE);
                            showVipLogin();
                        }
                    });
                    builder.show();
                }
            }
        });

        gestureView.setParentView(gestureContainer);

        // Opens the VIP password dialog as another way past the gesture check.
        verifyStatisticsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("ZJ_D07");
                showVipPasswordDialog();
            }
        });
    }

    /**
     * 校验密码
     */
    private boolean isValidGesture(String password) {
        // Null, empty, or shorter than VALID_GESTURES_LENGTH (4) fails; a length of 4 or more
        // passes.
        return !TextUtils.isEmpty(password) &&
                password.length() >= VALID_GESTURES_LENGTH;
    }


    /**
     * Ignores a null result or a detached fragment; otherwise opens the matching certification
     * page.
     */
    private void onAuthorInfoLoaded(AuthorInfo result) throws Exception {
        if (result == null || getActivity() == null) {
            return;
        }
        showCertPage(result);
    }

    /**
     * Serializes the results with Gson and parses them as a JSONArray. Results that are not a JSON
     * array throw, which reports the exception and shows the empty view with its retry button.
     */
    private void onIncomeDataLoaded(@NonNull HttpResponse response) throws Exception {
        try {
            JSONArray objectsArray = new JSONArray(GsonUtil.getGson().toJson(response.getResults()));
            setupWebView(objectsArray);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            webViewContainer.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Undoes the loading state from the submit click: label shown, spinner stopped and hidden,
     * button clickable. It needs the views bound by showVipLogin's password branch.
     */
    private void resetSureButton() {
        sureText.setText("确定");
        sureText.setVisibility(View.VISIBLE);
        loadingImage.clearAnimation();
        loadingImage.setVisibility(View.GONE);
        inputVipLayout.setClickable(true);
    }


    /**
     * 把公共参数和登录信息写入 WebView 的 cookie
     *
     * @param url 要加载的地址
     */
    private void syncCookies(String url) {
        //使用特定的CookieSyncManager.createInstance(context);
        if (android.os.Build.VERSION.SDK_INT < 21) {
            // Below API 21 the sync manager has to be created before CookieManager and the final
            // sync call are used.
            CookieSyncManager.createInstance(getActivity());
        }

        CookieManager cookieManager = CookieManager.getInstance();
        // 容许通信 cookie
        cookieManager.setAcceptCookie(true);

        // NEED_CLEAR_COOKIE defaults to true. The first sync therefore clears every cookie and
        // then stores false, so later syncs keep existing cookies until the flag is set again.
        boolean needClear = (boolean) PreferenceUtils.getPreference("PERSISTENT_DATA",
                PerManager.Key.NEED_CLEAR_COOKIE.toString(), true);
        // 是否需要清空 cookie
        if (needClear) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 移除 session cookie， 适合大于等于 5.0
                cookieManager.removeSessionCookies(null);
                // 清空 cookie
                cookieManager.removeAllCookies(null);
            } else {
                cookieManager.removeSessionCookie();
                cookieManager.removeAllCookie();
            }
            PreferenceUtils.putPreference("PERSISTENT_DATA",
                    PerManager.Key.NEED_CLEAR_COOKIE.toString(), false);
        }

        // The common API cookies are set on the host of the URL being loaded; if the parsed URI
        // has an empty host, the whole URL string is used.
        Map<String, String> commonCookies = BaseApi.getCookies();
        // 存储cookie的key-value值
        for (String key : commonCookies.keySet()) {
            Uri uri = Uri.parse(url);
            setCookie(cookieManager, uri != null && !MiscUtils.isEmptyOrNull(uri.getHost()) ? uri.getHost() : url,
                    key, commonCookies.get(key));
        }


        // Fixed app cookies and the user's login cookies are set on several domain patterns, so
        // pages on those domains get them whichever host was loaded.
        setCookie(cookieManager, ".jaltelio.com", "appid", "38");
        setCookie(cookieManager, ".jaltelio.com", "areaid", "1");
        setCookie(cookieManager, ".jaltelio.com", "useragent", "QDReaderAndroid");
        setCookie(cookieManager, ".jaltelio.com", "ywguid", UserInfo.getYwguid(app));
        setCookie(cookieManager, ".jaltelio.com", "ywkey", UserInfo.getYwkey(app));

        setCookie(cookieManager, ".ixlefen.com", "ywguid", UserInfo.getYwguid(app));
        setCookie(cookieManager, ".ixlefen.com", "ywkey", UserInfo.getYwkey(app));

        setCookie(cookieManager, ".tencent.com", "ywguid", UserInfo.getYwguid(app));
        setCookie(cookieManager, ".tencent.com", "ywkey", UserInfo.getYwkey(app));

        setCookie(cookieManager, ".qq.com", "ywguid", UserInfo.getYwguid(app));
        setCookie(cookieManager, ".qq.com", "ywkey", UserInfo.getYwkey(app));

        /* 同步cookie */
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Saves the cookie changes before the page request starts: flush on API 21 and later,
            // CookieSyncManager.sync on older releases.
            cookieManager.flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }


    }

    /**
     * Set cookie: first cleared, then written with the value
     *
     * @param cookieManager CookieManager
     * @param urlForSetting url or domain name the cookie is set for
     */
    private void setCookie(CookieManager cookieManager, String urlForSetting, String key,
                           String value) {
        // Each cookie is first written with an empty value and then written with its real value on
        // the same target.
        cookieManager.setCookie(urlForSetting, key + "=");
        cookieManager.setCookie(urlForSetting, key + "=" + value);
    }

    /**
     * Enables JavaScript, which the JsBridge and the getNativeTimes call need. It also turns on
     * DOM storage, blocks file and file-URL access, and allows mixed content in compatibility mode
     * from Lollipop on.
     */
    private void configWebSettings() {
        WebSettings settings = webView.getSettings();
        //设置javaScript交互
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setAllowFileAccess(false);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        webView.addJavascriptInterface(new JsBridge(getActivity()), "android");
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * 统一管理界面的网络请求
     */

    protected void addDisposable(Disposable disposable) {
        // Lazy creation lets requests be added before anything else has touched the composite.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * Shows progress below 100. At 100 it hides the bar and calls the page's getNativeTimes with
     * the statistics bean as a JSON argument.
     */
    class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
                webView.loadUrl("javascript:getNativeTimes(" + GsonUtil.getGson().toJson(statistics) + ")");
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }


        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    /**
     * 设置手势密码的 指路图
     *
     * @param password 手势路径
     */
    private void setGesturePath(String password) {
        // Draws the pattern string on the indicator; an empty string clears it.
        lockIndicator.setPath(password);
    }

    /**
     * After dispose, the CompositeDisposable disposes any disposable added later straight away, so
     * requests started after onDestroy never deliver results.
     */
    public void disposeRequests() {
        if (disposables != null) {
            disposables.dispose();
        }
    }

    /**
     * Syncs cookies, then adds the params and typeTmp=h5 to the query string. For example, "/a"
     * with {setGest=1} becomes "/a?setGest=1&typeTmp=h5", and "/a?x=1" continues with "&". HashMap
     * order is unspecified. The caller's map is changed, and extraParams, when set, is also sent
     * as headers.
     */
    public void loadUrl(String extUrl, Map<String, String> params) {
        syncCookies(extUrl);
        StringBuilder url = new StringBuilder(extUrl);

        if (params == null) {
            params = new HashMap<>();
            params.put("typeTmp", "h5");
        } else {
            params.put("typeTmp", "h5");
        }
        // Starts the query with "?" unless the URL already has one. The trailing "&" is removed at
        // the end, and with it the separator, had the map been empty.
        String appendStr = !url.toString().contains("?") ? "?" : "&";
        url.append(appendStr);
        for (String key : params.keySet()) {
            url.append(key).append('=').append(params.get(key)).append('&');
        }
        url.deleteCharAt(url.length() - 1);
        if (extraParams != null) {
            webView.loadUrl(url.toString(), extraParams);
        } else {
            webView.loadUrl(url.toString());
        }
    }


    public void showToast(String message) {
        ToastHelper.showToastWithDuration(message, 64);
    }

    /**
     * Takes a VIP password in a masked input dialog. Success hides the gesture check and loads
     * data but leaves errorCount and the gesture preferences unchanged; server errors show their
     * message.
     */
    private void showVipPasswordDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title("输入VIP管理密码");
        builder.inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        builder.positiveText(R.string.sure);
        builder.input(null, null, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog materialDialog, CharSequence password) {
                addDisposable(repository.submitUnbind(password.toString())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ApiResult>() {
                            @Override
                            public void accept(ApiResult apiResult) throws Exception {
                                verifyGesturesLayout.setVisibility(View.GONE);
                                loadIncomeData();
                            }
                        }, new ApiErrorCallback() {
                            @Override
                            public void onNetError(ExceptionHandler.NetException exception) {
                                super.onNetError(exception);
                            }

                            @Override
                            public void onServerError(ServerException e) {
                                showToast(e.getMessage());
                            }
                        }));
            }
        });
        builder.show();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }


    /**
     * A non-empty field shows the submit button at full opacity and makes it clickable. An empty
     * field dims it to 0.4 and disables it.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (!MiscUtils.isEmptyOrNull(passwordEdit.getText().toString())) {
            inputVipLayout.setAlpha((float) 1.0);
            inputVipLayout.setClickable(true);
        } else {
            inputVipLayout.setAlpha((float) 0.4);
            inputVipLayout.setClickable(false);
        }
    }

    /**
     * Clears every WebView cookie, stops the screen monitor and disposes pending requests. When
     * the activity is finishing, it also removes all views from its decor view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        CookieManager cookieManager = CookieManager.getInstance();
        // 容许通信 cookie
        cookieManager.setAcceptCookie(true);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 移除 session cookie， 适合大于等于 5.0
            cookieManager.removeSessionCookies(null);
            // 清空 cookie
            cookieManager.removeAllCookies(null);
        } else {
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
        }
        screenStateHelper.unregister();
        if (getActivity() != null && getActivity().isFinishing()) {
            ((ViewGroup) getActivity().getWindow().getDecorView()).removeAllViews();
        }
        disposeRequests();
    }

}
