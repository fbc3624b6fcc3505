package com.qq.reader.liveshow.views;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.reader.liveshow.R;
import com.qq.reader.liveshow.utils.UIUtils;
import com.qq.reader.liveshow.views.customviews.ProgressBar;

/**
 * This class handles web page display: loading progress, title bar, back button, retry on error and video full screen
 */
public class WebActivity extends Activity {
    // url of web
    public static final String EXTRA_KEY_URL = "url";
    // title of main page
    public static final String EXTRA_KEY_TITLE = "title";
    // web client
    private WebChromeClient mCustomWebClient;
    // web view
    private WebView mWebView;
    // custom back button
    private View mBackView;
    // web setting
    protected WebSettings mWebSettings;
    // progress bar
    private ProgressBar mProgress;
    // container
    private RelativeLayout mContent;
    // current page
    private String currentUrl;
    // try connecting or not
    private boolean isRetry;
    // judging if it can connect normally
    private boolean isCanFinish;
    // web page title
    private TextView mTitleTextView;
    // web page title container
    private View mTitleContainer;

    /**
     * turn to web activity
     *
     * @param activity
     * @param url      url of web page
     */
    public static void startURL(Activity activity, String url) {
        // Starts the page with no title extra, so loadPage hides the title bar.
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra(EXTRA_KEY_URL, url);
        activity.startActivity(intent);
    }

    /**
     * turn to web activity
     *
     * @param activity
     * @param url      url of web page
     * @param title    title of current page
     */
    public static void startURL(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra(EXTRA_KEY_URL, url);
        intent.putExtra(EXTRA_KEY_TITLE, title);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_web);
        initView();
        // Settings, clients and zoom are all set up before loadPage, so they apply to the first
        // load.
        initWebView();
        bindJavaScript(mWebView);
        bindWebClient(mWebView);
        bindWebChrome(mWebView);
        autoSetZoom();
        // Kept as the last non-error url; onPageStarted updates it as the user navigates.
        currentUrl = getIntent().getStringExtra(EXTRA_KEY_URL);
        String title = getIntent().getStringExtra(EXTRA_KEY_TITLE);
        loadPage(currentUrl, title);
    }

    /**
     * initialize view
     */
    private void initView() {
        mContent = (RelativeLayout) findViewById(R.id.content);
        mProgress = (ProgressBar) findViewById(R.id.webprogress);
        mWebView = (WebView) findViewById(R.id.webview);
        mBackView = findViewById(R.id.profile_header_left_back);
        mTitleTextView = (TextView) findViewById(R.id.profile_header_title);
        mTitleContainer = findViewById(R.id.common_titler);
    }

    /**
     * initialize web view
     */
    private void initWebView() {
        // Any failure is only logged, and mWebSettings then stays null.
        try {
            mWebSettings = mWebView.getSettings();
            mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * loads the page, hides the web view until resources arrive and sets up the title bar
     *
     * @param url   url of current page
     * @param title title of current page
     */
    private void loadPage(String url, String title) {
        // The web view stays invisible until onLoadResource sees the first resource, which hides a
        // blank page while loading.
        mWebView.loadUrl(url);
        if (mWebView.getVisibility() == View.VISIBLE) {
            mWebView.setVisibility(View.INVISIBLE);
        }
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A null title hides the whole title bar; an empty title still shows it.
        if (title != null) {
            mTitleTextView.setText(title);
            mTitleContainer.setVisibility(View.VISIBLE);
        } else {
            mTitleContainer.setVisibility(View.GONE);
        }
    }

    /**
     * bind the chrome client handling progress and video full screen
     */
    protected void bindWebChrome(WebView webview) {
        mCustomWebClient = new FullScreenChromeClient();
        webview.setWebChromeClient(mCustomWebClient);
    }

    /**
     * bind web page JS
     *
     * @param webView web view
     */
    private void bindJavaScript(WebView webView) {
        // JavaScript is turned on here and every load skips the cache.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        UIUtils.disableAccessibility(WebActivity.this);
        UIUtils.removeJsInterface(mWebView);
    }

    /**
     * bind the client handling page loading status, progress bar and retry
     */
    private void bindWebClient(WebView webView) {
        webView.setWebViewClient(new WebViewClient() {

            // Every link opens inside this same web view; returning true marks the load as handled
            // here.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Reset on every start, so a page reloaded after an error can hide the progress
                // bar again when it finishes.
                isCanFinish = true;
                // Local file pages count as error pages and never replace the url shown to the
                // user.
                if (!isErrorPage(url))
                    currentUrl = url;

                if (mProgress.getVisibility() == View.GONE)
                    mProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                if (view.getVisibility() == View.INVISIBLE)
                    view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On every error the page is hidden and onPageFinished is kept from hiding the
                // progress bar.
                if (view.getVisibility() == View.VISIBLE)
                    view.setVisibility(View.INVISIBLE);
                isCanFinish = false;
                // The first failure reloads the same url once. The next failure only clears the
                // flag, so the one after that retries again.
                if (!isRetry) {
                    isRetry = true;
                    view.loadUrl(failingUrl);
                } else {
                    isRetry = false;
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // False after an error until the next onPageStarted.
                if (isCanFinish) {
                    resetView(isErrorPage(url));
                }
            }
        });
    }

    /**
     * judging if it is error page
     *
     * @param url url of current page
     */
    private boolean isErrorPage(String url) {
        // A null url never counts as an error page.
        if (url == null) {
            return false;
        }
        if (url.startsWith("file:///")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * hide the progress bar once loading is done
     *
     * @param isError
     */
    private void resetView(boolean isError) {
        // isError is not used; the bar is hidden either way.
        if (mProgress.getVisibility() == View.VISIBLE)
            mProgress.setVisibility(View.GONE);
    }

    /**
     * fit the page to the screen width
     */
    private void autoSetZoom() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
    }

    /**
     * switch orientation and toggle the full screen system ui flags
     */
    public void toggleFullScreen() {
        // Any orientation other than landscape, including the default, switches to landscape, so
        // the first call always goes landscape.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // XOR flips each flag, so show and hide calls must come in pairs or the bars end up in the
        // wrong state.
        int flags = getWindow().getDecorView().getSystemUiVisibility();
        // Each flag is only applied on the API level that first offers it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            flags ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; // hide navigation bar
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            flags ^= View.SYSTEM_UI_FLAG_FULLSCREEN; // hide status bar
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flags ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * handling video full screen
     */
    private class FullScreenChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            mProgress.setProgress(newProgress);

        }

        // video view shown in full screen
        private View mCustomView;
        // callback of the shown video view
        private CustomViewCallback mCustomViewCallback;

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            if (mCustomView != null) {
                ((ViewGroup) getWindow().getDecorView()).removeView(mCustomView);
                mCustomView = null;
                if (mCustomViewCallback != null) {
                    mCustomViewCallback.onCustomViewHidden();
                    mCustomViewCallback = null;
                }
            }
            // Called after the video leaves full screen, to undo the earlier toggle.
            toggleFullScreen();
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            showCustomView(view, callback);
            // Each show variant toggles once, so a matching hide puts the screen back.
            toggleFullScreen();
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            super.onShowCustomView(view, requestedOrientation, callback);
            showCustomView(view, callback);
            toggleFullScreen();
        }

        private void showCustomView(View view, CustomViewCallback callback) {
            mCustomView = view;
            mCustomViewCallback = callback;
            ((ViewGroup) getWindow().getDecorView()).addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

}
