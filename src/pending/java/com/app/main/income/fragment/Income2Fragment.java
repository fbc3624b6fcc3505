/*
 * Shows the author's statistics page in an embedded WebView, behind a VIP password gate and an
 * optional gesture pattern gate. initViews reads the persisted skip flag and either fetches the
 * page descriptor at once or shows a gate. Each gate ends in loadIncomeData, whose result goes
 * through handleIncomeResponse into loadWebPage, which builds a fresh WebView. loadUrl syncs
 * cookies and appends query parameters before every load. Preferences hold the shared state (skip
 * flag, gesture switch, stored pattern, pending book id), and onResume re-reads them to decide
 * which gate to show again. All Rx subscriptions go into one CompositeDisposable that onDestroy
 * disposes.
 */
package com.app.main.income.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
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
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.application.App;
import com.app.beans.me.AuthorInfo;
import com.app.beans.me.UserInfo;
import com.app.beans.web.WebStatisticsBean;
import com.app.beans.web.WebViewMenuBean;
import com.app.commponent.HttpTool;
import com.app.commponent.PerManager;
import com.app.activity.base.BaseWebViewActivity;
import com.app.main.base.activity.MenuActivity;
import com.app.main.base.fragment.BaseFragment;
import com.app.main.me.activity.CertIdActivity;
import com.app.main.me.activity.CertTelActivity;
import com.app.network.HttpResponse;
import com.app.network.ServerException;
import com.app.network.exception.ExceptionHandler;
import com.app.network.exception.ErrorCallback;
import com.app.network.exception.DefaultErrorHandler;
import com.app.report.ReportUtils;
import com.app.utils.KeyboardUtils;
import com.app.utils.NetworkUtils;
import com.app.utils.DensityUtils;
import com.app.utils.ScreenUtils;
import com.app.utils.ViewUtils;
import com.app.utils.ActivityActionListener;
import com.app.utils.StringUtils;
import com.app.utils.JsonUtils;
import com.app.view.EditTextForPassword;
import com.app.view.ScrollWebivew;
import com.app.view.base.CustomToolBar;
import com.app.view.ToastHelper;
import com.app.view.gestures.GestureContentView;
import com.app.view.gestures.GestureDrawline;
import com.app.view.gestures.LockIndicator;
import com.app.view.recyclerview.DefaultEmptyView;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.ixlefen.authorapp.R;

import repository.AuthorRepository;

import functions.ResultConsumer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.app.utils.prefs.PreferenceUtils;
import http.HttpClient;

import api.ApiClient;

import api.ApiResponse;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * One instance is the click listener for the VIP confirm button and the find-password link, and
 * the TextWatcher on the VIP password field, so the form's input and its actions are handled in
 * one place.
 */
public class Income2Fragment extends BaseFragment implements View.OnClickListener, TextWatcher {

    private View rootView;
    private CustomToolBar toolbar;
    private DefaultEmptyView emptyView;
    private App app;
    /**
     * Headers sent with every loadUrl call. This stays null until loadWebPage first builds it, and
     * until then loadUrl loads without headers.
     */
    private Map<String, String> extraHeaders;
    private RelativeLayout webViewContainer;
    /**
     * Timing record. It is filled in when the WebView is created and when a page starts, then
     * serialized into the page by ProgressChromeClient once loading reaches 100.
     */
    private WebStatisticsBean statistics;
    private EditTextForPassword vipPasswordInput;
    private LinearLayout vipInputLayout;
    private ImageView loadingIcon;
    private TextView sureText;
    private FrameLayout vipLoginLayout, setGesturesLayout, verifyGesturesLayout;
    private LinearLayout skipLayout, verifyLayout;
    /**
     * Screenshot listener. onResume starts it only when storage read permission is granted, and
     * onPause stops it.
     */
    private ActivityActionListener screenShotHelper;

    private TextView findPwdText;

    /**
     * True while gesture setup waits for the first pattern. Any accepted draw sets it false, and
     * the reset button sets it back to true.
     */
    private boolean firstDraw = true;
    /**
     * The pattern from the first setup step, which the confirming second draw must equal.
     */
    private String firstPattern = null;
    /**
     * Count of failed verification attempts; the fifth failure ends gesture verification. It is
     * reset to zero on success and whenever onResume rebuilds the verify view.
     */
    private int errorCount = 0;
    private LockIndicator lockIndicator;
    private FrameLayout gestureContainer, webContainer;
    private TextView tipText;
    /**
     * Stored pattern handed to the verifying GestureContentView. It stays empty until onResume
     * reads it from preferences, so a verify view built before that checks against the empty
     * string.
     */
    private String password = "";
    private GestureContentView gestureView;
    private CustomToolBar setToolbar;
    /**
     * A pending id used in loadWebPage is always cleared back to 0 there. onHiddenChanged reads
     * the preference into its own local variable rather than this field.
     */
    private long bid = 0L;
    private RelativeLayout rootLayout;
    /**
     * URL of the last finished page. A link to this same URL is loaded in place instead of opening
     * a new activity.
     */
    private String lastUrl = "";
    /**
     * Host of the statistics URL. syncCookies copies the HTTP client's cookies only to URLs on
     * this host.
     */
    private String pageHost;

