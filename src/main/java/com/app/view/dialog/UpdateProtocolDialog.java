/*
 * Presents an updated protocol page from the app's bundled assets in a WebView dialog. It works
 * like ProtocolDialog but keeps its own preference flag and turns off the file and mixed-content
 * access that ProtocolDialog allows. showDialog builds the dialog and starts the load;
 * UpdateProtocolWebViewClient shows the dialog when the page finishes and sends other links to
 * BaseWebViewActivity. The user's choice is stored in the IS_SHOW_UPDATE_PROTOCOL_DIALOG8
 * preference, and refusing also finishes the activity. dismissDialog can be called at any time,
 * even before showDialog.
 */
package com.app.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.base.BaseWebViewActivity;
import com.app.commponent.PerManager;
import com.app.utils.prefs.PreferenceUtils;
import com.ixlefen.authorapp.R;

public class UpdateProtocolDialog implements View.OnClickListener {


    private Dialog dialog;

    private Window window = null;

    private Activity activity;

    private TextView outOfUseButton;
    private TextView agreeButton;

    RelativeLayout webViewContainer;

    WebView protocolWebView;


    public UpdateProtocolDialog(Activity activity) {

        this.activity = activity;

    }

    /**
     * Only onPageFinished and shouldOverrideUrlLoading add behaviour; the other overrides call
     * straight through to WebViewClient.
     */
    protected class UpdateProtocolWebViewClient extends WebViewClient {
        public UpdateProtocolWebViewClient() {
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // The dialog appears only after the page has loaded. A finishing activity is skipped,
            // and exceptions from show are printed, not thrown.
            try {
                if (!activity.isFinishing()) {
                    dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // The update asset loads in place with its history cleared. Any other link opens
            // BaseWebViewActivity with the URL in the "url" extra, and returning true stops this
            // WebView from leaving the protocol page.
            if (url.equals("file:///android_asset/index_dialog_update.html")) {
                view.clearHistory();
                return false;
            } else {
                Intent intent = new Intent(activity, BaseWebViewActivity.class);
                intent.putExtra("url", url);
                activity.startActivity(intent);
            }
            return true;
        }

    }

    /**
     * Requires protocolWebView to exist, so showDialog runs this after creating it. Unlike
     * ProtocolDialog, universal access from file URLs and mixed content are both turned off here,
     * and so is file access.
     */
    public void configureWebSettings() {
        WebSettings webSettings = protocolWebView.getSettings();
        //支持缩放
        webSettings.setSupportZoom(true);
        //启用内置缩放装置
        webSettings.setBuiltInZoomControls(true);
        //禁止访问文件（assets 仍可访问）
        webSettings.setAllowFileAccess(false);
        //设置编码格式
        webSettings.setDefaultTextEncodingName("UTF-8");


        webSettings.setDomStorageEnabled(true);

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setAllowUniversalAccessFromFileURLs(false);

        // Uses hardware layers from API 19 on and software layers below it.
        if (Build.VERSION.SDK_INT >= 19) {
            protocolWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            protocolWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // The guard is needed because setMixedContentMode was added in API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode( WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        //自适应尺寸
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //双击webview页面自适应全屏显示
        webSettings.setUseWideViewPort(true);


    }

    public void showDialog() {
        dialog = new Dialog(activity, R.style.MyDialog1);// 创建自定义样式dialog
        dialog.setContentView(R.layout.dialog_update_protocol);
        window = dialog.getWindow();
        window.setBackgroundDrawableResource(com.zhihu.matisse.R.color.transparency);
        outOfUseButton = dialog.findViewById(R.id.tv_out_of_use);
        outOfUseButton.setOnClickListener(this);
        agreeButton = dialog.findViewById(R.id.tv_agree);
        agreeButton.setOnClickListener(this);

        webViewContainer = dialog.findViewById(R.id.rl_web_view);

        //设置webView
        protocolWebView = new WebView(activity);
        // The WebView is built in code and sized to the container's full width with a
        // content-driven height before it is added.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        protocolWebView.setLayoutParams(params);
        webViewContainer.addView(protocolWebView);

        protocolWebView.loadUrl("file:///android_asset/index_dialog_update.html");
        configureWebSettings();
        protocolWebView.setWebViewClient( new UpdateProtocolWebViewClient());

        dialog.setCanceledOnTouchOutside(false);// 按对话框以外的地方不起作用。按返回键起作用
    }


    public void dismissDialog() {
        // The null and showing checks let this run before showDialog, or after the dialog has
        // closed, without throwing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int clickId = v.getId();

        switch (clickId) {
            case R.id.tv_agree:
                // The flag is written before cancelling. Agreeing stores false, so the update
                // dialog is no longer flagged for showing.
                PreferenceUtils.putPreference( "PERSISTENT_DATA", PerManager.Key.IS_SHOW_UPDATE_PROTOCOL_DIALOG8.toString(), false);
                dialog.cancel();
                break;
            case R.id.tv_out_of_use:
                // Refusing stores true, closes the dialog and finishes the host activity.
                PreferenceUtils.putPreference( "PERSISTENT_DATA", PerManager.Key.IS_SHOW_UPDATE_PROTOCOL_DIALOG8.toString(), true);
                dialog.cancel();
                activity.finish();
                break;
        }
    }



}
