/*
 * Hosts a web page inside a fragment. onCreateView reads the "url" and "cookie" arguments, builds
 * a WebView in code inside the bound container, applies its settings and attaches the progress,
 * navigation and download handlers, but loads nothing itself. loadUrl first resets the shared
 * cookie store and fills it from BaseApi and from the argument cookies, then loads the page with
 * commonParams as extra headers. Links to other http or https URLs open a new BaseWebViewActivity,
 * and other schemes go to an installed app when one resolves. Tapping the error action of the
 * empty view reloads the initial URL.
 */
package com.app.fragment.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.base.BaseWebViewActivity;
import com.app.application.App;
import com.app.utils.ChannelUtils;
import app.login.params.BaseApi;
import com.app.utils.NetworkUtils;
import com.app.view.base.CustomToolBar;
import com.app.view.recyclerview.DefaultEmptyView;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.ixlefen.authorapp.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BaseWebViewFragment extends Fragment {

    @BindView(R.id.mRLWebView)
    RelativeLayout mRLWebView;
    @BindView(R.id.mPBProgress)
    ProgressBar mPBProgress;
    @BindView(R.id.mDefaultEmptyView)
    DefaultEmptyView mDefaultEmptyView;
    @BindView(R.id.toolbar)
    CustomToolBar toolbar;

    /**
     * Shared by every instance and built once when the class initializes, then sent as extra HTTP
     * headers by each loadUrl call; the network type is read at that moment and is not refreshed
     * later.
     */
    protected static Map<String, String> commonParams;

    static {
        commonParams = new HashMap<String, String>();
        commonParams.put("platform", "android " + Build.VERSION.RELEASE);
        commonParams.put("deviceid", ChannelUtils.getDeviceId(App.getAppContext()));
        commonParams.put("device", Build.MODEL);
        commonParams.put("version", ChannelUtils.getVersionName(App.getAppContext()));
        commonParams.put("network", NetworkUtils.getNetworkType(App.getInstance()));
        commonParams.put("typeTmp", "h5");
    }

    Unbinder unbinder;
    protected WebView webView;
    /**
     * Routes every download the page starts to showDownloadDialog, which asks the user before
     * passing the URL on.
     */
    private final DownloadListener downloadListener = (url, userAgent, contentDisposition, mimetype, contentLength) -> showDownloadDialog(url, userAgent, contentDisposition, mimetype, contentLength);
    private Context context;
    /**
     * url is what shouldOverrideUrlLoading treats as the current page, while initialUrl keeps the
     * argument value for retryLoad; both start from the same "url" argument.
     */
    protected String url;
    protected String initialUrl;
    /**
     * Extra cookies passed in the "cookie" argument: syncCookies uses each key as the URL and each
     * value as the cookie string.
     */
    protected final Map<String, String> cookies = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_base_web_view, container, false);
        unbinder = ButterKnife.bind(this, view);
        context = getActivity();
        // Arguments must hold "url" and a serializable map under "cookie"; putAll throws
        // NullPointerException if that map is null.
        url = getArguments().getString("url");
        initialUrl = url;
        cookies.putAll((Map<String, String>) getArguments().getSerializable("cookie"));

        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(v -> onBackButtonClick(v));

        // Created in code and given MATCH_PARENT in both directions so it fills the RelativeLayout
        // it is added to.
        webView = new WebView(context);
        ViewGroup.LayoutParams params =
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        mRLWebView.addView(webView);

        configureWebSettings();

        webView.setWebChromeClient(new ChromeClient());
        webView.setWebViewClient(new WebClient());

        webView.setDownloadListener(downloadListener);
        mDefaultEmptyView.setErrorClickListener(v -> retryLoad(v));

        return view;
    }

    private void onBackButtonClick(View view) {
        getActivity().finish();
    }

    /**
     * Reloads initialUrl, not url, so a retry always returns to the page given in the arguments,
     * then swaps the empty view back for the WebView.
     */
    private void retryLoad(View view) {
        loadUrl(initialUrl);
        webView.setVisibility(View.VISIBLE);
        mDefaultEmptyView.setVisibility(View.GONE);
    }


    private void configureWebSettings() {
        final WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // File access stays on for the WebView itself; on API 16 and later, pages loaded from file
        // URLs may not read other files or other origins.
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= 16) {
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setAllowFileAccessFromFileURLs(false);
        }
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setDomStorageEnabled(true);
        //auto cache
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // The framework's compatibility mode lets an https page load some http subresources, as
        // the platform decides; it is only set on Lollipop and later, where the call exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * Cookies are written for this exact URL before the request starts so that the first load
     * already carries them.
     */
    public void loadUrl(String url) {
        syncCookies(url);
        webView.loadUrl(url, commonParams);
    }

    /**
     * Clears every stored cookie, session and persistent, then writes BaseApi's cookies as
     * "key=value" under url, then the argument cookies. The clear must come first or it would drop
     * what was just written. Example: BaseApi returning {token: abc} leads to setCookie(url,
     * "token=abc").
     */
    protected void syncCookies(String url) {
        // On older platforms CookieSyncManager has to exist before CookieManager is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context);
        }
        final CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Passing null means the removal runs without a completion callback.
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookies(null);
        } else {
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
        }

        Map<String, String> hc = BaseApi.getCookies();
        Set<String> keys = hc.keySet();
        for (String key : keys) {
            String value = hc.get(key);
            String cookieStr = key + "=" + value;
            cookieManager.setCookie(url, cookieStr);
        }

        // Argument cookies are written last, so for the same name and URL they replace the BaseApi
        // value.
        if (cookies.size() > 0) {
            for (Map.Entry<String, String> entry : cookies.entrySet()) {
                cookieManager.setCookie(entry.getKey(), entry.getValue());
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    protected class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; any other value shows it and sets its progress, so each
            // new load brings it back.
            if (newProgress == 100) {
                mPBProgress.setVisibility(View.GONE);
            } else {
                mPBProgress.setVisibility(View.VISIBLE);
                mPBProgress.setProgress(newProgress);
            }
        }
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view,title);
            // The page's title replaces the toolbar title each time one arrives.
            toolbar.setTitle(title);
        }
    }

    protected class WebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The current page stays in this WebView, and its history is cleared so back does not
            // return to earlier entries.
            if (url.equals(BaseWebViewFragment.this.url)) {
                view.clearHistory();
                return false;
            } else {
                Uri uri = Uri.parse(url);
                String protocol = uri.getScheme();
                // Web links open a new BaseWebViewActivity with the URL as "url"; returning true
                // stops this WebView from navigating.
                if (protocol.equalsIgnoreCase("http") || protocol.equalsIgnoreCase("https")) {
                    Intent intent = new Intent(context, BaseWebViewActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    return true;
                } else {
                    // other schemes are handed to an installed app if one can open them
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(uri);

                    PackageManager pm = context.getPackageManager();
                    // MATCH_DEFAULT_ONLY limits the query to activities that accept
                    // CATEGORY_DEFAULT, which is what startActivity would choose. If nothing
                    // matches, for example a tel: link with no dialer, returning false lets the
                    // WebView try the URL itself.
                    List<ResolveInfo> ril = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    int size = ril.size();
                    if (size > 0) {
                        startActivity(intent);
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
    }

    /**
     * Only url is used: confirming opens it with ACTION_VIEW so another app handles the download,
     * and cancelling does nothing.
     */
    private void showDownloadDialog(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        new MaterialDialog.Builder(context)
                .content("确定要下载吗？")
                .negativeText(R.string.cancel)
                .positiveText(R.string.sure)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }
                }).show();
    }
}