    private ProgressBar loadingBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        app = (App) getActivity().getApplication();
        rootView = inflater.inflate(R.layout.activity_income2, null);
        try {
            // Created before initViews so that the login and author-info requests have a
            // repository to use.
            vipRepository = new AuthorRepository();
            toolbar = (CustomToolBar) rootView.findViewById(R.id.toolbar);
            statistics = new WebStatisticsBean();
            rootLayout = (RelativeLayout) rootView.findViewById(R.id.rl_income);

            // Adds the status bar height on top of the layout's own top padding so content starts
            // below the status bar. loadWebPage sets it to 0 for statistics pages, and
            // showVipLogin replaces it with the bare height.
            int statusBarHeight = ScreenUtils.getStatusBarHeight(getActivity());
            rootLayout.setPadding(rootLayout.getPaddingLeft(),
                    statusBarHeight + rootLayout.getPaddingTop(),
                    rootLayout.getPaddingRight(),
                    rootLayout.getPaddingBottom());
            initViews();

            // onShot passes the work to runOnUiThread, because the WebView must be driven from the
            // UI thread.
            screenShotHelper = new ActivityActionListener(getContext(), new ActivityActionListener.PermissionCallback() {
                @Override
                public void onShot(String url) {
                    Runnable runnable = () -> //runOnUiThread调用该runnable对象
                            notifyScreenShot();
                    getActivity().runOnUiThread(runnable);
                }

                private void notifyScreenShot() {
                    // 发送一条通知网页截屏了
                    if (webContainer != null && webContainer.getVisibility() == View.VISIBLE) {
                        webView.loadUrl("javascript:didTakeScreenShot()");
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Resets IS_INVALID, then wires the toolbar and the error view's retry. It picks the entry
     * path from IS_SKIP_VIP_PASSWORD: the value 1 loads the statistics page directly. Any other
     * value shows the VIP gate, including the default -1 when the preference is unset.
     */
    public void initViews() {
        Activity activity = getActivity();
        if (activity == null)
            return;
        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.IS_INVALID.toString(), false);

        toolbar = (CustomToolBar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("统计");

        emptyView = (DefaultEmptyView) rootView.findViewById(R.id.defaultEmptyView);
        webViewContainer = (RelativeLayout) rootView.findViewById(R.id.rl_web_view);
        // Retry requests the page descriptor again and shows the WebView area at once; a second
        // failure hides it again.
        emptyView.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadIncomeData();
                webViewContainer.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        });

        boolean needLogin = (int) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.IS_SKIP_VIP_PASSWORD.toString(), -1) == 1;
        if (needLogin) {
            loadIncomeData();
        } else {
            showVipLogin();
        }
    }


    /**
     * Requests the statistics page descriptor on the IO scheduler and handles it on the main
     * thread. On any error it shows a network toast and swaps the WebView area for the empty view,
     * whose retry calls this method again.
     */
    private void loadIncomeData() {
        addDisposable(ApiClient.getInstance().getIncomeApi().getStatisticsPage().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            handleIncomeResponse(response);
        }, new DefaultErrorHandler() {
            @Override
            public void accept(Throwable throwable) {
                ToastHelper.showResToast(R.string.error_net);
                if (webViewContainer != null && emptyView != null) {
                    webViewContainer.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }));
    }

    /**
     * The composite is created lazily. After disposeDisposables has run, an RxJava
     * CompositeDisposable stays disposed, so any subscription added later is disposed at once
     * rather than kept.
     */
    protected void addDisposable(Disposable d) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(d);
    }

    /**
     * Replaced on every loadWebPage call; the old instance is removed from its container and
     * destroyed first.
     */
    protected WebView webView;

    /**
     * Builds a new WebView for the url in the descriptor and configures the toolbar, headers and
     * clients for it. Any exception lands in the catch and shows the empty view, including a
     * non-numeric layout query parameter.
     */
    private void loadWebPage(JSONObject jb) {
        try {
            // Clears any gesture view left over from the gate screens before the page is shown.
            if (gestureView != null) {
                gestureView.removeAllViews();
            }

            webContainer = (FrameLayout) rootView.findViewById(R.id.fl_webview2);
            toolbar = (CustomToolBar) rootView.findViewById(R.id.toolbar);
            webContainer.setVisibility(View.VISIBLE);
            loadingBar = (ProgressBar) rootView.findViewById(R.id.pb_loading_income);
            // A missing url yields an empty string. Uri.parse then gives a null host, so pageHost
            // is null and syncCookies copies no client cookies.
            String url = jb.optString("url", "");
            Uri uri = Uri.parse(url);
            pageHost = uri.getHost();

            int rightButtonType = 0;
            int translucentMode = 0;
            // Both parameters must be present before either is parsed, and a non-integer value
            // throws into the catch. Example:
            // ...?authorAppTranslucentMode=1&authorAppLeftButtonType=4 gives 1 and 4, which hides
            // the toolbar. If either is absent, both stay 0 and the toolbar remains visible.
            if (uri.getQueryParameter("authorAppTranslucentMode") != null &&
                    uri.getQueryParameter("authorAppLeftButtonType") != null) {
                translucentMode = Integer.valueOf(uri.getQueryParameter("authorAppTranslucentMode"));
                rightButtonType = Integer.valueOf(uri.getQueryParameter("authorAppLeftButtonType"));
            }

            boolean isStatistics = false;
            // Only the exact value "1" counts; "true" or "01" leave isStatistics false.
            if (uri.getQueryParameter("isStatistics") != null) {
                isStatistics = uri.getQueryParameter("isStatistics").equals("1");
            }

            if (rightButtonType == 4 && translucentMode == 1) {
                toolbar.setVisibility(View.GONE);
            } else {
                toolbar.setVisibility(View.VISIBLE);
            }

            // 统计页面
            if (isStatistics) {
                // Removes the status bar offset added in onCreateView. The page receives that
                // height through forAndroidSafeTop in the user agent set by setupWebSettings.
                rootLayout.setPadding(rootLayout.getPaddingLeft(), 0,
                        rootLayout.getPaddingRight(), rootLayout.getPaddingBottom());
            }

            // Records when WebView creation began; ProgressChromeClient later sends this time to
            // the page.
            statistics.setWebViewInit(new Date().getTime());
            // Removes and destroys the previous WebView so that repeated loads do not stack views
            // in the container.
            if (webView != null) {
                webViewContainer.removeView(webView);
                webView.destroy();
            }
            webView = new ScrollWebivew(getActivity());
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(lp);
            // 加入整个webview的容器
            webViewContainer.addView(webView);
            // Settings are applied after the new view is attached and before loadUrl below makes
            // its first load.
            setupWebSettings();

            // Headers are rebuilt for each load from the current device, app version and network
            // type, so a network change between loads is reflected.
            extraHeaders = new HashMap<>();
            extraHeaders.put("platform", "android " + Build.VERSION.RELEASE);
            extraHeaders.put("d1", KeyboardUtils.getDeviceId());
            extraHeaders.put("device", KeyboardUtils.getDeviceModel());
            extraHeaders.put("version", KeyboardUtils.getVersionName(app.getApplicationContext()));
            extraHeaders.put("network", NetworkUtils.getNetworkType(app));

            // params gets CBID only if the bid field is non-zero at this point. The pending id
            // read below is appended to the URL itself instead.
            Map<String, String> params = new HashMap<>();
            if (bid != 0L) {
                params.put("CBID", "" + bid);
            }
            toolbar.setRightText1Title("收入");
            // The toolbar's right text opens the income data URL in a separate
            // BaseWebViewActivity.
            toolbar.setRightText1OnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
                    intent.putExtra("url", HttpTool.Url.NEW_INCOME_DATA.toString());
                    startActivity(intent);
                }
            });

