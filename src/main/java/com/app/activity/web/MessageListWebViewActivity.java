/*
 * Shows a message list web page for the MessageItem passed as JSON in the intent, and reports the
 * item's type to the server once on creation. Page links are routed: authorapp links go to
 * JumpHelper, http(s) links open a separate BaseWebViewActivity carrying the same item, and other
 * schemes go to any app that can view them. EventBus event 86017 can replace the item at run time,
 * and event 8200 reloads the page. On destroy the item's type is posted as event 81921. Rx
 * requests share one CompositeDisposable, which is disposed when the report completes or fails and
 * again on destroy.
 */
package com.app.activity.web;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.app.activity.base.BaseWebViewActivity;
import com.app.activity.message.MessageSettingActivity;
import com.app.beans.event.EventBusType;
import com.app.beans.message.MessageItem;
import com.app.network.ApiResult;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.utils.GsonUtil;
import com.app.utils.JumpHelper;
import com.tencent.smtt.sdk.WebView;
import com.ixlefen.authorapp.R;

import app.api.MessageApi;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 消息列表页
 *
 */
public class MessageListWebViewActivity extends BaseWebViewActivity {

    private Context context;
    private MessageItem messageItem;
    /**
     * 管理请求
     */
    protected io.reactivex.disposables.CompositeDisposable disposables;

    /**
     * 上报消息类型
     */
    private void loadMessageType() {
        // Subscribes on an io thread and delivers on the main thread. The success callback and
        // both error callbacks dispose the whole composite, so it is cleared as soon as this
        // report ends.
        MessageApi api = new MessageApi();
        addDisposable(api.sendMessageAction(messageItem.getType())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::onMessageTypeLoaded,
                        new ApiErrorCallback() {
                            @Override public void onError(Throwable e) {
                                disposeRequests();
                            }

                            @Override public void onServerError(ServerException se) {
                                disposeRequests();
                            }
                        }));
    }

    private void onMessageTypeLoaded(ApiResult result) throws Exception {
        disposeRequests();
    }

    /**
     * 添加到事件管理
     */
    protected void addDisposable(io.reactivex.disposables.Disposable disposable) {
        // Created lazily on the first request, which is why disposeRequests checks for null.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    public void openUrl(String url) {
        // Cookies for the URL are synced before the load, and the base class request headers go
        // with each load made here.
        syncCookies(url);
        webView.loadUrl(url, requestHeaders);
    }

    /**
     * 取消所有事件
     */
    public void disposeRequests() {
        if (disposables != null) {
            disposables.dispose();
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The settings button shows unless the intent sets isShowIcon to false, as the http(s)
        // link branch below passes to the page it opens.
        if (getIntent().getBooleanExtra("isShowIcon",true)) {
            toolBar.setRightButton1Icon(R.drawable.ic_more_vert);
            toolBar.setRightButton1OnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // messageItem is read at click time, so the settings page gets the latest
                    // item, including one replaced by event 86017.
                    Intent intent = new Intent(context, MessageSettingActivity.class);
                    intent.putExtra("Message3Fragment.MESSAGE_ITEM",
                            GsonUtil.getGson().toJson(messageItem));
                    startActivity(intent);
                }
            });
        }

        // messageItem must be set here, before loadMessageType and onDestroy read its type.
        String messageJson = getIntent().getStringExtra("Message3Fragment.MESSAGE_ITEM");
        messageItem = GsonUtil.getGson().fromJson(messageJson,
                MessageItem.class);
        webView.setWebViewClient(new MessageListWebClient());

        openUrl(url);
        loadMessageType();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Posted before unregistering. The item type must be a decimal integer string, or
        // Integer.parseInt throws here.
        EventBus.getDefault().post(new EventBusType<>(81921,
                Integer.parseInt(messageItem.getType())));
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        disposeRequests();
    }

    @Override public void onEventMainThread(EventBusType<Object> busEvent) {
        switch (busEvent.getId()) {
            // 刷新
            case 8200:
                webView.reload();
                break;
            // Replaces the held item with the one carried as JSON in the event data. The page is
            // not reloaded.
            case 86017:
                String messageJsonShield = String.valueOf(busEvent.getData());
                messageItem = GsonUtil.getGson().fromJson(messageJsonShield,
                        MessageItem.class);
                break;
        }
    }

    class MessageListWebClient extends WebClient {

        @Override public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            // The starting URL is reloaded through openUrl, with cookies and headers, and true
            // stops the WebView's own load of it.
            if (url.equals(MessageListWebViewActivity.this.url)) {
                view.clearHistory();
                openUrl(url);
                return true;
            } else {
                String scheme = uri.getScheme();
                // Matched by prefix only, so any link beginning with authorapp goes to JumpHelper
                // whatever follows.
                if (url.startsWith("authorapp")) {
                    JumpHelper jumpHelper = new JumpHelper(context);
                    jumpHelper.setUrl(url);
                    jumpHelper.jump();
                } else if (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https") ) {
                    // Opens the plain base activity rather than this one, passing the current item
                    // and isShowIcon false.
                    Intent intent = new Intent(context, BaseWebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("isShowIcon", false);
                    intent.putExtra("Message3Fragment.MESSAGE_ITEM",
                            GsonUtil.getGson().toJson(messageItem));
                    startActivity(intent);
                } else {
                    //处理其他scheme
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    it.addCategory("android.intent.category.DEFAULT");
                    it.addCategory("android.intent.category.BROWSABLE");
                    it.setData(uri);
                    if (getPackageManager().queryIntentActivities(it, PackageManager.MATCH_DEFAULT_ONLY).size()
                            > 0) {
                        startActivity(it);
                        return true;
                    }
                }
            }
            // Every branch returns true, so the WebView never loads a link itself, and an
            // other-scheme link that no app can view is dropped.
            return true;
        }
    }
}
