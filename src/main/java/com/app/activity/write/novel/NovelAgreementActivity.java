/*
 * Shows the web page named by the "url" extra in a WebView made in code, with the page title in
 * the toolbar and a load progress bar. The chapter key and novel JSON passed in are kept. The
 * page's close link uses them to open a chapter editor, and http or https links open a new
 * instance of this screen with the same extras. Only pages on the app's own hosts get the JS
 * bridge, the device headers and the session cookies. Back and the close button finish with
 * RESULT_OK, and the bridge's startPublish finishes with 153.
 */
package com.app.activity.write.novel;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.base.ActivityBase;
import com.app.activity.base.BaseWebViewActivity;
import com.app.activity.base.MenuActivity;
import com.app.activity.write.chapter.ManageNewChapterActivity;
import com.app.beans.web.WebStatisticsBean;
import com.app.beans.web.WebViewMenuBean;
import com.app.beans.write.Novel;
import com.app.richeditor.EditRichNewActivity;
import com.app.utils.AppInfoUtils;
import com.app.utils.GsonUtil;
import com.app.utils.JumpHelper;
import com.app.utils.NetworkUtils2;
import com.app.view.base.CustomToolBar;
import com.app.view.recyclerview.DefaultEmptyView;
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
import com.ixlefen.authorapp.R;

