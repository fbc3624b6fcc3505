/*
 * Displays an agreement page in a WebView below a themed navigation bar. onCreate sets the layout
 * and reads the shared theme config from SdkManager. It then calls initView to style the title,
 * bar and return button, and loadWebView to open the URL from the "web_intent" extra. The return
 * button and the back key step back through the WebView history or close the screen. onStart
 * colors the system bars from the same config, and onDestroy detaches and destroys the WebView. A
 * failure during setup finishes the activity.
 */
package com.unicom.xiaowo.account.shield.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unicom.xiaowo.account.shield.LoginThemeConfig;
import com.unicom.xiaowo.account.shield.auth.SdkManager;
import com.unicom.xiaowo.account.shield.common.DensityUtils;
import com.unicom.xiaowo.account.shield.common.ResourceUtils;

public class AgreeMentActivity extends Activity {

    /**
     * Holds the activity itself. It is set in onCreate before initView and loadWebView, which pass
     * it to ResourceUtils to look up view, layout and drawable ids by name.
     */
    private Context mContext;
    /**
     * Assigned in loadWebView, so it is null before that call and after onDestroy; this is why the
     * back handlers check it first.
     */
    private WebView mWebView;
    /**
     * Fetched once in onCreate and read by initView and onStart. If it is null, those steps throw
     * and end up in their catch blocks.
     */
    private LoginThemeConfig mLoginThemeConfig;
    private RelativeLayout mWb_layout;


