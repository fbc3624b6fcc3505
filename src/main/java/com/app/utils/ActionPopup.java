/*
 * Turns a link into an Intent and starts it. http and https links open WEB_VIEW_ACTIVITY with the
 * link as "url". An authorapp link, or a link with no scheme, becomes an Intent whose action is
 * its path with slashes turned into dots; it is limited to this app and carries each query
 * parameter as a string extra. setUrl stores the link, show builds and starts the Intent, and
 * release clears the link so later show calls do nothing.
 */
package com.app.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 打开运营位、消息等给出的链接：http(s) 在应用内网页打开；authorapp://a/b（或外部链接去掉协议后的
 * a/b）与推送的详情链接一样换成动作 "a.b" 的 Intent，查询参数作为 extra 一并带上。
 */
public class ActionPopup {

    /**
     * Named as a string, so the page is looked up at run time; if it is missing, show logs the
     * failure instead of crashing.
     */
    static final String WEB_VIEW_ACTIVITY = "com.app.activity.base.BaseWebViewActivity";

    private final Context context;
    private String url;
    private int type;

    public ActionPopup(Context context) {
        this.context = context;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setActionUrl(String url) {
        setUrl(url);
    }

    /** 1 表示来自运营位（banner）。 */
    public void setType(int type) {
        this.type = type;
    }

    /** 链接对应的 Intent；链接为空或无法识别时为 null。 */
    Intent buildIntent() {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        String link = url;
        Uri uri = Uri.parse(link);
        String scheme = uri.getScheme();
        if (scheme == null) {
            // JumpActivity hands on an https link as its path after /writer/, without the scheme
            link = "authorapp://" + link;
            uri = Uri.parse(link);
            scheme = uri.getScheme();
        }
        Intent intent = new Intent();
        intent.putExtra("url", url);
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            intent.setClassName(context, WEB_VIEW_ACTIVITY);
        } else if ("authorapp".equalsIgnoreCase(scheme)) {
            String action = link.replace(scheme + "://", "");
            int query = action.indexOf('?');
            if (query >= 0) {
                action = action.substring(0, query);
            }
            intent.setAction(action.replace("/", "."));
            // Limits the match to this app, so another app that declares the same action is never
            // chosen.
            intent.setPackage(context.getPackageName());
            // Values arrive decoded as string extras, e.g. id=5 as "5"; for a repeated name only
            // its first value is kept.
            for (String name : uri.getQueryParameterNames()) {
                intent.putExtra(name, uri.getQueryParameter(name));
            }
        } else {
            // Any other scheme, such as mailto, yields no Intent, and show does nothing.
            return null;
        }
        return intent;
    }

    public void show() {
        Intent intent = buildIntent();
        if (intent == null) {
            return;
        }
        // A context that is not an Activity, such as the application, needs NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.e("ActionPopup", "no page for " + url);
        }
    }

    /**
     * Same as show under another name.
     */
    public void showPopup() {
        show();
    }

    /** 页面销毁时丢掉未打开的链接，之后的 show() 不再跳转。 */
    public void release() {
        url = null;
    }
}
