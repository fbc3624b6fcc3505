/*
 * Shows a web page inside the app and lets page script drive native features. loadPage syncs login
 * cookies before each load and registers the "android" script bridge and device headers only for
 * hosts that isCookieHost accepts. Bridge calls reconfigure the toolbar, open native screens, or
 * start photo capture and gallery picks. Those results return through onActivityResult, get
 * cropped or compressed, are uploaded by uploadImage, and are reported to the page function saved
 * in callbackMethod. WebClient decides per link whether it loads in place or goes to
 * handleUrlAction, which opens activities or other apps, and EventBus events reach the page as
 * javascript: calls.
 */
package com.app.activity.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.activity.CaringCardActivity;
import com.app.activity.WebViewAuthActivity;
import com.app.activity.common.InputModalPageActivity;
import com.app.activity.me.SetTelLandingActivity;
import com.app.activity.me.homepage.UserHomePageActivity;
import com.app.activity.message.envelope.EnvelopeSendActivity;
import com.app.activity.preview.PhotoBrowseActivity;
import com.app.activity.web.DesignCoverWebViewActivity;
import com.app.activity.web.PaymentWebViewActivity;
import com.app.activity.web.WebMenuRewardThankActivity;
import com.app.application.App;
import com.app.author.modelpage.activity.SendVPActivity;
import com.app.beans.discover.QuoteArticleBean;
import com.app.beans.event.EventBusType;
import com.app.beans.me.UserInfo;
import com.app.beans.web.WebHeaderBean;
import com.app.beans.web.WebStatisticsBean;
import com.app.beans.web.WebViewMenuBean;
import com.app.beans.web.WebViewToolBarBean;
import com.app.commponent.HttpTool;
import com.app.commponent.PerManager;
import com.app.main.discover.presenter.DiscoverPresenter;
import com.app.main.discover.networkbean.DiscoverDataBean;
import com.app.main.discover.networkbean.CommentRequest;
import com.app.main.discover.util.DiscoverUtil;
import com.app.report.EventTracker;
import com.app.utils.AppInfoUtils;
import com.app.utils.DrawableUtils;
import com.app.utils.GsonUtil;
import com.app.utils.ImageUtils;
import com.app.utils.JumpHelper;
import com.app.utils.Logger;
import com.app.utils.MiscUtils;
import com.app.utils.NetworkUtils2;
import com.app.utils.ShareUtil;
import com.app.utils.UrlConfig;
import com.app.utils.WebVideoChooser;
import com.app.utils.WindowUtils;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.ScrollWebivew;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.app.view.recyclerview.DefaultEmptyView;
import com.bumptech.glide.Glide;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.yalantis.ucrop.util.IdentityCropHelper;
import com.ixlefen.authorapp.R;
import com.ixlefen.pay.core.utils.AppContext;
import com.zhihu.matisse.Matisse;

import app.camera.helper.ImageCaptureHelper;
import app.calendar.DialogUtil;
import app.login.params.ApiResponse;
import app.login.params.BaseApi;
import app.login.params.RequestCallback;
import app.write.request.ChapterApi;
import app.camera.util.CameraLauncher;
import com.app.utils.ScreenUtils;
import app.discover.presenter.DiscoverRelayPresenter;
import com.app.utils.StatusBarUtils;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import top.zibin.luban.OnRenameListener;

/**
 * Reachable through the router path "/writer/web". The router's injector in this package fills
 * routeUrl, while onCreate reads the same "url" extra into url itself.
 */
@Route(path = "/writer/web")
public class BaseWebViewActivity extends ActivityBase {

    /**
     * Created in onCreate only when a url was given, and set to null in onDestroy. The upload and
     * download callbacks check it for null before posting back to the page.
     */
    protected ScrollWebivew webView;
    private ProgressBar progressBar;
    protected CustomToolBar toolBar;
    private Context context;
    private RelativeLayout webContainer;
    private DefaultEmptyView emptyView;
    private View shadowView;
    /**
     * Pending callback of the multi-file chooser (request code 1). A new request first answers the
     * old one with null, and onActivityResult clears it after delivering a value.
     */
    private ValueCallback<Uri[]> fileCallbackArray;
    /**
     * Same contract for the single-file chooser, paired with request code 2.
     */
    private ValueCallback<Uri> fileCallback;
    /**
     * Filled by initRequestHeaders. loadPage sends it only on GET loads of hosts accepted by
     * isOwnPage, and never with a POST.
     */
    public Map<String, String> requestHeaders = new HashMap<>();
    /**
     * Read from the intent and consulted by handleUrlAction. An http(s) link opens the payment
     * activity only when this contains "payment" and the link is on the pay host.
     */
    public String targetPage = "";
    public boolean canNewPage = true;//是否可以新开窗口
    /**
     * Set by the page through the pageNoPush bridge method and reset by each onPageFinished, so it
     * holds only until the current load completes.
     */
    public boolean pageNoPush = false;
    /**
     * Start URL from the intent. The error view's retry and a menu "refresh" without its own url
     * load it, and shouldOverrideUrlLoading compares links against it.
     */
    protected String url = "";
    /**
     * When non-empty it wins over the document title in onReceivedTitle.
     */
    private String title = "";
    /**
     * When non-empty, every loadPage call, including retries and menu refreshes, posts these bytes
     * instead of doing a GET, so the request headers are not sent.
     */
    private String postParams = "";
    /**
     * Every download the page starts goes to a confirmation dialog. Only the URL is used, and it
     * is handed to another app through ACTION_VIEW.
     */
    DownloadListener downloadListener = (url, userAgent, contentDisposition, mimetype,
                                         contentLength) -> showDownloadConfirm(url, userAgent, contentDisposition, mimetype, contentLength);
    /**
     * Reset to an empty bean on every onPageStarted and replaced by initToolBar with the page's
     * config. The setup methods dereference it, so it must be non-null before setupTopLeftButton
     * runs.
     */
    private WebViewToolBarBean toolBarBean;
    /**
     * Parsed in initMenu and serialized into the MenuActivity intent when the more button is
     * tapped.
     */
    private WebViewMenuBean menuBean;
    /**
     * True from onPageFinished until the next onPageStarted. Link interception opens new
     * activities only while it is true, so redirects during a load stay in this WebView.
     */
    private boolean pageFinished = false;
    /**
     * Holds native timestamps (WebView creation and the latest load start) that the page reads
     * back as JSON through getNativeTimes.
     */
    private WebStatisticsBean statisticsBean;
    /**
     * Device id and app version, built once in onCreate and returned to the page as JSON by
     * getAppHeader.
     */
    private WebHeaderBean headerBean;
    /**
     * Target file for the other-identification camera capture. takeOtherIdentification sets it
     * before starting the camera, getGalleryImageOfOthers also sets it, and the code 8 result
     * compresses this file.
     */
    private String imagePath = "";
    //页面异步上传图片后回调方法
    private String callbackMethod = "";
    private String cameraPhotoPath;
    private Uri cameraUri;
    /*
     * 是否需要进入专辑详情
     */
    private boolean needEnterDetail = false;
    /**
     * Package-private so the router's injector class in this package can assign it.
     */
    @Autowired
    String routeUrl;

    /**
     * Reads the launch extras and binds the views. Only when a url is present does it build the
     * WebView, start loading and apply the header options carried in the URL's query.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_web_view);

        this.context = this;
        // EventBus throws on a second registration of the same subscriber, so registration is
        // guarded; events arrive in onEventMainThread.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        this.url = getIntent().getStringExtra("url");
        this.targetPage = getIntent().getStringExtra("targetPage");
        this.title = getIntent().getStringExtra("title");
        this.postParams = getIntent().getStringExtra("postParams");
        // Defaults to true when the launcher did not set it.
        this.canNewPage = getIntent().getBooleanExtra("canNewPage", true);
        needEnterDetail = getIntent().getBooleanExtra("IS_NEED_ENTER_DETAIL", false);

        statisticsBean = new WebStatisticsBean();
        headerBean = new WebHeaderBean(AppInfoUtils.getDeviceId(this.context),
                AppInfoUtils.getVersionName(mApp.getApplicationContext()));

        toolBar = findViewById(R.id.toolbar);
        emptyView = findViewById(R.id.defaultEmptyView);
        shadowView = findViewById(R.id.v_bar_shadow);
        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        webContainer = (RelativeLayout) findViewById(R.id.rl_web_view);

        // With no url there is nothing to load: the back button just finishes, the error view is
        // hidden, and webView stays null, which onBackPressed and onDestroy both check.
        if (MiscUtils.isEmptyOrNull(url)) {
            toolBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
            toolBar.setBackButtonOnClickListener(this::onCloseClicked);

            emptyView.setVisibility(View.GONE);
            return;
        }

        if (!MiscUtils.isEmptyOrNull(title)) {
            toolBar.setTitle(title);
        }

        // Recorded before the WebView exists; onPageStarted later adds the start time of each load
        // to the same bean.
        statisticsBean.setWebViewInit(new Date().getTime());

        // Built in code instead of the layout; initWebView adds it to webContainer, configures it
        // and starts the first load.
        webView = new ScrollWebivew(this);
        initWebView(savedInstanceState);

        if (url != null) {
            Uri uri = Uri.parse(url);
            // Both query parameters must be present, and Integer.valueOf throws
            // NumberFormatException on non-numeric values. Example:
            // ?authorAppTranslucentMode=2&authorAppLeftButtonType=2 gives a transparent header
            // with a white close icon that fades to white while scrolling.
            if (uri.getQueryParameter("authorAppTranslucentMode") != null && uri.getQueryParameter("authorAppLeftButtonType") != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                translucentMode = Integer.valueOf(uri.getQueryParameter("authorAppTranslucentMode"));
                leftButtonType = Integer.valueOf(uri.getQueryParameter("authorAppLeftButtonType"));
                applyTranslucentStatusBar();//app层处理透明标题栏
            }
        }
    }

    /**
     * 0 keeps the normal toolbar. Any other value puts white icons over the page, and 2 also makes
     * the scroll callback fade the toolbar in.
     */
    private int translucentMode;
    /**
     * 2 selects the close icon; any other value selects the back arrow.
     */
    private int leftButtonType;
    /**
     * Lays the toolbar, error view and web container over the status-bar area so the page fills
     * the screen. The toolbar's top padding grows by the status-bar height to keep its buttons
     * below the status bar.
     */
    private void applyTranslucentStatusBar() {
        //设置沉浸式
        WindowUtils.setStatusBarTranslucent(this);
        toolBar.setPadding(toolBar.getPaddingLeft(), toolBar.getPaddingTop() + WindowUtils.getStatusBarHeight(this), toolBar.getPaddingRight(), toolBar.getPaddingBottom());
        shadowView.setVisibility(View.INVISIBLE);
        //内容区上边没有间距
        RelativeLayout.LayoutParams refreshLayoutparams = (RelativeLayout.LayoutParams) (emptyView.getLayoutParams());
        refreshLayoutparams.setMargins(0, 0, 0, 0);
        // Without removing BELOW, the views would still sit under the toolbar even with zero
        // margins.
        refreshLayoutparams.removeRule(RelativeLayout.BELOW);
        emptyView.setLayoutParams(refreshLayoutparams);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) (webContainer.getLayoutParams());
        layoutParams.setMargins(0, 0, 0, 0);
        layoutParams.removeRule(RelativeLayout.BELOW);
        webContainer.setLayoutParams(layoutParams);