import app.login.params.BaseApi;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NovelAgreementActivity extends ActivityBase {
  private Context context;
  protected String url;
  private CustomToolBar toolbar;
  private ProgressBar progressBar;
  private DefaultEmptyView emptyView;
  private RelativeLayout webContainer;
  private WebStatisticsBean statistics;
  protected WebView webView;
  /**
   * Device headers filled by buildHeaders and sent only with loads of the app's own pages.
   */
  private Map<String, String> headers = new HashMap<>();
  private String chapterKey;
  /**
   * Holds the novel as JSON. onCreate parses it into novel, and it is forwarded unchanged in every
   * intent this screen starts.
   */
  private String novelKey;
  /**
   * Null when no novel extra was given, because Gson returns null for a null string. This decides
   * how the close link is handled.
   */
  private Novel novel;

  /**
   * Routes every download the page starts to a confirmation dialog instead of downloading in
   * place.
   */
  DownloadListener downloadListener = (downloadUrl, userAgent, contentDisposition, mimeType, contentLength) -> {
    showDownloadConfirm(downloadUrl, userAgent, contentDisposition, mimeType, contentLength);
  };

  /**
   * On confirm, hands the download URL to ACTION_VIEW so another app fetches it. Cancel does
   * nothing.
   */
  private void showDownloadConfirm(String downloadUrl, String userAgent, String contentDisposition, String mimeType,
      long contentLength) {
    MaterialDialog.Builder builder = new MaterialDialog.Builder(this.context);
    builder.content("确定要下载吗？");
    builder.negativeText(R.string.cancel);
    builder.positiveText(R.string.sure);
    builder.onPositive(new MaterialDialog.SingleButtonCallback() {
      @Override public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(downloadUrl));
        startActivity(intent);
      }
    });
    builder.show();
  }

  /**
   * The toolbar close button ends the screen the same way as back.
   */
  private void onCloseClicked(View view) {
    this.setResult(RESULT_OK);
    finish();
  }

  /**
   * Reads url, so it must run after onCreate has read the extra. File access is on, but universal
   * access from file URLs is turned off on API 16 and up, where that setting exists.
   */
  private void configureWebSettings() {
    WebSettings webSettings = webView.getSettings();
    webSettings.setSupportZoom(true);
    webSettings.setBuiltInZoomControls(true);
    webSettings.setAllowFileAccess(true);// 设置允许访问文件数据
    webSettings.setJavaScriptEnabled(true);
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    if (Build.VERSION.SDK_INT >= 16) {
      webSettings.setAllowUniversalAccessFromFileURLs(false);
    }
    // a link to another site opens this screen too; the bridge and the device headers go to the app's hosts only
    if (BaseWebViewActivity.isOwnPage(url)) {
      // Page scripts reach JsBridge methods through the global name android.
      webView.addJavascriptInterface(new JsBridge(), "android");
    }
    webSettings.setDefaultTextEncodingName("UTF-8");
    webSettings.setDomStorageEnabled(true);
    webSettings.setCacheMode(-1);
    if (Build.VERSION.SDK_INT >= 21) {
      // compatibility mode: no insecure scripts
      webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
  }

  /**
   * Replaces the header map on each call. The network type is captured once, so a later retry
   * reuses the value read in onCreate.
   */
  public void buildHeaders() {
    headers = new HashMap<>();
    headers.put("platform", "android " + Build.VERSION.RELEASE);
    headers.put("deviceid", AppInfoUtils.getDeviceId(context));
    headers.put("device", Build.MODEL);
    headers.put("version", AppInfoUtils.getVersionName(mApp.getApplicationContext()));
    headers.put("network", NetworkUtils2.getNetworkType(mApp));
    headers.put("typeTmp", "h5");
  }

  /**
   * Cookies are synced before the load so the first request carries them. Other hosts get an empty
   * header map.
   */
  public void loadPage(String url) {
    syncCookies(url);
    webView.loadUrl(url, BaseWebViewActivity.isOwnPage(url) ? headers : new HashMap<>());
  }

  /**
   * Every load first wipes all cookies, then sets the session cookies again for the app's hosts
   * only. For example, cookies {token=x} lead to setCookie(url, "token=x"). Before API 21,
   * CookieSyncManager must exist before the wipe and syncs at the end. From 21 on, flush persists
   * the cookies instead.
   */
  protected void syncCookies(String url) {
    if (Build.VERSION.SDK_INT < 21) {
      CookieSyncManager.createInstance(this.context);
    }

    CookieManager cookieManager = CookieManager.getInstance();
    cookieManager.setAcceptCookie(true);
    if (Build.VERSION.SDK_INT >= 21) {
      cookieManager.removeSessionCookies(null);
      cookieManager.removeAllCookies(null);
    } else {
      cookieManager.removeSessionCookie();
      cookieManager.removeAllCookie();

    }
    Map<String, String> cookies = BaseApi.getCookies();
    // A null url gives a null host, so no session cookies are set.
    String host = url == null ? null : Uri.parse(url).getHost();
    // a link to another site opens this screen too; the session's cookies go to the app's hosts only
    if (host != null && BaseWebViewActivity.isCookieHost(host)) {
      for (String key : cookies.keySet()) {
        cookieManager.setCookie(url, key + "=" + cookies.get(key));
      }
    }

    if (Build.VERSION.SDK_INT >= 21) {
      cookieManager.flush();
    } else {
      CookieSyncManager.getInstance().sync();
    }
  }

  /**
   * Only request code 1 with RESULT_OK is handled; it finishes this screen with result 1. Every
   * other result is ignored.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == RESULT_OK) {
      if (requestCode == 1) {
        setResult(1);
        finish();
      }
    }
  }

  /**
   * Does not step back through the page history; back always closes the screen with RESULT_OK.
   */
  @Override public void onBackPressed() {
    setResult(RESULT_OK);
    finish();
  }

  /**
   * Methods called from page JavaScript; they run on a WebView background thread, not the UI
   * thread.
   */
  public class JsBridge {
    @JavascriptInterface public String getNativeTimes() {
      // Returns the recorded load timestamps as JSON.
      return GsonUtil.getGson().toJson(statistics);
    }

    @JavascriptInterface public void initMenu(String jsonStr) {

    }

    /**
     * jsonStr must describe a ShareBean. It is marked visible, wrapped in a menu bean and passed
     * to MenuActivity as the MENU_DATA extra.
     */
    @JavascriptInterface public void share(String jsonStr) {
      Intent intent = new Intent(context, MenuActivity.class);
      WebViewMenuBean.ShareBean shareBean = GsonUtil.getGson().fromJson(jsonStr, WebViewMenuBean.ShareBean.class);
      shareBean.setShow(true);
      WebViewMenuBean menuBean = new WebViewMenuBean(shareBean);
      intent.putExtra("MENU_DATA", GsonUtil.getGson().toJson(menuBean));
      startActivity(intent);
    }

    /**
     * Closes the screen with result code 153 for the caller to act on.
     */
    @JavascriptInterface public void startPublish() {
      NovelAgreementActivity.this.setResult(153);
      NovelAgreementActivity.this.finish();
    }
  }

  protected class NovelWebViewClient extends WebViewClient {
    @Override public boolean shouldOverrideUrlLoading(final WebView view, String url) {
      if (url.equals(NovelAgreementActivity.this.url)) {
        view.clearHistory();
        return false;
      } else {
        final Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (uri.toString().contains("authorapp")) {
          // The close link with no novel acts like back. With a novel, it opens an editor instead.
          if (uri.toString().equals("authorapp://page/close") && novel == null) {
            onBackPressed();
          } else if (uri.toString().equals("authorapp://page/close")) {
            Intent intent = new Intent();
            intent.setClass(NovelAgreementActivity.this,
              novel.getIsfinelayout() == -1 ? ManageNewChapterActivity.class : EditRichNewActivity.class);
            intent.putExtra("ChapterFragment.CHAPTER_KEY", chapterKey);
            intent.putExtra("ListChapterActivity.NOVEL_KEY", novelKey);
            NovelAgreementActivity.this.startActivityForResult(intent, 1);
            // This screen finishes right after starting the editor.
            NovelAgreementActivity.this.finish();
          } else if(uri.toString().contains("authorapp")) {
            JumpHelper jumpHelper = new JumpHelper(NovelAgreementActivity.this);
            jumpHelper.setUrl(url);
            jumpHelper.jump();
          }
          return true;
        }
        if (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) {
          // The new screen gets the same keys, so its close link can also open the editor.
          Intent intent = new Intent(NovelAgreementActivity.this, NovelAgreementActivity.class);
          intent.putExtra("url", url);
          intent.putExtra("ChapterFragment.CHAPTER_KEY", chapterKey);
          intent.putExtra("ListChapterActivity.NOVEL_KEY", novelKey);
          startActivity(intent);
          return true;
        } else {
          Intent intent = new Intent("android.intent.action.VIEW");
          intent.addCategory("android.intent.category.DEFAULT");
          intent.addCategory("android.intent.category.BROWSABLE");
          intent.setData(uri);
          // Returning false when no app matches lets the WebView attempt the load itself.
          List<ResolveInfo> resolves = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
          if (resolves.size() > 0) {
            startActivity(intent);
            return true;
          }
          return false;
        }
      }
    }

    @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
      // Load start time, returned to the page through getNativeTimes.
      statistics.setUrlStartLoad(new Date().getTime());
    }

    @Override public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
      super.onReceivedSslError(view, handler, error);
    }
  }

  protected class NovelChromeClient extends WebChromeClient {

    @Override public void onReceivedTitle(WebView view, String title) {
      super.onReceivedTitle(view, title);
      toolbar.setTitle(title);
    }

    @Override public void onProgressChanged(WebView view, int progress) {
      // At 100 the bar is hidden and the page's webViewShareButton function is called with
      // 'android'.
      if (progress == 100) {
        progressBar.setVisibility(View.GONE);
        GsonUtil.getGson().toJson(statistics);
        view.loadUrl("javascript:webViewShareButton('android')");
      } else {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(progress);
      }
    }
  }

  
  /**
   * Order matters. The extras and novel are read first, then the views are found and the WebView
   * is created and added to the container. Next come the settings, which need url, the clients and
   * the headers, and only then the first load.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_base_web_view);
    this.context = this;
    url = getIntent().getStringExtra("url");

    chapterKey = getIntent().getStringExtra("ChapterFragment.CHAPTER_KEY");
    novelKey = getIntent().getStringExtra("ListChapterActivity.NOVEL_KEY");

    this.novel = GsonUtil.getGson().fromJson(novelKey,Novel.class);

    statistics = new WebStatisticsBean();
    toolbar = (CustomToolBar) findViewById(R.id.toolbar);
    toolbar.setLeftButtonIcon(R.drawable.ic_close_vert);
    toolbar.setBackButtonOnClickListener(view -> onCloseClicked(view));

    progressBar = (ProgressBar) findViewById(R.id.pb_loading);
    emptyView = (DefaultEmptyView) findViewById(R.id.defaultEmptyView);
    webContainer = (RelativeLayout) findViewById(R.id.rl_web_view);

    // Marks when WebView setup began; onPageStarted later records when loading began.
    statistics.setWebViewInit(new Date().getTime());

    webView = new WebView(this);
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    this.webView.setLayoutParams(params);
    webContainer.addView(this.webView);
    configureWebSettings();
    webView.setWebChromeClient(new NovelAgreementActivity.NovelChromeClient());
    webView.setWebViewClient(new NovelAgreementActivity.NovelWebViewClient());
    webView.setDownloadListener(this.downloadListener);
    buildHeaders();
    loadPage(url);

    // Retry reloads the same url and swaps the empty view back for the web container.
    emptyView.setErrorClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        loadPage(url);
        webContainer.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
      }
    });
  }

  /**
   * Detaches the WebView from its container before stopping and destroying it. Any exception goes
   * to the crash reporter, and super.onDestroy still runs afterwards.
   */
  @Override protected void onDestroy() {
    try {
      webContainer.removeAllViews();
      webView.stopLoading();
      webView.removeAllViews();
      webView.destroy();
      webView = null;
      webContainer = null;
    } catch (Exception e) {
      e.printStackTrace();
      CrashReport.postCatchedException(e);
    }
    super.onDestroy();
  }
}