    /**
     * Must run after setContentView and after the config is set, because it finds views in that
     * layout and reads every value from the config. An exception, such as a missing view id,
     * finishes the activity.
     */
    private void initView() {

        try {

            TextView mWvTitle = (TextView) findViewById(ResourceUtils.getId(mContext, "gt_one_login_nav_title"));

            // When isNavTextNormal is true, the title is the config's fixed text. Otherwise it is
            // the "web_title_name" extra with the 《 and 》 brackets stripped, so 《Terms》 shows as
            // Terms. A missing extra throws here and finishes the activity.
            mWvTitle.setText(mLoginThemeConfig.isNavTextNormal() ? mLoginThemeConfig.getNavWebViewText() : getIntent().getStringExtra("web_title_name").replace("《", "").replace("》", ""));
            mWvTitle.setTextColor(mLoginThemeConfig.getNavWebViewTextColor());
            mWvTitle.setTextSize(mLoginThemeConfig.getNavWebViewTextSize());

            RelativeLayout rl_nav_layout = (RelativeLayout) findViewById(ResourceUtils.getId(mContext, "gt_one_login_web_nav_layout_unicom"));

            if (mLoginThemeConfig.isAuthNavGone()) {

                rl_nav_layout.setVisibility(View.GONE);

            } else {

                rl_nav_layout.setBackgroundColor(mLoginThemeConfig.getNavColor());

                if (mLoginThemeConfig.isAuthNavTransparent()) {

                    // Transparency comes from zeroing the alpha of the background drawable that
                    // setBackgroundColor just created, so the color must be set first.
                    rl_nav_layout.getBackground().setAlpha(0);
                }


                // The configured height is in dp and is converted to pixels by DensityUtils before
                // it is written into the bar's layout params.
                RelativeLayout.LayoutParams mMyParams = (RelativeLayout.LayoutParams) rl_nav_layout.getLayoutParams();
                mMyParams.height = DensityUtils.dp2px(mLoginThemeConfig.getAuthNavHeight());
                rl_nav_layout.setLayoutParams(mMyParams);
            }


            ImageView navReturnBtn = (ImageView) findViewById(ResourceUtils.getId(mContext, "gt_one_login_nav_iv"));
            navReturnBtn.setBackgroundColor(0);
            // The cast requires the return button's parent in the layout to be a LinearLayout.
            // Otherwise a ClassCastException reaches the catch and finishes the activity.
            LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) navReturnBtn.getLayoutParams();
            mLayoutParams.width = DensityUtils.dp2px(mLoginThemeConfig.getReturnImgWidth());
            mLayoutParams.height = DensityUtils.dp2px(mLoginThemeConfig.getReturnImgHeight());
            mLayoutParams.leftMargin = DensityUtils.dp2px(mLoginThemeConfig.getReturnImgOffsetX());
            mLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            navReturnBtn.setLayoutParams(mLayoutParams);

            navReturnBtn.setImageResource(ResourceUtils.getDrawableId(mContext, mLoginThemeConfig.getNavReturnImgPath()));
            navReturnBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back goes through the WebView history first and closes the screen only when
                    // there is no earlier page. Any error also closes it.
                    try {
                        if (mWebView != null && mWebView.canGoBack()) {
                            mWebView.goBack();
                        } else {
                            finish();
                        }
                    } catch (Exception e) {
                        finish();
                    }
                }
            });


            // The background drawable is looked up at runtime by the name from getAuthBGImgPath.
            mWb_layout = (RelativeLayout) findViewById(ResourceUtils.getId(mContext, "gt_one_login_web_bg_layout_unicom"));
            mWb_layout.setBackgroundResource(ResourceUtils.getDrawableId(mContext, mLoginThemeConfig.getAuthBGImgPath()));

        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Finds the WebView, removes the listed JavaScript interface names, and turns JavaScript on
     * while switching off file, content, database, DOM storage, app cache and password saving. Any
     * failure, including a missing view, finishes the activity.
     */
    private void loadWebView() {
        try {
            mWebView = (WebView) findViewById(ResourceUtils.getId(mContext, "gt_one_login_web_unicom"));
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
            // A plain WebViewClient keeps link navigation inside this WebView instead of passing
            // it to another app.
            mWebView.setWebViewClient(new WebViewClient());
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAllowFileAccess(false);
            // The two file-URL access setters exist only from API 16, hence the version check.
            if (Build.VERSION.SDK_INT >= 16) {
                webSettings.setAllowFileAccessFromFileURLs(false);
                webSettings.setAllowUniversalAccessFromFileURLs(false);
            }
            webSettings.setAppCacheMaxSize(0);
            webSettings.setAllowContentAccess(false);
            webSettings.setDatabaseEnabled(false);
            webSettings.setDomStorageEnabled(false);
            webSettings.setAppCacheEnabled(false);
            webSettings.setUseWideViewPort(false);
            webSettings.setSavePassword(false);
            String url = getIntent().getStringExtra("web_intent");
            mWebView.loadUrl(url);

        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent bars are requested on creation; onStart adds the same flags again and clears
        // them for any bar that has a configured color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //透明导航栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        mContext = this;
        try {
            // initView and loadWebView both find views in this layout, so they must run after
            // setContentView.
            setContentView(ResourceUtils.getLayout(this, "gt_activity_one_login_web_unicom"));
            mLoginThemeConfig = SdkManager.getInstance().getThemeConfig();

            initView();
            loadWebView();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        try {

            // The WebView is removed from its parent before removeAllViews and destroy. The field
            // is then nulled so later back handling sees no WebView. If mWebView is null, the
            // exception is ignored and super.onDestroy still runs.
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }

            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // For the back key, the WebView steps back if it can. A first press, with repeat count
            // 0, also finishes the activity.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                }
            }
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                finish();
            }
            // Returning true consumes every key, not only back. The default handling runs only
            // when an exception occurs.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    /**
     * Reapplies the system bar styling each time the activity becomes visible. From Lollipop, a
     * nonzero configured status or navigation color clears that bar's translucent flag, sets
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS and applies the color. A value of 0 leaves the bar
     * translucent.
     */
    @Override
    protected void onStart() {
        super.onStart();

        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                //透明状态栏
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                //透明导航栏
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

                //设置状态栏颜色
                if (mLoginThemeConfig.getStatusBarColor() != 0) {

                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    //取消状态栏透明
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    //设置状态栏颜色
                    window.setStatusBarColor(mLoginThemeConfig.getStatusBarColor());
                }
                //设置底部虚拟按键颜色
                if (mLoginThemeConfig.getNavigationBarColor() != 0) {

                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    //取消虚拟按键透明
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    // 设置虚拟按键颜色
                    window.setNavigationBarColor(mLoginThemeConfig.getNavigationBarColor());

                }

            }

            // From Marshmallow, isLightColor chooses between the light-status-bar flag and
            // resetting the decor view's flags to SYSTEM_UI_FLAG_VISIBLE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (mLoginThemeConfig.isLightColor()) {
                    // 设置浅色主题-白底黑字
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    // 设置深色主题-黑底白字
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