        // Starts fully transparent; setToolbarAlpha raises the opacity later in mode 2.
        toolBar.setBackgroundColor(getResources().getColor(com.zhihu.matisse.R.color.transparency));

        // In non-zero modes a white tinted icon plus shadow keeps the button visible over the page
        // content.
        if (translucentMode != 0) {
            Drawable closeDrawble = DrawableUtils.getTintedDrawable(context, leftButtonType == 2 ? R.drawable.ic_close_vert : R.drawable.ic_arrow_back, R.color.white);
            toolBar.setLeftButtonIcon(closeDrawble);
            toolBar.applyLeftButtonShadow();
        } else {
            toolBar.setLeftButtonIcon(leftButtonType == 2 ? R.drawable.ic_close_vert : R.drawable.ic_arrow_back);
        }
    }

    private void setToolbarAlpha(int alpha) {
        // alpha runs from 0 (transparent) to 255 (opaque white). The divider shadow shows only at
        // 255, and the title, left button and third right icon follow the same alpha.
        if (alpha == 255) {
            shadowView.setVisibility(View.VISIBLE);
        } else {
            shadowView.setVisibility(View.INVISIBLE);
        }
        toolBar.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
        toolBar.setTitleTransparent(alpha);
        toolBar.setLeftButtonStyle(alpha, leftButtonType);
        toolBar.setRightButton3IconTransparent(alpha);
    }

    /**
     * 处理activity返回结果
     * @param requestCode
     * @param data
     */
    private void handleActivityResultCode(int requestCode, Intent data) {
        // Reached only for RESULT_OK results. Code 3 is MenuActivity (share and more menu):
        // "refresh" reloads the returned url or, without one, the start url; "delete" treats the
        // returned "url" extra as a JS function name and calls it with no arguments.
        if(requestCode == 3) {//菜单页返回的结果
            String action = data.getStringExtra("action");
            switch (action){
                case "refresh":
                    String uriStr = url;
                    if(!MiscUtils.isEmptyOrNull(data.getStringExtra("url"))){
                        uriStr = data.getStringExtra("url");
                    }
                    loadPage(uriStr);
                    break;
                case "delete":
                    if(!MiscUtils.isEmptyOrNull(data.getStringExtra("url"))){
                        webView.loadUrl("javascript:"+data.getStringExtra("url")+"()");
                    }
                    break;
                default:
                    break;
            }

        }else if(requestCode == 4){
            // Codes 4 and 5 carry a captured identity-card image path. The code doubles as the
            // compression type, sending 4 to the front folder and 5 to the back folder, with the
            // "type" extra as the upload parameter.
            if (data != null) {
                String attr = data.getStringExtra("type");
                String path = data.getStringExtra("image_path");
                compressAndUploadImage(path, 4, attr);
            }
        }else if(requestCode == 5){
            if (data != null) {
                String attr = data.getStringExtra("type");
                String path = data.getStringExtra("image_path");
                compressAndUploadImage(path, 5, attr);
            }
        }else if(requestCode == 6){
            // Codes 6 and 7 are gallery picks for the card front and back. The picked image goes
            // to the crop screen with crop types 11 and 22, and the crop result is handled under
            // code 69.
            if (data != null) {
                final Uri resultUri = data.getData();
                String jumpCode = IdentityCropHelper.FROM_WEB;

                if(resultUri != null){//从画廊获取图片后裁剪
                    // A fresh path under before_compress/front/ for the cropped output.
                    String imagePath = ImageUtils.createImagePath(this, "before_compress/front/");
                    IdentityCropHelper.startCrop(this, resultUri, new File(imagePath), 11, jumpCode);
                }
            }
        }else if(requestCode == 7){
            if (data != null) {
                final Uri resultUri = data.getData();
                String jumpCode = IdentityCropHelper.FROM_WEB;

                if(resultUri != null){//从画廊获取图片后裁剪
                    String imagePath = ImageUtils.createImagePath(this, "before_compress/back/");
                    IdentityCropHelper.startCrop(this, resultUri, new File(imagePath), 22, jumpCode);
                }
            }
        }else{
            // Codes 69, 8, 9 and 16 are handled there; anything else is ignored.
            handleOtherActivityResult(requestCode, data);
        }
    }

    /**
     * 处理其余activity返回的结果：拍照、从画廊获取图片、裁剪后结果
     * @param requestCode
     * @param intent
     */
    private void handleOtherActivityResult(int requestCode, Intent intent) {
        // Code 69 is the crop result. mType (11, 22 or 33, default 11) chooses the
        // compressed-output folder, and when no "image_path_gallary" extra comes back, the crop
        // helper's last output path is used instead.
        if(requestCode == 69){
            if (intent != null) {
                int mType = intent.getIntExtra("mType", 11);
                String attr = intent.getStringExtra("type");
                String path = intent.getStringExtra("image_path_gallary");
                if(path == null){
                    path = IdentityCropHelper.lastOutputPath;
                }
                compressAndUploadImage(path, mType, attr);
            }
        }else if(requestCode == 8){//拍照返回
            // Uses the imagePath set by takeOtherIdentification with type 10, the other-identity
            // folder, and reads the upload parameter from ImageCaptureHelper.photoPath. The intent
            // is not read, so a null intent is fine here.
            compressAndUploadImage(imagePath, 10, ImageCaptureHelper.photoPath);
        }else if(requestCode == 9){
            if (intent == null) {
                return;
            }
            final Uri uri = intent.getData();
            String jumpCode = IdentityCropHelper.FROM_WEB;
            if (uri != null) {
                String otherIdentityCardImagBack = ImageUtils.createImagePath(this, "before_compress/otherIdentity/");
                IdentityCropHelper.startCrop(this, uri, new File(otherIdentityCardImagBack), 33, jumpCode);
            }
        }else if(requestCode == 16) {//观点发布页返回的结果
            String callBack = intent.getStringExtra("call_back");
            String jsparams = intent.getStringExtra("all_origin_params");
            // Code 16 comes from the viewpoint publishing screen and from the type 3 comment
            // input. The original page parameters are JSON-quoted so the page function receives
            // them as one string argument.
            if(!TextUtils.isEmpty(callBack)){
                webView.loadUrl("javascript:"+callBack+"("+JSONObject.quote(jsparams)+")");
            }
        }
    }

    /*
     * 压缩图片，压缩成功后上传
     */
    private void compressAndUploadImage(String imagePath, int type, String param) {
        // A null path ends here silently, and the page gets no callback. Type picks the output
        // folder: 4 or 11 front, 5 or 22 back, 10 or 33 other identity; any other type leaves the
        // target directory as an empty string.
        if (imagePath == null) {
            return;
        }
        String after_compress_identity_image_path = "";
        if (type == 4 || type == 11) {
            after_compress_identity_image_path = ImageUtils.getPhotoDirPath(App.getAppContext(), "after_compress/front/");
        } else if (type == 5 || type == 22) {
            after_compress_identity_image_path = ImageUtils.getPhotoDirPath(App.getAppContext(), "after_compress/back/");
        } else if (type == 10 || type == 33) {
            after_compress_identity_image_path = ImageUtils.getPhotoDirPath(App.getAppContext(), "after_compress/otherIdentity/");
        }

        Luban.Builder compressBuilder = Luban.with(BaseWebViewActivity.this);
        compressBuilder.load(imagePath);
        // Luban measures this threshold in KB, so images of about 1000 KB or less are not
        // recompressed.
        compressBuilder.ignoreBy(1000);
        compressBuilder.setTargetDir(after_compress_identity_image_path);
        // Keeps the source file name, so compressing the same source again writes to the same name
        // in the target folder.
        compressBuilder.setRenameListener(new OnRenameListener() {
            @Override
            public String rename(String filePath) {
                return new File(filePath).getName();
            }
        });

        // onSuccess is the only path to uploadImage. A compression error is logged and reported to
        // the crash service, and the page hears nothing.
        compressBuilder.setCompressListener(new OnCompressListener() {
            @Override
            public void onError(Throwable e) {
                Log.i("BaseWebViewActivity", "压缩失败：" + e.getMessage());
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }

            @Override
            public void onStart() {
                // new File(imagePath).length() is 0 when the file does not exist.
                Log.i("BaseWebViewActivity", "准备开始压缩，文件路径：" + imagePath + "目前文件大小：" + new File(imagePath).length());
            }

            @Override
            public void onSuccess(File file) {
                //压缩完成
                uploadImage(file, param);
            }
        });
        compressBuilder.launch();
    }

    /**
     * Wires scrolling, settings, clients and headers, starts the first load, and restores the
     * saved page callback.
     */
    private void initWebView(Bundle savedInstanceState) {
        // 滑动监听
        webView.setOnScrollChangedCallback(new ScrollWebivew.OnScrollChangedCallback() {
            @Override
            public void onScrollChanged2(int l, int t, int oldL, int oldT) {
                // Scroll fading runs only in translucent mode 2. Between offsets 100 and 355 the
                // alpha is t - 100, e.g. t = 228 gives 128. A jump past either end snaps to 0 or
                // 255, so fast flings still end fully transparent or opaque.
                if(translucentMode != 2) return;
                if (100 <= t && t <= 355) {
                    setToolbarAlpha(t - 100);
                } else if (t < 100 && oldT > 100) {
                    setToolbarAlpha(0);
                } else if (t > 355 && oldT < 355) {
                    setToolbarAlpha(255);
                }
                // Crossing offset 227, about midway through the 100 to 355 fade, flips the
                // status-bar style once per crossing. On API 19 to 22 the vendor dark-mode setters
                // are tried, and when neither applies the status-bar alpha is set to 0 or 255
                // instead.
                if (t < 227 && oldT >= 227) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        StatusBarUtils.setDarkMode(BaseWebViewActivity.this);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        boolean mask = WindowUtils.setMiuiStatusBarDarkMode(BaseWebViewActivity.this, false);
                        mask |= WindowUtils.setMeizuStatusBarDarkMode(BaseWebViewActivity.this, false);
                        if (!mask) {
                            WindowUtils.setStatusBarAlpha(BaseWebViewActivity.this, 0);
                        }
                    }
                } else if (t > 227 && oldT <= 227) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        StatusBarUtils.setLightMode(BaseWebViewActivity.this);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        boolean mask = WindowUtils.setMiuiStatusBarDarkMode(BaseWebViewActivity.this, true);
                        mask |= WindowUtils.setMeizuStatusBarDarkMode(BaseWebViewActivity.this, true);
                        if (!mask) {
                            WindowUtils.setStatusBarAlpha(BaseWebViewActivity.this, 255);
                        }
                    }
                }
            }
        });

        // Fills webContainer so the error view can replace it with a visibility swap.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        webContainer.addView(webView);

        // Settings and the bridge are set up before loadPage so the first request already carries
        // the custom user agent.
        configureWebSettings();

        webView.setWebChromeClient(new ChromeClient());
        webView.setWebViewClient(new WebClient());
        webView.setDownloadListener(downloadListener);

        //设置请求头
        initRequestHeaders();

        // initRequestHeaders must run before this, because loadPage sends requestHeaders for app
        // hosts.
        loadPage(url);

        // Retry reloads the start url, not the URL that failed, and reverses the visibility swap
        // done in onReceivedError.
        emptyView.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage(url);
                webContainer.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        });
        //h5回调参数
        if(savedInstanceState != null && TextUtils.isEmpty(callbackMethod)) {
            // Only a callback not yet set in this instance is taken from the saved state.
            callbackMethod = savedInstanceState.getString("CALL_BACK_METHOD");
        }

    }

    /**
     * 设置右边图标式按钮及对应的点击监听事件。
     */
    private void setupTopRightIcons() {

        // Only the first two configured icons are used: index 0 drives right button 1 and index 1
        // drives right button 2. Only content "1" sets an icon (history); other contents still get
        // the click handler but no icon. With no configured icons, the integral page and the
        // cover-design page get fixed buttons.
        if (toolBarBean.getTopRightButtonIcon() != null && toolBarBean.getTopRightButtonIcon().size() > 0) {

            for (int i = 0; i < toolBarBean.getTopRightButtonIcon().size(); i++) {
                final WebViewToolBarBean.TopRightButtonIconBean rightBean = toolBarBean.getTopRightButtonIcon().get(i);

                if (i == 0) {
                    switch (rightBean.getContent()) {
                        case "1":
                            toolBar.setRightButton1Icon(R.drawable.ic_history_vert);
                            break;
                    }

                    toolBar.setRightButton1OnClickListener(v -> onTopRightIcon1Clicked(rightBean, v));
                } else if (i == 1) {
                    switch (rightBean.getContent()) {
                        case "1":
                            toolBar.setRightButton2Icon(R.drawable.ic_history_vert);
                            break;
                    }

                    toolBar.setRightButton2OnClickListener(v -> onTopRightIcon2Clicked(rightBean, v));
                }
            }
        } else if (HttpTool.Url.INTEGRAL_HTML.toString().equals(url)) {
            toolBar.setRightButton2Icon(R.drawable.ic_property_vert);
            toolBar.setRightButton2OnClickListener(v -> onIntegralRecordClicked(v));
        } else {
            // Cover-design pages hide the divider shadow and show a help button.
            if (url.contains("/autocover/create")) {
                shadowView.setVisibility(View.INVISIBLE);
                toolBar.setRightButton2Icon(R.drawable.ic_help);
                toolBar.setRightButton2OnClickListener(v -> onHelpClicked(v));
            }
        }
    }

    /**
     * 设置左上角按钮及对应的点击监听事件。
     */
    private void setupTopLeftButton() {
        // First link of a chain: this sets the left button and calls setupTopRightTexts, which
        // calls setupTopRightIcons, so one call refreshes the whole toolbar from toolBarBean. Left
        // type 1 means close and any other value means back. In translucent mode the style is set
        // with alpha 0 and style 2 or 1 instead of an icon.
        if (toolBarBean.getTopLeftButton() != null) {
            if (translucentMode != 0) {
                toolBar.setLeftButtonStyle(0, toolBarBean.getTopLeftButton().getType() == 1 ? 2 : 1);
            } else {
                toolBar.setLeftButtonIcon(toolBarBean.getTopLeftButton().getType() == 1 ? R.drawable.ic_close_vert : R.drawable.ic_arrow_back);
            }
            toolBar.setBackButtonOnClickListener(v -> onTopLeftButtonClicked(v));
        } else {
            if (translucentMode != 0) {
                toolBar.setLeftButtonStyle(0, 1);
            } else {
                if (HttpTool.Url.ACTIVITY_CENTER.toString().equals(url)) {
                    toolBar.setLeftButtonIcon(R.drawable.ic_close_vert);
                } else {
                    toolBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
                }
            }
            toolBar.setBackButtonOnClickListener(v -> onBackButtonClicked(v));
        }
        setupTopRightTexts();
    }

    /**
     * 设置右边2个文字式按钮及对应的点击监听事件。
     */
    private void setupTopRightTexts() {
        // Texts are assigned in reverse: the first configured text goes to right text 2 and the
        // second to right text 1; further entries are ignored.
        if (toolBarBean.getTopRightButtonContent() != null && toolBarBean.getTopRightButtonContent().size() > 0) {
            for (int i = 0; i < toolBarBean.getTopRightButtonContent().size(); i++) {
                final WebViewToolBarBean.TopRightButtonContentBean rightBean = toolBarBean.getTopRightButtonContent().get(i);

                if (i == 0) {
                    toolBar.setRightText2Title(rightBean.getContent());
                    toolBar.setRightText2OnClickListener(v -> onTopRightText2Clicked(rightBean, v));
                } else if (i == 1) {
                    toolBar.setRightText1Title(rightBean.getContent());
                    toolBar.setRightText1OnClickListener(v -> onTopRightText1Clicked(rightBean, v));

                }
            }
        } else {
            //去除之前的配置
            toolBar.setRightText1Title("");
            toolBar.setRightText1OnClickListener(null);

            toolBar.setRightText2Title("");
            toolBar.setRightText2OnClickListener(null);

            // The income-data page gets a fixed labour-income button only when the page configured
            // no texts.
            if (HttpTool.Url.NEW_INCOME_DATA.toString().equals(url)) {
                toolBar.setRightText2Title("劳务收入");
                toolBar.setRightText2OnClickListener(v -> onIncomeLabourClicked(v));
            }
        }
        setupTopRightIcons();
    }

    /**
     * Tracks the click, then opens the cover-design introduction in a new instance of this
     * activity.
     */
    private void onHelpClicked(View view) {
        EventTracker.trackClick("ZJ_C63");

        Intent intent = new Intent(context, BaseWebViewActivity.class);
        intent.putExtra("url", HttpTool.Url.DESIGN_COVER_INTRO.toString());
        startActivity(intent);
    }

    private void onIntegralRecordClicked(View v) {
        Intent intent = new Intent(context, BaseWebViewActivity.class);
        intent.putExtra("url", HttpTool.Url.INTEGRAL_RECORD.toString());
        startActivity(intent);
    }

    private void onIncomeLabourClicked(View view) {
        Intent intent = new Intent(context, WebViewAuthActivity.class);
        intent.putExtra("url", HttpTool.Url.INCOME_LABOUR.toString());
        startActivity(intent);
    }

    /**
     * Only url is used; on confirm the system chooses an app for ACTION_VIEW on it. startActivity
     * throws ActivityNotFoundException when no installed app can view the URL.
     */
    private void showDownloadConfirm(final String url, String userAgent, String contentDisposition, String mimeTYpe,
                                     long contentLength) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.content("确定要下载吗？");
        builder.positiveText(R.string.sure);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                Intent in = new Intent();
                in.setAction("android.intent.action.VIEW");
                in.setData(Uri.parse(url));

                startActivity(in);
            }
        });
        builder.negativeText(R.string.cancel);
        builder.show();
    }

    /**
     * All five toolbar handlers share this shape: send the optional tracking event, then route the
     * configured action through handleUrlAction, where an empty action closes the activity.
     */
    private void onTopRightIcon1Clicked(WebViewToolBarBean.TopRightButtonIconBean rightBean, View view) {
        if (!MiscUtils.isEmptyOrNull(rightBean.getEventId())) {
            EventTracker.trackClick(rightBean.getEventId());
        }

        handleUrlAction(rightBean.getAction());
    }

    private void onTopRightIcon2Clicked(WebViewToolBarBean.TopRightButtonIconBean rightBean, View view) {
        if (!MiscUtils.isEmptyOrNull(rightBean.getEventId())) {
            EventTracker.trackClick(rightBean.getEventId());
        }

        handleUrlAction(rightBean.getAction());
    }

    /**
     * Reads toolBarBean when tapped, so it follows the latest initToolBar config.
     */
    private void onTopLeftButtonClicked(View view) {
        if (!MiscUtils.isEmptyOrNull(toolBarBean.getTopLeftButton().getEventId())) {
            EventTracker.trackClick(toolBarBean.getTopLeftButton().getEventId());
        }

        handleUrlAction(toolBarBean.getTopLeftButton().getAction());
    }

    private void onTopRightText1Clicked(WebViewToolBarBean.TopRightButtonContentBean rightBean, View view) {
        if (!MiscUtils.isEmptyOrNull(rightBean.getEventId())) {
            EventTracker.trackClick(rightBean.getEventId());
        }

        handleUrlAction(rightBean.getAction());
    }

    private void onTopRightText2Clicked(WebViewToolBarBean.TopRightButtonContentBean rightBean, View view) {
        if (!MiscUtils.isEmptyOrNull(rightBean.getEventId())) {
            EventTracker.trackClick(rightBean.getEventId());
        }

        handleUrlAction(rightBean.getAction());
    }

    private void onBackButtonClicked(View view) {
        onBackPressed();
    }

    private void onCloseClicked(View view) {
        finish();
    }

    private void handleUrlAction(String url) {
        if (MiscUtils.isEmptyOrNull(url)) {
            finish();
            return;
        }

        Uri tmpVar = Uri.parse(url);

        String tmpScheme = tmpVar.getScheme();

        if(url.contains("authorapp://page/goback")){
            onBackPressed();
        }else if(url.contains("authorapp://page/close")){
            finish();
        } else if (url.contains("/autocover/create")) {//封面设计
            webView.reload();
            Intent intent = new Intent(context, DesignCoverWebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("CLOSE_ALL_WEB_PAGE", true);
            context.startActivity(intent);
        } else if (url.startsWith("authorapp")) {
            JumpHelper helper = new JumpHelper(context);
            helper.setUrl(url);
            helper.jump();
        } else if (url.startsWith("javascript")) {
            webView.loadUrl(url);
        } else if (url.toLowerCase().contains("gotosend")) {
            Intent jumpIntent = new Intent(context, EnvelopeSendActivity.class);
            startActivity(jumpIntent);
        } else {
            if (tmpScheme.equalsIgnoreCase("http") || tmpScheme.equalsIgnoreCase("https")) {
                Intent tmpIntent = new Intent();
                // Example: on a screen launched with targetPage "payment", a link on the pay host
                // opens PaymentWebViewActivity; the same link from a screen without that
                // targetPage opens a plain BaseWebViewActivity.
                if (!MiscUtils.isEmptyOrNull(targetPage) && targetPage.contains("payment") && url.contains("pay.author-site.example")) {
                    tmpIntent.setClass(context, PaymentWebViewActivity.class);
                } else {
                    tmpIntent.setClass(context, BaseWebViewActivity.class);
                }
                tmpIntent.putExtra("url", url);
                startActivity(tmpIntent);
            } else {
                Intent tmpIntent = new Intent("android.intent.action.VIEW");
                tmpIntent.addCategory("android.intent.category.DEFAULT");
                tmpIntent.addCategory("android.intent.category.BROWSABLE");
                tmpIntent.setData(tmpVar);
                // MATCH_DEFAULT_ONLY keeps only activities that accept the DEFAULT category added
                // above; with an empty list the link is dropped without feedback.
                PackageManager tmpManager = this.getPackageManager();
                List list = tmpManager.queryIntentActivities(tmpIntent, PackageManager.MATCH_DEFAULT_ONLY);
                if (list.size() > 0)
                    startActivity(tmpIntent);
            }
        }
    }

    /**
     * Feeds progress, title, window-close and file-chooser requests from the page into the
     * activity.
     */
    protected class ChromeClient extends WebChromeClient {
        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            finish();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides and the page's webViewShareButton function is called with
            // "android".
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
                view.loadUrl("javascript:webViewShareButton('android')");
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView webView, String titleContent) {
            super.onReceivedTitle(webView, titleContent);
            // In translucent mode the title starts fully transparent; only mode 2's scroll handler
            // raises it again.
            toolBar.setTitle(MiscUtils.isEmptyOrNull(title) ? titleContent : title);//没有传入title才设置title
            if (translucentMode != 0) toolBar.setTitleTransparent(0);
        }

        @SuppressLint("NewApi")
        @Override
        public boolean onShowFileChooser(WebView webView, com.tencent.smtt.sdk.ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            if (WebVideoChooser.getInstance().onShowFileChooser(webView, filePathCallback, BaseWebViewActivity.this, fileChooserParams))
            {
                return true;
            }

            if (fileCallbackArray != null) {
                fileCallbackArray.onReceiveValue(null);
            }

            fileCallbackArray = filePathCallback;

            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            if(fileChooserParams!=null && fileChooserParams.getAcceptTypes()!=null && fileChooserParams.getAcceptTypes().length>0) {
                contentSelectionIntent.setType(fileChooserParams.getAcceptTypes()[0]);
            }
            else {
                contentSelectionIntent.setType("*/*");
            }

            startActivityForResult(Intent.createChooser(contentSelectionIntent, "File Chooser"), 1);

            return true;
        }

        @Override
        public void openFileChooser(com.tencent.smtt.sdk.ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
            // Older single-file variant with the same flow, using request code 2 and acceptType as
            // the MIME filter.
            if (WebVideoChooser.getInstance().handleVideoChooser(filePathCallback, acceptType, BaseWebViewActivity.this))
            {
                return;
            }

            if (fileCallback != null) {
                fileCallback.onReceiveValue(null);
            }

            fileCallback = filePathCallback;

            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);

            startActivityForResult(Intent.createChooser(contentSelectionIntent, "File Chooser"), 2);
        }
    }

    /**
     * Tracks load state and decides for each navigation whether it stays in this WebView or goes
     * through handleUrlAction.
     */
    public class WebClient extends WebViewClient {
        protected WebClient() {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // pageNoPush is cleared on every finish, so a page that sets it before loading
            // completes loses it here.
            pageFinished = true;
            pageNoPush = false;
            Log.i("BaseWebViewActivity", "onPageFinished");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pageFinished = false;

            // An empty bean drops the previous page's toolbar config, and setupTopLeftButton shows
            // the default buttons until the new page calls initToolBar. This also runs for
            // redirects.
            toolBarBean = new WebViewToolBarBean();
            setupTopLeftButton();

            // Overwrites the previous start time, so getNativeTimes reports the latest load.
            statisticsBean.setUrlStartLoad(new Date().getTime());
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            // Any error reported here hides the web container and shows the retry view.
            super.onReceivedError(webView, errorCode, description, failingUrl);
            webContainer.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Keeps the SDK's default SSL error handling.
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String _url) {
            Logger.info("BaseWebViewActivity", "url = " + _url);
            if (_url.startsWith("authorapp://")) {// urlScheme 框架处理
                handleUrlAction(_url);
                return true;
            }
            // file: links open in a fresh screen regardless of canNewPage or pageNoPush.
            if (_url.startsWith("file:/")) {
                Intent intent = new Intent(context, BaseWebViewActivity.class);
                intent.putExtra("url", _url);
                context.startActivity(intent);
                return true;
            }
            if (!canNewPage || pageNoPush) {
                webView.clearHistory();
                return false;
            } else {
                //当_url不等于初始URL且页面已经加载完成时才新开页面
                if (!_url.equals(url) && pageFinished) {
                    handleUrlAction(_url);
                    return true;
                }
                webView.clearHistory();
                return false;
            }


        }
    }

    /**
     * Exposed to page script as window.android. These methods run on a WebView thread rather than
     * the UI thread, so several post view work through runOnUiThread. loadPage adds or removes the
     * bridge depending on the host.
     */
    public class AuthorAppWebViewCallBackJs {
        private static final String TAG = "BaseWebViewActivity";

        /**
         * Expects JSON with cover, url and time; optString turns missing keys into empty strings.
         * Starts a single-video preview with code 3666.
         */
        @JavascriptInterface
        public void previewVideo(String content) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                String coverPath = jsonObject.optString("cover");
                String videoPath = jsonObject.optString("url");
                String time = jsonObject.optString("time");
                Matisse.from(BaseWebViewActivity.this)
                        .preview()
                        .collectionType(2)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .autoHideToolbarOnSingleTap(false)
                        .isPreview(true)
                        .path(videoPath)
                        .coverImage(coverPath)
                        .imageX(1000)
                        .imageY(1000)
                        .hideDelete(true)
                        .duration(time)
                        .forOnlineResult(3666);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Shows only the share item of the menu screen with request code 3, so its result returns
         * through handleActivityResultCode.
         */
        @JavascriptInterface
        public void share(String shareContent) {
            Logger.info("BaseWebViewActivity", "share =" + shareContent);
            Intent shareIntent = new Intent(context, MenuActivity.class);
            WebViewMenuBean.ShareBean shareBean = GsonUtil.getGson().fromJson(shareContent, WebViewMenuBean.ShareBean.class);
            shareBean.setShow(true);
            WebViewMenuBean menuBean = new WebViewMenuBean(shareBean);
            shareIntent.putExtra("MENU_DATA", GsonUtil.getGson().toJson(menuBean));
            startActivityForResult(shareIntent, 3);
        }

        /**
         * 回调h5方法,参数null
         *
         * @param method
         */
        private void callJsNoArg(final String method, View view) {
            // The method name is inserted verbatim into a javascript: URL and called with no
            // arguments; an empty name does nothing.
            if (!TextUtils.isEmpty(method))
                webView.loadUrl("javascript:" + method + "()");
        }

        /**
         * app header
         *
         * @return
         */
        @JavascriptInterface
        public String getAppHeader() {
            // Serializes the current headerBean on each call.
            return GsonUtil.getGson().toJson(headerBean);
        }

        /**
         * Reads the button text, colors, callback and tracking id, then configures right text 3 on
         * the UI thread. The tracking event is sent when the button is shown, not when it is
         * tapped.
         */
        @JavascriptInterface
        public void authorFollow(String content) {
            Logger.info("BaseWebViewActivity", "authorFollow：" + content);
            try {
                JSONObject jsonObject = new JSONObject(content);
                String textColor = jsonObject.optString("textColor");
                String fillColor = jsonObject.optString("fillColor");
                String strokeColor = jsonObject.optString("strokeColor");
                String title = jsonObject.optString("text");
                String jsCallBackMethod = jsonObject.optString("callback");
                String eventId = jsonObject.optString("eventId");
                runOnUiThread(() -> showRightText3Button(title, fillColor, textColor, strokeColor, jsCallBackMethod, eventId));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private void showRightText3Button(String title, String fillColor, String textColor, String strokeColor,
                                          String jsCallBackMethod, String eventId) {
            toolBar.setRightText3Title(title);
            toolBar.setRightText3Style(fillColor, textColor, strokeColor);
            toolBar.setRightText3OnClickListener(view -> callJsNoArg(jsCallBackMethod, view));
            if (!MiscUtils.isEmptyOrNull(eventId)) {
                EventTracker.trackClick(eventId);
            }
        }

        /**
         * Opens the photo browser on a one-element list holding the "url" value, with the screen
         * size as "x" and "y". An empty url does nothing, and any failure is reported to the crash
         * service.
         */
        @JavascriptInterface
        public void previewImage(String result) {
            Logger.info("BaseWebViewActivity", "previewImage：" + result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                String url = jsonObject.optString("url");
                if (!MiscUtils.isEmptyOrNull(url)) {
                    List<String> urls = new ArrayList<>();
                    urls.addAll(Arrays.asList(url));

                    Intent intent = new Intent(BaseWebViewActivity.this, PhotoBrowseActivity.class);
                    intent.putExtra("x", ScreenUtils.getScreenWidth(context));
                    intent.putExtra("y", ScreenUtils.getScreenHeight(context));
                    intent.putStringArrayListExtra("urls", (ArrayList<String>) urls);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }
        }

        /**
         * Without write permission an explanation dialog comes first, then write and read are
         * requested. Once granted, or if already granted, the "url" image is downloaded on a new
         * cached thread pool and saved to the gallery by ShareImageTask. JSON errors are only
         * printed.
         */
        @JavascriptInterface
        public void saveImage(String result) {
            Logger.debug("TAGGCsaveImage", result);
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                new AlertDialog.Builder(context)
                        .setTitle("开启存储权限")
                        .setCancelable(false)
                        .setMessage("需要授权存储空间权限，以将图片视频等文件保存到手机")
                        .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new RxPermissions((Activity) context)
                                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                        .subscribe(granted -> {
                                            // RxPermissions emits true only when every requested
                                            // permission is granted.
                                            if (!granted) {
                                                DialogUtil.showTip(context, "请前往设置打开存储权限，以将图片视频等文件保存到手机。");
                                            } else {
                                                try {
                                                    JSONObject jsonObject = new JSONObject(result);
                                                    new ShareImageTask(context).executeOnExecutor(Executors.newCachedThreadPool(), jsonObject.getString("url"));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                            }
                        })
                        .show();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String url = jsonObject.getString("url");
                    new ShareImageTask(context).executeOnExecutor(Executors.newCachedThreadPool(), url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public String braveLinDetail() {
            Logger.info("BaseWebViewActivity", "get media detail = " + getIntent().getStringExtra("braveLin"));
            return getIntent().getStringExtra("braveLin");
        }


        @JavascriptInterface
        public void canGoBack(){
            toolBar.setBackButtonOnClickListener(v -> onBackPressedClick(v));
        }

        private void onBackPressedClick(View view) {
            onBackPressed();
        }


        @JavascriptInterface
        public String getNativeTimes() {

            return GsonUtil.getGson().toJson(statisticsBean);
        }

        @JavascriptInterface
        public void pageNoPush(String result) {
            // Boolean.valueOf treats only "true", in any case, as true; anything else, including
            // null, clears the flag.
            pageNoPush = Boolean.valueOf(result);
        }

        @JavascriptInterface
        public void addContent(String data) {
            Logger.info("BaseWebViewActivity", "addContent：" + data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                String title = jsonObject.optString("title");
                String callback = jsonObject.optString("callback");
                int maxLength = jsonObject.optInt("maxLength", 150);
                String placeholder = jsonObject.optString("placeholder");
                Intent intent = new Intent(BaseWebViewActivity.this, InputModalPageActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("callback", callback);
                intent.putExtra("maxLength", maxLength);
                intent.putExtra("placeholder", placeholder);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }
        }

        @JavascriptInterface
        public void initMenu(String data) {
            Log.d(TAG, "menu =" + data);
            menuBean = GsonUtil.getGson().fromJson(data, WebViewMenuBean.class);
            if (menuBean.getRefresh().isShow() ||
                    menuBean.getBrowser().isShow() ||
                    menuBean.getShare().isShow() ||
                    menuBean.getCopy().isShow()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (translucentMode != 0) {
                            // In translucent mode a white tinted icon with shadow keeps the button
                            // visible over the page.
                            Drawable moreDrawble = DrawableUtils.getTintedDrawable(context, R.drawable.ic_more_vert, R.color.white);
                            toolBar.setRightButton3Icon(moreDrawble);
                            toolBar.applyRightButton3Shadow();
                        } else {
                            toolBar.setRightButton3Icon(R.drawable.ic_more_vert);
                        }
                        toolBar.setRightButton3OnClickListener(view -> startMenuActivity(view));
                    }

                    private void startMenuActivity(View view) {
                        Intent menuIntnet = new Intent(context, MenuActivity.class);
                        menuIntnet.putExtra("MENU_DATA", GsonUtil.getGson().toJson(menuBean));
                        startActivityForResult(menuIntnet, 3);
                    }
                });
            }
        }

        @JavascriptInterface
        public void initToolBar(String data) {
            Logger.debug(TAG, data);

            toolBarBean = GsonUtil.getGson().fromJson(data, WebViewToolBarBean.class);

            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setupTopLeftButton();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void authorCamera(String url) {
            String type = "";
            try {
                JSONObject jsonObject = new JSONObject(url);
                type = jsonObject.getString("type");//h5传入type决定打开什么拍照界面
                callbackMethod = jsonObject.getString("authorCameraCallback");//获取H5回调方法

            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (type) {
                case "1":
                case "3":
                    uploadIdentityCardFrontPhoto(url);
                    break;
                case "2":
                case "4":
                    uploadIdentityCardBackPhoto(url);
                    break;
                case "5":
                case "6":
                    uploadOtherCardPhoto(url);
                    break;
                default:
                    uploadOtherCardPhoto(url);
                    break;
            }
        }

        /**
         * 上传身份证正面
         */
        @JavascriptInterface
        public void uploadIdentityCardFrontPhoto(String url) {
            // Shows the two-item list from R.array.photo; as decided in
            // onIdentityFrontPhotoChosen, index 0 takes a photo and index 1 picks from the
            // gallery. The page may also call it directly.
            MaterialDialog.Builder builder = new MaterialDialog.Builder(BaseWebViewActivity.this);
            builder.items(R.array.photo);
            builder.itemsCallback((dialog, view, which, text) -> onIdentityFrontPhotoChosen(url, dialog, view, which, text));
            builder.show();
        }

        /**
         * 上传身份证反面
         */
        @JavascriptInterface
        public void uploadIdentityCardBackPhoto(String url) {
            // Same list for the card back, handled by onIdentityBackPhotoChosen.
            MaterialDialog.Builder builder = new MaterialDialog.Builder(BaseWebViewActivity.this);
            builder.items(R.array.photo);
            builder.itemsCallback((dialog, view, which, text) -> onIdentityBackPhotoChosen(url, dialog, view, which, text));
            builder.show();
        }

        /**
         * 上传其他身份
         */
        @JavascriptInterface
        public void uploadOtherCardPhoto(String url) {
            // Same list for other identification; onOtherPhotoChosen checks permissions itself
            // before either choice.
            MaterialDialog.Builder builder = new MaterialDialog.Builder(BaseWebViewActivity.this);
            builder.items(R.array.photo);
            builder.itemsCallback((dialog, view, which, text) -> onOtherPhotoChosen(url, dialog, view, which, text));
            builder.show();
        }

        /**
         * 拍照提交身份证反面
         */
        @JavascriptInterface
        public void takeIdentityCardBack(String url) {
            // Type 5 is the code handleActivityResultCode compresses into the back folder.
            takePhotoOrPermission(5, url);
        }

        /**
         * 拍照提交身份证正面
         */
        @JavascriptInterface
        public void takeIdentityCardFront(String url) {
            // Type 4 is the code handleActivityResultCode compresses into the front folder.
            takePhotoOrPermission(4, url);
        }

        /**
         * Creates a new target file under before_compress/otherIdentity, wraps it in a Uri the
         * camera app can write to, and starts capture with code 8, whose result compresses
         * imagePath with type 10. Camera and storage permission are expected to be granted
         * already; onOtherPhotoChosen checks them first.
         */
        @JavascriptInterface
        public void takeOtherIdentification(String jsparam) {
            imagePath = ImageUtils.createImagePath(App.getAppContext(), "before_compress/otherIdentity");
            File photoFile = new File(imagePath);
            if (Build.VERSION.SDK_INT >= 24) {
                cameraUri = FileProvider.getUriForFile(context, "com.ixlefen.authorapp.fileprovider", photoFile);
            } else {
                cameraUri = Uri.fromFile(photoFile);
            }
            ImageCaptureHelper.captureImage(BaseWebViewActivity.this, cameraUri, jsparam, 8);
        }

        /**
         * 从画廊获取上传身份证正面
         */
        @JavascriptInterface
        public void getGalleryImageOfIdentityFront(String url) {
            // Code 6: the result is cropped with type 11 and compressed into the front folder.
            pickGalleryImage(6, url);
        }

        /**
         * 从画廊获取上传身份证反面
         */
        @JavascriptInterface
        public void getGalleryImageOfIdentityBack(String url) {
            // Code 7: the result is cropped with type 22 and compressed into the back folder.
            pickGalleryImage(7, url);
        }

        @JavascriptInterface
        public void getGalleryImageOfOthers(String jsparam) {
            imagePath = ImageUtils.createImagePath(App.getAppContext(), "before_compress/otherIdentity");
            pickGalleryImage(9, jsparam);
        }

        @JavascriptInterface
        public void finishBounsConfig(String content) {
            // An empty JSON object is posted as null data; any other string is posted raw with
            // event id 28722.
            if (content.equals("{}")) {
                content = null;
            }
            EventBus.getDefault().post(new EventBusType<String>(28722, content));
        }

        /**
         * 打开作者主页
         */
        @JavascriptInterface
        public void openAuthorHomePage(String cauthorId) {
            // Passes the page's string through unchanged as CAUTHOR_ID.
            Intent userCenterBusiness = new Intent(BaseWebViewActivity.this, UserHomePageActivity.class);
            userCenterBusiness.putExtra("CAUTHOR_ID", cauthorId);
            startActivity(userCenterBusiness);
        }

        @JavascriptInterface
        public void showCard(String content) {
            Logger.debug("TAGGC", content);
            // Passes the raw JSON to the caring-card screen.
            Intent intent = new Intent(BaseWebViewActivity.this, CaringCardActivity.class);
            intent.putExtra("CARING_CARD", content);
            startActivity(intent);
        }

        /**
         * 打开观点发布页
         *
         * @param content
         */
        @JavascriptInterface
        public void openAddViewPoint(String content) {
            // The screen opens even when the JSON fails to parse, in that case with no extras at
            // all. The page type maps to article_type as "1" to "2", "3" to "3", and anything else
            // to "1". The result returns as code 16, which calls the page's "callback" with the
            // original JSON.
            Intent intent = new Intent(BaseWebViewActivity.this, SendVPActivity.class);
            try {
                JSONObject jsonObject = new JSONObject(content);
                String type = jsonObject.optString("type");
                if ("1".equals(type)) {
                    intent.putExtra("article_type", "2");
                } else if ("3".equals(type)) {
                    intent.putExtra("article_type", "3");
                } else {
                    intent.putExtra("article_type", "1");
                }
                intent.putExtra("DEFAULT_TEXT", jsonObject.optString("defaultText"));
                intent.putExtra("IS_NEED_ENTER_DETAIL", needEnterDetail);
                intent.putExtra("tips", jsonObject.optString("tips"));
                intent.putExtra("caid", jsonObject.optString("caid"));
                intent.putExtra("icon_url", jsonObject.optString("iconUrl"));
                intent.putExtra("article_title", jsonObject.optString("articleTitle"));
                intent.putExtra("article_sub_title", jsonObject.optString("articleSubTitle"));
                intent.putExtra("call_back", jsonObject.optString("callback"));
                intent.putExtra("all_origin_params", content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            startActivityForResult(intent, 16);
        }

        @JavascriptInterface
        public void openRelayViewPoint(String content) {
            try {
                JSONObject ob = new JSONObject(content);
                String caid = ob.getString("caid");
                String viewPointFeedId = ob.getString("viewPointFeedId");
                DiscoverRelayPresenter relayPresenter = new DiscoverRelayPresenter();
                relayPresenter.relayViewPoint(BaseWebViewActivity.this, caid, viewPointFeedId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void openRewardThanks(String data) {
            Logger.info(TAG, "open reward =" + data);
            // Passes the raw page data through to the reward-thanks screen.
            Intent intent = new Intent(BaseWebViewActivity.this, WebMenuRewardThankActivity.class);
            intent.putExtra("RewardThankInfo", data);
            startActivity(intent);
        }

        /**
         * 打开底部评论输入框
         *
         * @param content
         */
        @JavascriptInterface
        public void addComment(String content) {
            // Types "1" and "2" open the bottom comment input with false and true respectively.
            // Type "3" opens it for a result on code 16, which later calls the page callback with
            // the returned parameters; any other type does nothing. maxLength is 0 when absent.
            try {
                JSONObject jsonObject = new JSONObject(content);
                String type = jsonObject.optString("type");
                int maxLength = jsonObject.optInt("maxLength");
                String bottomText = jsonObject.optString("bottomText");
                String sourceId = jsonObject.optString("sourceId");
                String reviewId = jsonObject.optString("reviewId");
                String repRid = jsonObject.optString("repRid");
                String jsCallBackMethod = jsonObject.optString("callback");
                String repGuid = jsonObject.optString("repGuid");
                if ("1".equals(type)) {
                    DiscoverUtil.showCommentInput(false, BaseWebViewActivity.this, maxLength, bottomText, sourceId, reviewId, repRid, repGuid, content, jsCallBackMethod);
                } else if ("2".equals(type)) {
                    DiscoverUtil.showCommentInput(true, BaseWebViewActivity.this, maxLength, bottomText, sourceId, reviewId, repRid, repGuid, content, jsCallBackMethod);
                } else if ("3".equals(type)) {
                    DiscoverUtil.showCommentInputForResult(BaseWebViewActivity.this, content,bottomText, jsCallBackMethod, reviewId, sourceId, maxLength, 16);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 显示"..."更多窗
         *
         * @param data
         */
        @JavascriptInterface
        public void showMoreMenu(String data) {
            // Builds a minimal review bean from the page's ids, whose quote article carries only
            // caid, and opens the shared more menu. Type "1" sets the comment flag, and a delete
            // calls delCallback with the original JSON.
            try {
                JSONObject jsonObject = new JSONObject(data);
                String isComment = jsonObject.optString("type");
                String viewPointFeedId = jsonObject.optString("viewPointFeedId");
                String caid = jsonObject.optString("caid");
                String reportAction = jsonObject.optString("reportAction");
                String delCallback = jsonObject.optString("delCallback");

                DiscoverDataBean.ReviewListBean bean = new DiscoverDataBean.ReviewListBean();
                bean.setViewPointId(viewPointFeedId);
                bean.setQuoteArticle(new QuoteArticleBean(0, caid, "", "","","","", null, ""));
                bean.setReportAction(reportAction);

                DiscoverUtil.showMoreMenu(BaseWebViewActivity.this, isComment.equals("1") , new DiscoverPresenter(null), bean,
                        false, ()->callJsFunction(delCallback, data), DiscoverUtil.SelectSource.WEBVIEW, "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 显示评论操作窗（回复、举报、删除）
         *
         * @param content
         */
        @JavascriptInterface
        public void showCommentOperation(String content) {
            // replyParams and delParams are nested JSON strings parsed again. If either is
            // missing, optString gives "" and new JSONObject("") throws, so no sheet appears. The
            // delete callback receives the delParams string, not the whole content.
            try {
                JSONObject jsonObject = new JSONObject(content);
                String type = jsonObject.optString("type");
                String reportAction = jsonObject.optString("reportAction");//举报action
                String replyParams = jsonObject.optString("replyParams");
                String delParams = jsonObject.optString("delParams");

                JSONObject replyP = new JSONObject(replyParams);
                String replyType = replyP.optString("type");
                int maxLength = replyP.optInt("maxLength");
                String bottomText = replyP.optString("bottomText");
                String sourceId = replyP.optString("sourceId");
                String reviewId = replyP.optString("reviewId");
                String repRid = replyP.optString("repRid");
                String jsCallBackMethod = replyP.optString("callback");
                String repGuid = replyP.optString("repGuid");

                CommentRequest.ReplyParams replyParamsReq = new CommentRequest.ReplyParams(replyType, bottomText, jsCallBackMethod, sourceId, reviewId, repRid,
                        maxLength, repGuid);

                JSONObject delP = new JSONObject(delParams);
                String delCallback = delP.optString("callback");
                String delSourceId = delP.optString("sourceId");
                String replyId = delP.optString("replyId");
                String newType = delP.optString("newType");
                CommentRequest.DeleteParams deleteParasmReq = new CommentRequest.DeleteParams(delCallback, delSourceId, replyId, newType);

                CommentRequest commentRequest = new CommentRequest();
                commentRequest.setType(type);
                commentRequest.setReportAction(reportAction);
                commentRequest.setReplyParams(replyParamsReq);
                commentRequest.setDeleteParams(deleteParasmReq);
                DiscoverUtil.showCommentOperation(BaseWebViewActivity.this, new DiscoverPresenter(null), content, commentRequest, ()->callJsFunction(delCallback, delParams));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 将通知h5回调方法和回调参数传给h5代码
         *
         * @param method
         * @param jsparam
         */
        private void callJsFunction(final String method, final String jsparam) {
            // Calls method('jsparam') with the parameter as a single-quoted JS string; an empty
            // method name does nothing.
            if (!TextUtils.isEmpty(method))
                webView.loadUrl("javascript:" + method + "('" + jsparam + "')");
        }

        /**
         * 打开绑定手机页面
         *
         * @param content
         */
        @JavascriptInterface
        public void openBandMobile(String content) {
            // Passes the page string as "Mobile" with the fixed flags isBindMobile false and
            // isFromWeb true.
            Intent bandMobile = new Intent(context, SetTelLandingActivity.class);
            bandMobile.putExtra("Mobile", content);
            bandMobile.putExtra("isBindMobile", false);
            bandMobile.putExtra("isFromWeb", true);
            startActivity(bandMobile);
        }

        /**
         * 打印
         *
         * @param content
         */
        @JavascriptInterface
        public void printLog(String content) {
            // Logs whatever the page passes and shows it as a long toast.
            Log.i(TAG, "前端想要打印数据：" + content);
            Toast.makeText(getApplicationContext(), "前端打印数据：" + content, Toast.LENGTH_LONG).show();
        }

        /**
         * 添加权限处理
         *
         * @param url
         */
        @JavascriptInterface
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        public void downloadFile(String url) {
            // Same explain-then-request flow as saveImage; once write access exists, the file goes
            // to the public Documents directory.
            if(ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle("开启存储权限");
                dialog.setCancelable(false);
                dialog.setMessage("为了正常存储和读取图片文档，我们将征求你的同意来获取系统权限");
                dialog.setPositiveButton("知道了", (dialog1, which) -> requestDownloadPermissionFromDialog(url, dialog1, which));
                dialog.show();
            }else {
                downloadFileToDocuments(url);
            }
        }

        /**
         * The dialog listener hops to the UI thread before RxPermissions asks, and the combined
         * grant result then chooses between the download and a settings tip.
         */
        private void requestDownloadPermissionFromDialog(String url, DialogInterface dialog1, int which) {
            runOnUiThread(() -> requestDownloadPermission(url));
        }

        private void requestDownloadPermission(String url) {
            new RxPermissions(BaseWebViewActivity.this)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(granted -> downloadFileWithPermission(url, granted));
        }

        private void downloadFileWithPermission(String url, Boolean granted) throws Exception {
            if (granted) {
                downloadFileToDocuments(url);
            }else {
                DialogUtil.showTip(context, "请前往设置打开存储权限，否则将无法使用下载文件功能。");
            }
        }

        private void downloadFileToDocuments(String url) {
            // On success a media-scan broadcast makes the saved file visible to other apps. Both
            // outcomes toast through webView.post so they run on the UI thread, and nothing is
            // shown once the WebView is gone.
            String savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
            ChapterApi api = new ChapterApi(BaseWebViewActivity.this);
            api.requestWithCallback(url, savePath, new RequestCallback() {
                @Override
                public void onFailure(String message) {
                    Logger.debug(TAG, "download fail,message:" + message + ",url:" + url);
                    if (webView != null) {
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), context.getResources().getString(R.string.download_file_fail) +",message:"+ message, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }

                @Override
                public void onSuccess(final String savePath) {
                    // savePath here is the callback's argument, which shadows the directory passed
                    // in above.
                    Uri localUri = Uri.fromFile(new File(savePath));
                    Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri);
                    sendBroadcast(localIntent);
                    Logger.debug(TAG, "download success,url:" + url + "\tsavePath:" + savePath);
                    if (webView != null) {
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), context.getResources().getString(R.string.download_file_success), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            });
        }

        private void onOtherPhotoChosen(String url, MaterialDialog dialog, View view, int which, CharSequence text) {
            // Index 0 needs camera and write permission, and index 1 needs write permission. With
            // them it goes straight to capture or gallery; otherwise an explanation dialog leads
            // into the matching RxPermissions request.
            if (which == 0) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    takeOtherIdentification(url);
                }else {
                    new AlertDialog.Builder(context)
                            .setTitle("开启相机、存储权限")
                            .setCancelable(false)
                            .setMessage("为了支持上传图片、扫码、人脸识别及直播功能，我们将征求你的同意来获取系统权限")
                            .setPositiveButton("知道了", (dialog1, i) -> openCameraAfterRationale(url, dialog1, i))
                            .show();
                }
            } else if (which == 1) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    new AlertDialog.Builder(context)
                            .setTitle("开启存储权限")
                            .setCancelable(false)
                            .setMessage("为了正常存储和读取图片文档，我们将征求你的同意来获取系统权限")
                            .setPositiveButton("知道了", (dialog1, i) -> requestGalleryPermissionFromDialog(url, dialog1, i))
                            .show();
                }else {
                    getGalleryImageOfOthers(url);
                }
            }
        }

        //////////////////////////////////////////////////////////////////////////拍照、从画廊获取图片
        void pickGalleryImage(int type, String path) {
            // type is the number the result handlers match (6, 7 or 9), and path is the page JSON
            // carried through the pick.
            if(ContextCompat.checkSelfPermission(context,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle("开启存储权限");
                dialog.setCancelable(false);
                dialog.setMessage("为了正常存储和读取图片文档，我们将征求你的同意来获取系统权限");
                dialog.setPositiveButton("知道了", (dialog1, i) -> {
                    requestGalleryWithCode(type, path, dialog1, i);
                });
                dialog.show();
            }else {
                IdentityCropHelper.pickImage(BaseWebViewActivity.this, type, path);
            }
        }

        private void openCameraAfterRationale(String jsparam, DialogInterface dialog, int which) {
            try {
                // Exceptions thrown while posting are only printed.
                runOnUiThread(() -> requestCameraAndStorage(jsparam));
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        private void requestGalleryWithCode(int type, String path, DialogInterface dialog, int which) {
            runOnUiThread(() -> requestStoragePermissionForPick(type, path));
        }

        private void requestGalleryPermissionFromDialog(String jsparam, DialogInterface dialog, int which) {
            runOnUiThread(() -> requestGalleryPermission(jsparam));
        }

        private void requestStoragePermissionForPick(int type, String path) {
            // Emits a single true only when both storage permissions are granted; otherwise the
            // user is pointed to settings.
            new RxPermissions(BaseWebViewActivity.this)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(granted -> pickImageWithPermission(type, path, granted));
        }

        private void pickImageWithPermission(int type, String path, Boolean granted) throws Exception {
            if (granted) {
                IdentityCropHelper.pickImage(BaseWebViewActivity.this, type, path);
            }else {
                DialogUtil.showTip(context,"请前往设置打开存储权限，否则将无法使用上传图片功能。");
            }
        }

        private void requestCameraAndStorage(String jsparam) {
            new RxPermissions(BaseWebViewActivity.this)
                    .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(granted -> onCameraPermissionResult(jsparam, granted));
        }

        private void onCameraPermissionResult(String jsparam, Boolean granted) throws Exception {
            if (granted) {
                takeOtherIdentification(jsparam);
            }else {
                DialogUtil.showTip(context, "请前往设置打开相机、存储权限，否则将无法使用拍照功能。");
            }
        }

        private void requestGalleryPermission(String jsparam) {
            new RxPermissions(BaseWebViewActivity.this)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(granted -> onGalleryPermissionResult(jsparam, granted));
        }

        private void onGalleryPermissionResult(String jsparam, Boolean granted) throws Exception {
            if (granted) {
                getGalleryImageOfOthers(jsparam);
            }else {
                DialogUtil.showTip(context,"请前往设置打开存储权限，否则将无法使用上传图片功能。");
            }
        }

        void takePhotoOrPermission(int type, String jsparam) {
            // Returns silently when context was never set. Otherwise camera and write permission
            // must be held before CameraLauncher starts the capture for type 4 or 5.
            if(context == null){
                return;
            }
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                CameraLauncher.of(BaseWebViewActivity.this).startCamera(type, jsparam);
            }else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle("开启相机、存储权限");
                dialog.setCancelable(false);
                dialog.setMessage("为了支持上传图片、扫码、人脸识别及直播功能，我们将征求你的同意来获取系统权限");
                dialog.setPositiveButton("知道了", (dialog1, i) -> requestCameraPermissionFromDialog(type, jsparam, dialog1, i));
                dialog.show();
            }
        }

        private void requestCameraPermissionFromDialog(int type, String jsparam, DialogInterface dialog, int which) {
            try {
                runOnUiThread(() -> requestCameraPermission(type, jsparam));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void requestCameraPermission(int type, String jsparam) {
            new RxPermissions(BaseWebViewActivity.this)
                    .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(granted -> takePhotoWithPermission(type, jsparam, granted));
        }

        private void takePhotoWithPermission(int type, String jsparam, Boolean granted) throws Exception {
            if (granted) {
                CameraLauncher.of(BaseWebViewActivity.this).startCamera(type, jsparam);
            }else {
                DialogUtil.showTip(context, "请前往设置打开相机、存储权限，否则将无法使用拍照功能。");
            }
        }

        private void onIdentityFrontPhotoChosen(String url, MaterialDialog dialog, View view, int which, CharSequence text) {
            // Index 0 is the camera and 1 the gallery; any other index does nothing.
            if (which == 0) {
                takeIdentityCardFront(url);
            } else if (which == 1) {
                getGalleryImageOfIdentityFront(url);
            }
        }

        private void onIdentityBackPhotoChosen(String url, MaterialDialog dialog, View view, int which, CharSequence text) {
            if (which == 0) {
                takeIdentityCardBack(url);
            } else if (which == 1) {
                getGalleryImageOfIdentityBack(url);
            }
        }

    }

    /**
     * 上传压缩后的图片，成功后回调h5
     *
     * @param data
     */
    public void uploadImage(File file, String data) {
        // Sends the file with data under "param". On code 2000 the response data is parsed, data
        // is attached as the "jsparam" object, and the result is passed to callbackMethod on the
        // UI thread; e.g. response {"url":"u"} with data {"type":"1"} calls
        // callbackMethod('{"url":"u","jsparam":{"type":"1"}}'). Other codes toast the response
        // data.
        File imageFile = file;
        ChapterApi chapterApi = new ChapterApi(AppContext.getInstance());
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("param", data);
        chapterApi.uploadImage(parameters, imageFile, new BaseApi.ProgressCallback<ApiResponse>() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(ApiResponse callback) {
                if (callback.getCode() == 2000) {//status code
                    String result = (String) callback.getData();
                    try {
                        // Both the response data and data itself must be JSON object text;
                        // otherwise the exception is only printed and the page gets no callback.
                        JSONObject ob = new JSONObject(result);
                        ob.put("jsparam", new JSONObject(data));//将文件参数param传给h5
                        if (webView != null)//退出页面后webView为null
                            webView.post(()->callbackToWeb(ob));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast(callback.getData().toString());
                }
            }

            @Override
            public void onFail(Exception ex) {
                // Failures are logged and toasted on the UI thread; the page is not called back.
                Log.i("BaseWebViewActivity", "上传失败：" + ex.getMessage());
                ex.printStackTrace();
                if (webView != null)
                    webView.post(() -> showToast("上传失败"));

            }

            private void callbackToWeb(JSONObject ob) {
                // Reads callbackMethod when the upload finishes, so an authorCamera call made
                // before then changes which page function receives this result.
                Log.i("BaseWebViewActivity", "回调给前端：javascript:" + callbackMethod + "('" + ob.toString() + "')");
                webView.loadUrl("javascript:" + callbackMethod + "('" + ob.toString() + "')");
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }

    public void showToast(String message) {
        ToastHelper.showToast(message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Video-chooser results are consumed first and stop here.
        if (WebVideoChooser.getInstance().onActivityResult(requestCode, resultCode, intent)) {
            return;
        }

        if (requestCode == 2) {//对应openFileChooser
            // Codes 2 and 1 answer the pending file-chooser callback, with null on cancel, and
            // then clear it so the next chooser starts fresh.
            if (fileCallback == null) return;
            Uri result = null;
            if (intent != null && resultCode == Activity.RESULT_OK) {
                result = intent.getData();
            }

            fileCallback.onReceiveValue(result);
            fileCallback = null;
        } else if (requestCode == 1) { //对应onShowFileChooser
            if (fileCallbackArray == null) {
                return;
            }

            Uri[] cameraPhotoUri = null;

            if (resultCode == Activity.RESULT_OK) {
                // RESULT_OK without an intent is taken as a camera capture at cameraPhotoPath,
                // when that is set.
                if (intent == null) {
                    if (cameraPhotoPath != null) {
                        Log.d("camera_photo_path", cameraPhotoPath);
                        cameraPhotoUri = new Uri[]{Uri.parse(cameraPhotoPath)};
                    }
                } else {
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        Log.d("camera_dataString", dataString);
                        cameraPhotoUri = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }

            fileCallbackArray.onReceiveValue(cameraPhotoUri);
            fileCallbackArray = null;
        }

        // Only successful results reach the photo and menu handlers; codes 1 and 2 pass too but
        // match no branch there.
        if (resultCode == RESULT_OK) {
            handleActivityResultCode(requestCode, intent);
        }
    }

    /**
     * Steps back in page history first; only with no history, or no WebView, does it post EventBus
     * event 4097 and close.
     */
    @Override
    public void onBackPressed() {
        //webView为null判断
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            EventBus.getDefault().post(new EventBusType<>(4097));
            finish();
        }
    }

    /**
     * Unregisters from EventBus before tearing the WebView down, so no event handler reaches it
     * during destruction. It then detaches, stops and destroys the WebView and sets it to null,
     * which the upload and download callbacks check. Exceptions are reported rather than thrown,
     * so super.onDestroy still runs.
     */
    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        try {
            webContainer.removeAllViews();
            if (webView != null) {
                webView.stopLoading();

                webView.setWebChromeClient(null);
                webView.setWebViewClient(null);

                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearCache(true);
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
            webContainer = null;
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReport.postCatchedException(ex);
        }
        super.onDestroy();
    }

    /**
     * Events arrive on the main thread: 28689 reloads, 28723 closes, 393218 toasts reward success
     * and reloads, and 393219 passes the share result to the page's shareCallBack. 28726 calls the
     * page function named by the data, and 28729 calls the map's "callback" with its "content".
     */
    public void onEventMainThread(EventBusType<Object> event) {
        switch (event.getId()) {
            case 28689:
                webView.reload();
                break;
            case 28723:
                finish();
                break;
            case 393218:
                showToast(getResources().getString(R.string.send_reward_success));
                webView.reload();
                break;
            case 393219:
                Logger.info("BaseWebViewActivity", "share callback =" + event.getData());
                webView.loadUrl("javascript:shareCallBack('" + event.getData() + "')");
                break;
            case 28726:
                webView.loadUrl("javascript:" + event.getData() + "()");
                break;
            case 28729:
                Logger.info("BaseWebViewActivity", "addContent callback =" + event.getData().toString());
                HashMap<String, String> hashMap = (HashMap) event.getData();
                // JSONObject.quote turns the content into a JS string literal: content a"b becomes
                // "a\"b", so the call is cb("a\"b").
                webView.loadUrl("javascript:" + hashMap.get("callback") + "(" + JSONObject.quote(hashMap.get("content")) + ")");
                break;
            default:
                break;

        }
    }

    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Paired with the restore in initWebView.
        outState.putString("CALL_BACK_METHOD", callbackMethod);
    }

    public void initRequestHeaders() {
        // Replaces the map on each call. initWebView calls it once, so later reloads still send
        // the network type from the first load.
        this.requestHeaders = new HashMap<>();
        this.requestHeaders.put("platform", "android " + Build.VERSION.RELEASE);
        this.requestHeaders.put("deviceid", AppInfoUtils.getDeviceId(this));
        this.requestHeaders.put("device", AppInfoUtils.getDeviceModel());
        this.requestHeaders.put("version", AppInfoUtils.getVersionName(mApp.getApplicationContext()));
        this.requestHeaders.put("network", NetworkUtils2.getNetworkType(mApp));
        this.requestHeaders.put("typeTmp", "h5");
    }

    public void configureWebSettings() {
        WebVideoChooser.getInstance().configureWebSettings(webView, getApplicationContext());
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setAllowFileAccess(true);//控制是否可以在 WebView 使用 file 协议。
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Registered here unconditionally; loadPage then keeps or removes it per host before each
        // load.
        webView.addJavascriptInterface(new AuthorAppWebViewCallBackJs(), "android");
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setDomStorageEnabled(true);
        // Cache mode 2 is LOAD_NO_CACHE, so pages always come from the network.
        settings.setCacheMode(2);
        settings.setAllowUniversalAccessFromFileURLs(false);
        // Appends the app marker and version to the SDK's default user agent.
        settings.setUserAgent(settings.getUserAgentString() + " ExampleAuthorApp/" + AppInfoUtils.getVersionName(this.context));
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }


    /**
     * 同步cookie后加载url，有postParams时以post方式加载；脚本接口和设备请求头只给应用自己的页面
     *
     * @param url
     */
    public void loadPage(String url) {
        // Cookies are written before the request starts so the first request already carries them.
        syncCookies(url);
        boolean ownPage = isOwnPage(url);
        // Re-evaluated on each loadPage, so a retry or refresh to another host drops the bridge
        // and a return to an app host restores it.
        if (ownPage) {
            webView.addJavascriptInterface(new AuthorAppWebViewCallBackJs(), "android");
        } else {
            webView.removeJavascriptInterface("android");
        }
        if (!MiscUtils.isEmptyOrNull(postParams)) {
            // postParams is encoded with the default charset, which is UTF-8 on Android.
            webView.postUrl(url, postParams.getBytes());
        } else {
            webView.loadUrl(url, ownPage ? requestHeaders : new HashMap<>());
        }
    }

    public static boolean isOwnPage(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && isCookieHost(host);
    }

    protected void syncCookies(String url) {
        // Before API 21 the legacy CookieSyncManager must exist before CookieManager is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        // NEED_CLEAR_COOKIE defaults to true, so the first sync while the flag is absent or true
        // wipes all WebView cookies once and then clears the flag.
        if ((boolean) PreferenceUtils.getPreference("PERSISTENT_DATA",
                PerManager.Key.NEED_CLEAR_COOKIE.toString(), true)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.removeSessionCookies(null);
                cookieManager.removeAllCookies(null);
            } else {
                cookieManager.removeSessionCookie();
                cookieManager.removeAllCookie();
            }

            PreferenceUtils.putPreference("PERSISTENT_DATA",
                    PerManager.Key.NEED_CLEAR_COOKIE.toString(), false);
        }

        try {
            // For an app host every cookie from BaseApi is copied onto that host, and for a
            // foreign host the loop breaks before writing any. For a URL without a host, the whole
            // url string is used as the cookie domain.
            Uri uriYw = Uri.parse(url);
            String domain = url;
            Map<String, String> cookieMap = BaseApi.getCookies();
            for (String key : cookieMap.keySet()) {
                if (uriYw != null && !MiscUtils.isEmptyOrNull(uriYw.getHost())) {
                    domain = uriYw.getHost();
                    if (!isCookieHost(domain)) {
                        break;
                    }
                }
                setWebCookie(cookieManager, domain, key, cookieMap.get(key));
            }
            // These fixed cookies are written for their listed domains on every sync, whatever
            // page is loading.
            setWebCookie(cookieManager, ".novel-site.example", "appid", "YOUR_APP_ID");
            setWebCookie(cookieManager, ".novel-site.example", "areaid", "1");
            setWebCookie(cookieManager, ".novel-site.example", "useragent", "ExampleReaderAndroid");
            setWebCookie(cookieManager, ".novel-site.example", "ywguid", UserInfo.getYwguid(mApp));
            setWebCookie(cookieManager, ".novel-site.example", "ywkey", UserInfo.getYwkey(mApp));
            setWebCookie(cookieManager, ".author-site.example", "ywguid", UserInfo.getYwguid(mApp));
            setWebCookie(cookieManager, ".author-site.example", "ywkey", UserInfo.getYwkey(mApp));
            setWebCookie(cookieManager, ".tencent.com", "ywguid", UserInfo.getYwguid(mApp));
            setWebCookie(cookieManager, ".tencent.com", "ywkey", UserInfo.getYwkey(mApp));
            setWebCookie(cookieManager, ".qq.com", "ywguid", UserInfo.getYwguid(mApp));
            setWebCookie(cookieManager, ".qq.com", "ywkey", UserInfo.getYwkey(mApp));
            setWebCookie(cookieManager, ".story-site.example", "ywguid", UserInfo.getYwguid(mApp));
            setWebCookie(cookieManager, ".story-site.example", "ywkey", UserInfo.getYwkey(mApp));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Persists the changes: API 21 and later use flush, and older versions sync through
        // CookieSyncManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }

    public static boolean isCookieHost(String host) {
        // Case-insensitive match of the host itself or any subdomain of the two configured domains
        // and the fixed list. "novel-site.example" and "a.novel-site.example" match, but
        // "xnovel-site.example" does not, because a subdomain needs the leading dot.
        String lowerHost = host.toLowerCase();
        for (String d : new String[]{"." + UrlConfig.getConfig("DOMAIN_URL"), "." + UrlConfig.getConfig("PC_DOMAIN_URL"),
                ".novel-site.example", ".author-site.example", ".tencent.com", ".qq.com", ".story-site.example"}) {
            if (lowerHost.equals(d.substring(1)) || lowerHost.endsWith(d)) {
                return true;
            }
        }
        return false;
    }

    private void setWebCookie(CookieManager cookieManager, String domain, String key, String value) {
        // Writes an empty value first, then the real one marked Secure; e.g. key ywkey with value
        // k writes "ywkey=;" then "ywkey=k;Secure". A null value is written as the text "null".
        cookieManager.setCookie(domain, key + "=;");
        cookieManager.setCookie(domain, key + "=" + value + ";Secure");
    }

    /**
     * Downloads the image through Glide off the main thread, then back on the main thread decodes
     * it and saves a copy into the gallery; any failure ends in the failure toast.
     */
    class ShareImageTask extends AsyncTask<String, Void, File> {
        private Context context;

        public ShareImageTask(Context context) {
            this.context = context;
        }

        @Override
        protected File doInBackground(String... params) {
            String url = params[0];
            try {
                // Integer.MIN_VALUE for both sizes is Glide's original-size marker, so the file is
                // fetched unscaled; get() blocks this background thread until the download
                // finishes.
                return Glide.with(context).download(url).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(File file) {
            // A file that does not decode as an image also ends in the failure toast.
            Bitmap bitmap = file != null ? BitmapFactory.decodeFile(file.getPath()) : null;
            if (bitmap != null) {
                ShareUtil.insertImageToMediaStore(context, ShareUtil.saveBitmapToImageDir(bitmap));
                showToast("图片已保存到相册");
            } else {
                showToast("图片保存失败");
            }
        }
    }
}