            // A non-zero INCOME_BID is a one-shot request. It is appended as CBID, then both the
            // preference and the field are reset to 0, so the next load uses the plain url.
            // Example: a stored 42 turns url into url?CBID=42, or url&CBID=42 if it already has a
            // query.
            bid = (Long) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.INCOME_BID.toString(), 0L);
            if (bid != 0L) {
                Uri.Builder builder = Uri.parse(url).buildUpon();
                builder.appendQueryParameter("CBID", "" + bid);
                loadUrl(builder.toString(), params);
                PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", PerManager.Key.INCOME_BID.toString(), 0L);
                bid = 0L;
            } else {
                loadUrl(url, params);
            }

            // Registers the same retry handler as initViews; retry requests the descriptor again
            // rather than reloading the current URL.
            emptyView.setErrorClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadIncomeData();
                    webViewContainer.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
            });

            webView.setWebChromeClient(new ProgressChromeClient());
            webView.setWebViewClient(new WebViewClient() {

                // Any page error hides the WebView area and shows the empty view, whose retry
                // requests the descriptor again.
                @Override
                public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                    webViewContainer.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }

                // Decides for each link whether to open a new BaseWebViewActivity or load in
                // place. openNewPage defaults to true and becomes false only when the URL carries
                // openNewPage=false. Example: a link to ...?openNewPage=false, or a link equal to
                // lastUrl, loads here through loadUrl with no extra parameters; any other link
                // starts a new activity. When the fragment is not added nothing happens, yet the
                // URL is still reported as handled.
                @Override
                public boolean shouldOverrideUrlLoading(WebView v, String url) {
                    boolean openNewPage = true;
                    if (!StringUtils.isEmpty(url) && url.contains("openNewPage")) {
                        Uri uri = Uri.parse(url);
                        if (uri.getQueryParameter("openNewPage") != null &&
                                uri.getQueryParameter("openNewPage").equals("false")) {
                            openNewPage = false;
                        } else {
                            openNewPage = true;
                        }
                    }

                    if (isAdded()) {
                        if (!url.equals(lastUrl) && openNewPage) {
                            Intent intent = new Intent(App.getInstance(), BaseWebViewActivity.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        } else {
                            loadUrl(url, null);
                        }
                    }
                    // 返回true，自己处理url
                    return true;
                }

                // Remembering the finished URL lets shouldOverrideUrlLoading treat a repeat link
                // to the same page as an in-place reload.
                @Override
                public void onPageFinished(WebView webView, String s) {
                    lastUrl = s;
                }

                // Stores the start time of each page load in the timing record sent to the page at
                // completion.
                @Override
                public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                    statistics.setUrlStartLoad(new Date().getTime());
                }
            });

        } catch (Throwable thr) {
            // The catch handles setup failures the same way as a page error: it shows the empty
            // view instead of a blank WebView area.
            thr.printStackTrace();
            if (webViewContainer != null && emptyView != null) {
                webViewContainer.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The VIP confirm button swaps its label for a spinning icon and disables itself until
     * resetVipLoginButton runs in either outcome. The rotation lasts 1000 ms and repeats 1000
     * times, so it spins for about 1001 seconds unless cleared.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_input_vip:
                KeyboardUtils.hideKeyboard(getActivity());
                sureText.setVisibility(View.GONE);
                loadingIcon.setVisibility(View.VISIBLE);
                RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(1000);
                rotate.setRepeatCount(1000);
                loadingIcon.startAnimation(rotate);
                vipInputLayout.setClickable(false);
                ReportUtils.reportEvent("ZJ_D02");
                addDisposable(vipRepository.verifyVipPassword(vipPasswordInput.getText().toString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultConsumer<ApiResponse>() {
                    // On success, the first-ever login (IS_LOGIN_VIP_PASSWORD false) sets the flag
                    // and offers gesture setup with a skip option; later logins go straight to the
                    // page. The login layout is hidden before the activity check, so a detached
                    // fragment ends with no gate shown.
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        resetVipLoginButton();
                        vipLoginLayout.setVisibility(View.GONE);
                        if (getActivity() == null)
                            return;
                        boolean isSetup = (boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.IS_LOGIN_VIP_PASSWORD.toString(), false);
                        if (!isSetup) {
                            PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.IS_LOGIN_VIP_PASSWORD.toString(), true);
                            setupGestureSetting(1);
                        } else {
                            loadIncomeData();
                        }
                    }
                }, new ErrorCallback() {
                    // Shows the server's message and re-enables the form for another try.
                    @Override
                    public void onServerError(ServerException e) {
                        resetVipLoginButton();
                        showToast(e.getMessage());
                    }

                    // Keeps ErrorCallback's default network-error handling, then re-enables the
                    // form.
                    @Override
                    public void onNetError(ExceptionHandler.NetException netException) {
                        super.onNetError(netException);
                        resetVipLoginButton();
                    }
                }));
                break;
            case R.id.find_vip_pwd:
                // Connectivity is checked first because the find-password path starts with a
                // network fetch of author info.
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    checkAuthorInfo();
                } else {
                    showToast(getString(R.string.network_unavailable));
                }

                break;
        }
    }

    /**
     * Enables the confirm button only when the field has text, and dims it to 40% alpha otherwise.
     * showVipLogin clears the field, so the button starts disabled.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (!StringUtils.isEmpty(vipPasswordInput.getText().toString())) {
            vipInputLayout.setAlpha(1f);
            vipInputLayout.setClickable(true);
        } else {
            vipInputLayout.setAlpha(0.4f);
            vipInputLayout.setClickable(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * 获取作者信息(保障最新值)
     */
    private void checkAuthorInfo() {
        // On success, onAuthorInfo opens the verification screen. On either error path the cached
        // ME_INFO JSON is parsed instead. An empty or unparseable cache leaves info null, and
        // openCertActivity then does nothing.
        addDisposable(vipRepository.getAuthorInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onAuthorInfo, new ErrorCallback() {
            @Override
            public void onServerError(ServerException e) {
                AuthorInfo info = null;
                try {
                    String data = (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.ME_INFO.toString(), "");
                    info = JsonUtils.getInstance().fromJson(data, AuthorInfo.class);
                } catch (Exception e1) {
                }

                openCertActivity(info);
            }

            @Override
            public void onError(Throwable t) {
                AuthorInfo info = null;
                try {
                    String data = (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.ME_INFO.toString(), "");
                    info = JsonUtils.getInstance().fromJson(data, AuthorInfo.class);
                } catch (Exception e) {
                }
                openCertActivity(info);
            }
        }));
    }

    /**
     * 跳转到实名页面
     */
    private void onAuthorInfo(AuthorInfo info) throws Exception {
        // Drops a null result or a detached fragment before opening the verification screen.
        if (info == null)
            return;
        if (getActivity() == null)
            return;

        openCertActivity(info);
    }

    /**
     * An isbindmobile value of 1 goes to phone verification with the mobile number and its prefix.
     * Any other value goes to identity verification with the whole AuthorInfo. Nothing happens
     * when info is null, the fragment is not added, or the application instance is missing.
     */
    private void openCertActivity(AuthorInfo info) {
        if (info == null)
            return;
        if (isAdded()) {
            if (App.getInstance() == null)
                return;

            if (info.getIsbindmobile() == 1) {
                Intent intent = new Intent(App.getInstance(), CertTelActivity.class);
                intent.putExtra("TelEvent", 0);
                intent.putExtra("Mobile", info.getMobile());
                intent.putExtra("telPre", info.getTelPre());
                startActivity(intent);
            } else {
                Intent intent = new Intent(App.getInstance(), CertIdActivity.class);
                intent.putExtra("IdEvent", 0);
                intent.putExtra("AuthorInfo", info);
                startActivity(intent);
            }
        }

    }


    /**
     * Converts results to a JSON string with JsonUtils, then parses it as a JSONObject so
     * loadWebPage can read the url key with optString. If results is not a JSON object the parse
     * throws and the empty view is shown.
     */
    private void handleIncomeResponse(HttpResponse response) throws Exception {
        try {
            String data = JsonUtils.getInstance().toJson(response.getResults());
            JSONObject jb = new JSONObject(data);
            loadWebPage(jb);
        } catch (Exception e) {
            if (webViewContainer != null && emptyView != null) {
                webViewContainer.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Sets the top padding to the bare status bar height rather than adding it as onCreateView
     * does. When SWITCH_GESTURES is on, the password form stays hidden and gesture verification is
     * shown. Otherwise the password form is wired up, its field cleared and its confirm button
     * disabled until text is typed.
     */
    private void showVipLogin() {
        try {
            vipLoginLayout = (FrameLayout) rootView.findViewById(R.id.fl_vip_login2);
            rootLayout.setPadding(rootLayout.getPaddingLeft(),
                    ScreenUtils.getStatusBarHeight(App.getInstance()),
                    rootLayout.getPaddingRight(),
                    rootLayout.getPaddingBottom());
            CustomToolBar toolbarLogin = (CustomToolBar) rootView.findViewById(R.id.toolbar_login);
            toolbarLogin.setTitle("统计");

            Activity activity = getActivity();
            if (activity == null)
                return;

            boolean setGestures = (boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.SWITCH_GESTURES.toString(), false);
            if (setGestures) {
                vipLoginLayout.setVisibility(View.GONE);
                verifyGesture();
            } else {
                vipPasswordInput = (EditTextForPassword) rootView.findViewById(R.id.et_login_vip);
                vipInputLayout = (LinearLayout) rootView.findViewById(R.id.ll_input_vip);
                vipInputLayout.setOnClickListener(this);
                vipInputLayout.setClickable(false);
                loadingIcon = (ImageView) rootView.findViewById(R.id.iv_vip_loading);
                sureText = (TextView) rootView.findViewById(R.id.tv_vip_sure);
                vipLoginLayout.setVisibility(View.VISIBLE);

                vipPasswordInput.setText("");
                vipPasswordInput.addTextChangedListener(this);

                findPwdText = (TextView) rootView.findViewById(R.id.find_vip_pwd);
                findPwdText.setOnClickListener(this);
            }
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
    }

    /**
     * Shows the two-step gesture setup. An isSkip of 1 shows the skip link; the only caller here
     * passes 1.
     */
    private void setupGestureSetting(int isSkip) {
        try {
            setToolbar = (CustomToolBar) rootView.findViewById(R.id.toolbar_for_set);
            setToolbar.setTitle("统计");
            setGesturesLayout = (FrameLayout) rootView.findViewById(R.id.fl_set_gestures2);
            setGesturesLayout.setVisibility(View.VISIBLE);
            skipLayout = (LinearLayout) rootView.findViewById(R.id.ll_skip);
            if (isSkip == 1) {
                skipLayout.setVisibility(View.VISIBLE);
            } else {
                skipLayout.setVisibility(View.GONE);
            }

            lockIndicator = (LockIndicator) rootView.findViewById(R.id.lock_indicator_statistic);
            tipText = (TextView) rootView.findViewById(R.id.text_tip_statistic);
            gestureContainer = (FrameLayout) rootView.findViewById(R.id.gesture_container_statistic);

            if (gestureView != null) {
                gestureView.removeAllViews();
            }

            gestureView = new GestureContentView(getActivity(), false, "", new GestureDrawline.OnPatternListener() {
                // A first draw shorter than four characters is rejected and the canvas cleared.
                // firstDraw stays true, so the next draw is again treated as a first draw.
                @Override
                public void onPathDrawn(String path) {
                    if (!isValidGesture(path) && firstDraw) {
                        tipText.setText(Html.fromHtml("<font color='#FF7474'>最少链接4个点, 请重新输入</font>"));
                        gestureView.resetAfter(0L);
                    } else {
                        // Short paths on the second step skip the prompt update but still fall
                        // through to the comparison with firstPattern.
                        if (isValidGesture(path)) {
                            tipText.setText(getString(R.string.setup_gesture_pattern_again));
                        }

                        setToolbar.setRightText1Title(R.string.reset);

                        // The first accepted draw is stored as firstPattern and shown on the
                        // indicator. It also arms a reset button that restarts setup from the
                        // first draw.
                        if (firstDraw) {
                            firstPattern = path;
                            setGesturePath(path);
                            setToolbar.setRightText1OnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    firstDraw = true;
                                    setGesturePath("");
                                    tipText.setText(getString(R.string.setup_gesture_pattern));
                                }
                            });

                            gestureView.resetAfter(0L);
                        } else {
                            // A matching second draw saves the pattern as PSW, switches gestures
                            // on and loads the page. A mismatch shakes the tip and clears the
                            // canvas after 1300 ms. firstDraw stays false, so the user redraws the
                            // confirmation, not the first pattern.
                            if (path.equals(firstPattern)) {
                                if (getActivity() == null)
                                    return;
                                PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.PSW.toString(), firstPattern);
                                PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.SWITCH_GESTURES.toString(), true);
                                showToast("手势密码设置成功");
                                gestureView.resetAfter(0L);
                                setGesturesLayout.setVisibility(View.GONE);
                                setToolbar.setRightText1Title("");
                                loadIncomeData();
                            } else {
                                tipText.setText(Html.fromHtml("<font color='#FF7474'>与上一次绘制不一致，请重新绘制</font>"));
                                Animation shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                                tipText.startAnimation(shakeAnimation);
                                gestureView.resetAfter(1300L);
                            }
                        }

                        // Reached after every draw except a rejected first one.
                        firstDraw = false;
                    }
                }

                // Setup mode uses only onPathDrawn; both verify callbacks stay empty.
                @Override
                public void onVerifySuccess() {

                }

                @Override
                public void onVerifyFail() {

                }
            });

            // Attaches the pattern view to its container; setGesturePath("") below then clears the
            // indicator.
            gestureView.setParentView(gestureContainer);

            setGesturePath("");

            // Skipping reports an event and loads the page without storing a pattern, so
            // SWITCH_GESTURES keeps its previous value.
            skipLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReportUtils.reportEvent("ZJ_D03");
                    setGesturesLayout.setVisibility(View.GONE);
                    loadIncomeData();
                }
            });
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
    }

    /**
     * 验证手势密码
     */

    private void verifyGesture() {
        // The verify layout is looked up again on each call, and any previous gesture view is
        // cleared before a new one is built.
        try {
            verifyGesturesLayout = (FrameLayout) rootView.findViewById(R.id.fl_verify_gestures2);
            verifyGesturesLayout.setVisibility(View.VISIBLE);
            verifyLayout = (LinearLayout) rootView.findViewById(R.id.ll_verify_statistics);
            tipText = (TextView) rootView.findViewById(R.id.tv_tip_verify_statistics);
            gestureContainer = (FrameLayout) rootView.findViewById(R.id.gesture_container_verify_statistics);

            if (gestureView != null) {
                gestureView.removeAllViews();
            }

            Activity activity = getActivity();
            if (activity == null)
                return;

            // The error tip is hidden only at a clean start; after failures it keeps the last
            // message.
            if (errorCount == 0) {
                tipText.setVisibility(View.INVISIBLE);
            }

            // Builds the view in verify mode against password. The call made from onCreateView
            // still holds the initial empty string. onResume loads the stored pattern and, finding
            // the verify layout visible, rebuilds this view against that pattern.
            gestureView = new GestureContentView(getActivity(), true, password, new GestureDrawline.OnPatternListener() {
                @Override
                public void onPathDrawn(String path) {
                }

                @Override
                public void onVerifySuccess() {
                    // Success clears the failure count so that a later verification starts fresh.
                    errorCount = 0;
                    gestureView.resetAfter(0L);
                    showToast("密码正确");
                    verifyGesturesLayout.setVisibility(View.GONE);
                    loadIncomeData();
                }

                // Five attempts are allowed in all: after the first failure the tip says 4 remain,
                // and after the fourth it says 1. The fifth failure shows a non-cancelable dialog
                // that turns gestures off, clears IS_LOGIN_VIP_PASSWORD and returns to the
                // password form. The next successful password login therefore offers gesture setup
                // again.
                @Override
                public void onVerifyFail() {
                    errorCount += 1;
                    if (5 - errorCount > 0) {
                        gestureView.resetAfter(1300L);
                        tipText.setVisibility(View.VISIBLE);
                        tipText.setText(Html.fromHtml("<font color='#FF7474'>密码错误，还可以再输入" + (5 - errorCount) + "次</font>"));
                        Animation shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                        tipText.startAnimation(shakeAnimation);
                    } else {
                        try {
                            // The dialog is built only when isLoginRequired returns true; a
                            // RuntimeException while showing it is swallowed.
                            if (isLoginRequired()) {
                                new MaterialDialog.Builder(getActivity()).cancelable(false).title("手势密码已失效").content("请重新输入VIP密码").negativeText(R.string.sure).onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        if (getActivity() == null)
                                            return;
                                        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.SWITCH_GESTURES.toString(), false);

                                        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.IS_LOGIN_VIP_PASSWORD.toString(), false);
                                        verifyGesturesLayout.setVisibility(View.GONE);
                                        showVipLogin();

                                    }
                                }).show();
                            }
                        } catch (RuntimeException e) {
                        }


                    }
                }
            });

            gestureView.setParentView(gestureContainer);

            // Tapping the verify-screen link reports an event and offers the VIP password as an
            // alternative to the pattern.
            verifyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReportUtils.reportEvent("ZJ_D07");
                    showVipPasswordDialog();
                }
            });
        } catch (Throwable thr) {
            thr.printStackTrace();
        }

    }


    /**
     * 输入VIP管理密码弹窗，验证通过后加载统计页
     */
    private void showVipPasswordDialog() {
        // Shows a password dialog that hides the verify layout and loads the page on successful
        // verification. Unlike the login form, it leaves IS_LOGIN_VIP_PASSWORD and the gesture
        // settings untouched. Errors only show the server message or use the default network
        // handling.
        try {
            if (isLoginRequired()) {
                new MaterialDialog.Builder(getActivity()).title("输入VIP管理密码").s(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD).positiveText(R.string.sure).q(null, null, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        addDisposable(vipRepository.verifyVipPassword(input.toString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultConsumer<ApiResponse>() {
                            @Override
                            public void accept(ApiResponse response) throws Exception {
                                verifyGesturesLayout.setVisibility(View.GONE);
                                loadIncomeData();
                            }
                        }, new ErrorCallback() {
                            @Override
                            public void onServerError(ServerException e) {
                                showToast(e.getMessage());

                            }

                            @Override
                            public void onNetError(ExceptionHandler.NetException netException) {
                                super.onNetError(netException);
                            }
                        }));
                    }
                }).show();
            }
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
    }

    /**
     * Each load that reaches 100 triggers the call. In-place navigations therefore send the bean
     * again, carrying the newer urlStartLoad time.
     */
    class ProgressChromeClient extends WebChromeClient {

        /**
         * Serializes the timing record with JsonUtils and passes it as the argument to the page's
         * getNativeTimes function.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                webView.loadUrl("javascript:getNativeTimes(" + JsonUtils.getInstance().toJson(statistics) + ")");
            }
        }

        /**
         * 接收网页标题
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    /**
     * Undoes the loading state set by the confirm click. Errors, such as views not yet looked up,
     * are only logged.
     */
    private void resetVipLoginButton() {
        try {
            sureText.setText("确定");
            sureText.setVisibility(View.VISIBLE);
            loadingIcon.clearAnimation();
            loadingIcon.setVisibility(View.GONE);
            vipInputLayout.setClickable(true);
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
    }

    /**
     * Runs before every load. NEED_CLEAR_COOKIE defaults to true, so the first sync after it is
     * set wipes all cookies once and records false. The HTTP client's cookies are copied only when
     * the target host equals pageHost, ignoring case: with pageHost "a.example", a link to
     * "A.example" gets them and one to "b.example" does not. The account cookies are then set on
     * the fixed domains for every URL, and flush persists them.
     */
    private void syncCookies(String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        boolean mustNewCookie = (boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.NEED_CLEAR_COOKIE.toString(), true);
        if (mustNewCookie) {
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookies(null);
            PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.NEED_CLEAR_COOKIE.toString(), false);
        }
        Map<String, String> cookies = HttpClient.getCookies();
        Uri uri = Uri.parse(url);
        String host = uri != null ? uri.getHost() : null;
        if (!StringUtils.isEmpty(host) && host.equalsIgnoreCase(pageHost)) {
            Iterator<String> it = cookies.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                String value = cookies.get(key);
                setCookie(cookieManager, host, key, value);
            }
        }
        setCookie(cookieManager, ".reader.example", "appid", "YOUR_APP_ID");
        setCookie(cookieManager, ".reader.example", "areaid", "1");
        setCookie(cookieManager, ".reader.example", "useragent", "ExampleReaderAndroid");
        setCookie(cookieManager, ".reader.example", "ywguid", UserInfo.getYwguid(app));
        setCookie(cookieManager, ".reader.example", "ywkey", UserInfo.getYwkey(app));
        setCookie(cookieManager, ".author.example", "ywguid", UserInfo.getYwguid(app));
        setCookie(cookieManager, ".author.example", "ywkey", UserInfo.getYwkey(app));
        setCookie(cookieManager, ".group.example", "ywguid", UserInfo.getYwguid(app));
        setCookie(cookieManager, ".group.example", "ywkey", UserInfo.getYwkey(app));
        setCookie(cookieManager, ".qq.com", "ywguid", UserInfo.getYwguid(app));
        setCookie(cookieManager, ".qq.com", "ywkey", UserInfo.getYwkey(app));

        cookieManager.flush();
    }

    /**
     * Writes key= with an empty value, then key=value, for the given domain. A null value is
     * written as the text "null" by string concatenation.
     */
    private void setCookie(CookieManager cookieManager, String source, String key, String value) {
        cookieManager.setCookie(source, key + "=");
        cookieManager.setCookie(source, key + "=" + value);
    }

    /**
     * Registers JsShareBridge under the name "android" for page scripts. The user agent is
     * rebuilt: any ;darkMode is removed, the app marker and version are appended, and ;darkMode is
     * added back only in dark mode. Toggling the theme between loads therefore leaves no stale
     * flag. The status bar height, converted by DensityUtils.px2dp, is appended as
     * forAndroidSafeTop unless that marker is already present, in which case the string is left
     * unchanged.
     */
    private void setupWebSettings() {
        webView.setBackgroundColor(getResources().getColor(R.color.gray_1));
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);// 设置支持缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAllowFileAccess(true);// 设置启用或禁用 WebView 中的文件系统访问
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webView.addJavascriptInterface(new JsShareBridge(getActivity()), "android");
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setDomStorageEnabled(true);// 启用或禁用 DOM 存储 API
        // 不使用缓存
        webSettings.setCacheMode(2);
        // 适配黑夜模式
        String ua = webSettings.getUserAgentString().replace(";darkMode", "");
        ua += " exampleAuthorApp/" + KeyboardUtils.getVersionName(getContext()) + (ViewUtils.isDarkMode() ? ";darkMode" : "");
        int statusHeight = ScreenUtils.getStatusBarHeight(getActivity());
        int realpxHeight = DensityUtils.px2dp(statusHeight);
        if (ua.contains(";forAndroidSafeTop=")) {
            ua = ua.replace(";forAndroidSafeTop=" + realpxHeight, ";forAndroidSafeTop=" + realpxHeight);
        } else {
            ua += ";forAndroidSafeTop=" + realpxHeight;
        }
        webSettings.setUserAgent(ua);
        // https 页面按兼容模式加载 http 资源
        webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    public void loadUrl(String url, Map<String, String> extra) {
        //WebView调用loadUrl同步Cookie
        syncCookies(url);

        StringBuilder content = new StringBuilder(url);
        if (extra != null) {
            if (!url.contains("?")) {
                content.append('?');
            } else {
                content.append('&');
            }
            for (String key : extra.keySet()) {
                content.append(key).append('=').append(extra.get(key)).append('&');
            }
            content.deleteCharAt(content.length() - 1);
        }
        // Headers are sent only once loadWebPage has built them.
        if (extraHeaders != null) {
            webView.loadUrl(content.toString(), extraHeaders);

        } else {
            webView.loadUrl(content.toString());

        }
    }

    /**
     * When the fragment is shown again with a pending INCOME_BID, requests the descriptor so
     * loadWebPage can append the id and clear it. If the page is visible, it is told through
     * webViewWillDisappear or webViewDidAppear.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        long bid = (long) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.INCOME_BID.toString(), 0L);
        if (hidden == false && bid != 0L) {
            loadIncomeData();
        }
        if (webContainer != null && webContainer.getVisibility() == View.VISIBLE && webView != null) {
            if (hidden) {
                webView.loadUrl("javascript:webViewWillDisappear()");
            } else {
                webView.loadUrl("javascript:webViewDidAppear()");
            }
        }
    }

    /**
     * Exposed to page scripts under the name android by setupWebSettings.
     */
    public class JsShareBridge {
        Context context;

        public JsShareBridge(Context context) {
            this.context = context;
        }

        /**
         * Parses the JSON share description into a ShareBean and forces it shown. It wraps it in a
         * WebViewMenuBean and passes it to MenuActivity as JSON under MENU_DATA.
         */
        @JavascriptInterface
        public void share(String shareContent) {
            Intent intent = new Intent(getContext(), MenuActivity.class);
            WebViewMenuBean.ShareBean menuBean = JsonUtils.getInstance().fromJson(shareContent, WebViewMenuBean.ShareBean.class);
            menuBean.setShow(true);
            WebViewMenuBean webViewMenuBean = new WebViewMenuBean(menuBean);
            intent.putExtra("MENU_DATA", JsonUtils.getInstance().toJson(webViewMenuBean));
            startActivity(intent);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Stops screenshot listening while paused; onResume starts it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (screenShotHelper != null) {
            screenShotHelper.stopListen();
        }
    }

    /**
     * Re-evaluates the gate each time the fragment resumes, reading IS_SKIP_VIP_PASSWORD again.
     * Without skip, the stored pattern is loaded, with a fixed fallback when none is saved. A
     * visible verify screen is rebuilt with a fresh count, or swapped for the password form if
     * gestures were turned off meanwhile. A visible password form is swapped for verification if
     * gestures were turned on. With skip, any visible gate is hidden and the page loaded.
     */
    @Override
    public void onResume() {
        super.onResume();
        boolean skipVerify = (int) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.IS_SKIP_VIP_PASSWORD.toString(), -1) == 1;
        if (skipVerify == false) {
            password = (String) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.PSW.toString(), "1235789");

            if (verifyGesturesLayout != null && verifyGesturesLayout.getVisibility() == View.VISIBLE) {
                if (webContainer != null) {
                    webContainer.setVisibility(View.GONE);
                }

                boolean isSet = (boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.SWITCH_GESTURES.toString(), false);
                if (isSet) {
                    errorCount = 0;
                    verifyGesture();
                } else {
                    verifyGesturesLayout.setVisibility(View.GONE);
                    showVipLogin();
                }


            }

            if (vipLoginLayout != null && vipLoginLayout.getVisibility() == View.VISIBLE) {

                if (webContainer != null) {
                    webContainer.setVisibility(View.GONE);
                }

                boolean isSet = (boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.SWITCH_GESTURES.toString(), false);
                if (isSet) {
                    vipLoginLayout.setVisibility(View.GONE);
                    errorCount = 0;
                    verifyGesture();
                }
            }

            // SHOW_GESTURES hides the page. With gestures on, verification is shown only if the
            // password form was ever looked up, since vipLoginLayout is set only in showVipLogin.
            boolean showGesture = (boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.SHOW_GESTURES.toString(), false);
            if (showGesture) {
                if (webContainer != null) {
                    webContainer.setVisibility(View.GONE);
                }

                boolean isSet = (boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.SWITCH_GESTURES.toString(), false);
                if (isSet) {
                    if (vipLoginLayout != null) {
                        vipLoginLayout.setVisibility(View.GONE);
                        verifyGesture();
                    }
                } else {
                    showVipLogin();
                }
            }

        } else {
            if (vipLoginLayout != null && vipLoginLayout.getVisibility() == View.VISIBLE) {
                vipLoginLayout.setVisibility(View.GONE);
                loadIncomeData();

            }

            if (verifyGesturesLayout != null && verifyGesturesLayout.getVisibility() == View.VISIBLE) {
                verifyGesturesLayout.setVisibility(View.GONE);
                loadIncomeData();

            }
        }
        // Screenshot listening starts only when READ_EXTERNAL_STORAGE is already granted; this
        // fragment does not request the permission.
        int grant = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (grant == PackageManager.PERMISSION_GRANTED) {
            screenShotHelper.startListen();
        }
    }

    /**
     * Clears all WebView cookies, so a later WebView depends on syncCookies to restore them. It
     * removes every view from the activity's decor view. Finally it disposes pending requests so
     * their callbacks no longer reach this fragment's views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 退出时清除Cookie
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookies(null);
        cookieManager.removeAllCookies(null);
        ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
        decorView.removeAllViews();
        disposeDisposables();
    }

    /**
     * Reads the field into a local before the null check and dispose; the field keeps referring to
     * the disposed composite.
     */
    public void disposeDisposables() {
        CompositeDisposable d = disposables;
        if (d != null) {
            d.dispose();
        }
    }


    /**
     * Created in onCreateView; used for VIP password verification and for fetching author info.
     */
    AuthorRepository vipRepository;
    protected CompositeDisposable disposables;


    /**
     * Requires a non-empty path of at least four characters: "0125" passes, while "012" and null
     * fail.
     */
    private boolean isValidGesture(String path) {
        return !TextUtils.isEmpty(path) && path.length() >= 4;
    }

    /**
     * Returns true only when isActivityUnavailable() returns false. If that call throws it returns
     * false, so callers then show no dialog.
     */
    private boolean isLoginRequired() {
        boolean isLogin = false;
        try {
            isLogin = isActivityUnavailable();
        } catch (Exception e) {
            return false;
        }
        return !isLogin;
    }

    public void showToast(String msg) {
        ToastHelper.showCenterToast(msg);
    }

    /**
     * Shows the path on the setup indicator. lockIndicator is set only in setupGestureSetting, so
     * this works only after that method has run.
     */
    private void setGesturePath(String path) {
        lockIndicator.setPath(path);
    }


}
