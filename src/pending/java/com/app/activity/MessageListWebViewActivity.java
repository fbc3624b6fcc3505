/*
 * Shows a message page in a WebView, serving a bundled local copy when one is mapped for the
 * page's path. Taps on links are routed by kind: the start page reloads in place, a review-create
 * link opens the comment editor, other web links open a new instance of this screen, and any other
 * scheme goes to a matching app. The MessageItem arrives as JSON in the intent, is passed on to
 * the settings screen and to child instances, and can be replaced through the event bus.
 */
package com.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.app.activity.base.BaseWebViewActivity;
import com.app.activity.message.MessageSettingActivity;
import com.app.activity.message.bookcomment.AddBookCommentActivity;
import com.app.application.App;
import com.app.beans.event.EventBusType;
import com.app.beans.message.MessageItem;
import com.app.report.EventReporter;
import com.app.utils.GsonUtils;
import com.app.utils.NetworkUtils;
import com.app.utils.StringUtils;
import com.tencent.smtt.sdk.WebView;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

public class MessageListWebViewActivity extends BaseWebViewActivity {

    private Context context;

    private MessageItem messageItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The guard avoids registering twice on the default bus; once registered,
        // onEventMainThread receives events on the main thread.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Defaults to true. Child instances opened from web links pass false, so they show no
        // settings icon.
        boolean isShowIcon = getIntent().getBooleanExtra("isShowIcon", true);
        if (isShowIcon) {
            titleBar.setRightImages(R.mipmap.message_list_more, -1);
        }
        else {
            titleBar.setRightImages(-1, -1);
        }

        titleBar.setOnRightImageClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent messageSettingIntent = new Intent(context, MessageSettingActivity.class);
                // The item is serialized when tapped, so the settings screen receives the current
                // item, including one replaced by event 86017.
                messageSettingIntent.putExtra("Message3Fragment.MESSAGE_ITEM", GsonUtils.getGson().toJson(messageItem));
                startActivity(messageSettingIntent);
            }
        });
        String json = getIntent().getStringExtra("Message3Fragment.MESSAGE_ITEM");
        // Parsed after the click listener is set, which is fine because the listener reads the
        // field only when tapped.
        messageItem = GsonUtils.getGson().fromJson(json, MessageItem.class);

        webView.setWebViewClient(new MessageListWebViewClient());
        openUrl(pageUrl);
    }

    public void openUrl(String url) {
        prepareUrl(url);
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String path = uri.getPath();
        String query = uri.getQuery();

        // Look up a bundled local page for this path, falling back to the lower-case path
        String fName = null;
        // For example, if the map has no entry for /Msg/List but has one for /msg/list, the
        // lower-case key supplies the file name.
        if (StringUtils.isEmpty((String) App.getInstance().getLocalPageMap().get(path))) {
            fName = (String) App.getInstance().getLocalPageMap().get(path.toLowerCase());
        }
        else {
            fName = (String) App.getInstance().getLocalPageMap().get(path);
        }
        // The remote URL is used when no local file is mapped, when the network is unavailable, or
        // when local pages are disabled. The local copy is served only when all three checks pass.
        if (StringUtils.isEmpty(fName) || !NetworkUtils.isNetworkAvailable(context) || !App.isLocalPageEnabled) {
            webView.loadUrl(url, headers);
        }
        else {
            // The local file comes from the app's private files directory. The original query is
            // appended so the page gets the same parameters, e.g. a=1 becomes ?a=1.
            webView.loadUrl(
                    "file:///data/data/" + App.getAppContext().getPackageName() + "/files/" + fName + (StringUtils.isEmpty(query) ? "" : "?" + query), headers);
        }
    }

    class MessageListWebViewClient extends BaseWebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();

            // Reopening the start page clears the history first, so back navigation starts from
            // this page.
            if (url.equals(pageUrl)) {
                view.clearHistory();
                openUrl(url);
                return true;
            }

            String scheme = uri.getScheme();

            // Matched case-insensitively anywhere in the URL, so this check takes precedence over
            // the scheme checks below.
            if (url.toLowerCase().contains("authorapp://review/create")) { // 发表书评
                EventReporter.report("");
                Intent intent = new Intent(context, AddBookCommentActivity.class);
                startActivity(intent);
            }
            else if (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) {
                // Web links open a fresh instance of this screen, with the icon hidden and the
                // current item passed along.
                Intent openUrlAtSameActivityIntent = new Intent(context, MessageListWebViewActivity.class);
                openUrlAtSameActivityIntent.putExtra("url", url);
                openUrlAtSameActivityIntent.putExtra("isShowIcon", false);
                openUrlAtSameActivityIntent.putExtra("Message3Fragment.MESSAGE_ITEM", GsonUtils.getGson().toJson(messageItem));
                startActivity(openUrlAtSameActivityIntent);
            }
            else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(uri);
                // The intent is started only when some activity can handle it; otherwise the tap
                // does nothing.
                int size = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size();
                if (size > 0) {
                    startActivity(intent);
                }
            }
            // Returning true on every branch keeps the WebView itself from loading the tapped
            // link.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    public void onEventMainThread(EventBusType<Integer> event) {
        // Id 8200 reloads the page and id 86017 carries a replacement item as JSON; other ids are
        // ignored.
        switch (event.getId()) {
            case 8200:
                webView.reload();
                break;
            case 86017:
                String json = String.valueOf(event.getData());
                messageItem = GsonUtils.getGson().fromJson(json, MessageItem.class);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted before unregistering. The item's type must parse as an integer, or parseInt
        // throws.
        EventBus.getDefault().post(new EventBusType<Integer>(81921, Integer.parseInt(messageItem.getType())));
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
