/*
 * Shows a message page in a web view for one message item passed in as JSON, and keeps that item
 * in step with stored data. onCreate reads the item, installs the link-routing client, and loads
 * the page with cookies synced. It also starts a detail request and may add a guidance bubble near
 * the settings button. EventBus events either replace the item and its copy in the stored message
 * home list, or reload the page. On destroy, an event carrying the item's type is posted. The
 * settings button, link routing and onDestroy all read messageItem, so it must be parsed in
 * onCreate before any of them can run. Rx subscriptions are collected in one CompositeDisposable
 * and disposed when the detail call ends or the activity is destroyed.
 */
package com.app.main.common.activity;

import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.app.beans.event.EventBusType;
import com.app.beans.message.MessageItem;
import com.app.commponent.PerManager;
import com.app.activity.base.BaseWebViewActivity;
import com.app.main.message.activity.MessageSettingActivity;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.utils.ActionPopup;
import com.app.utils.JsonUtils;
import com.app.utils.KeyboardUtils;
import com.app.utils.StringUtils;
import com.app.view.GuidanceViewUtil;
import com.google.gson.reflect.TypeToken;
import com.tencent.smtt.sdk.WebView;
import com.ixlefen.authorapp.R;

import io.reactivex.schedulers.Schedulers;
import de.greenrobot.event.EventBus;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import requests.EnvelopeApi;
import responses.ApiResponse;
import com.app.utils.prefs.PreferenceUtils;

import java.util.List;

public class MessageListWebViewActivity extends BaseWebViewActivity {

    /**
     * Created on the first addDisposable call; disposing it disposes every subscription added to
     * it.
     */
    protected CompositeDisposable compositeDisposable;
    private MessageItem messageItem;
    private GuidanceViewUtil guidanceView;
    private Context context2;//维持context

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context2 = this;

        // The registration is checked first so the same instance is not registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Defaults to true, so the more button appears unless a caller passes false.
        boolean isShowIcon = getIntent().getBooleanExtra("isShowIcon", true);

        if (isShowIcon) {
            toolBar.setRightButton3Icon(R.drawable.ic_more_vert);
            toolBar.setRightButton3OnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (guidanceView != null) guidanceView.dismiss();
                    Intent intent = new Intent(context2, MessageSettingActivity.class);
                    // messageItem is serialized at click time, so a later replacement from an
                    // 86017 event is what gets sent.
                    intent.putExtra("Message3Fragment.MESSAGE_ITEM", JsonUtils.getGson().toJson(messageItem));
                    startActivity(intent);
                }
            });
        }

        String messageStr = getIntent().getStringExtra("Message3Fragment.MESSAGE_ITEM");
        // Parsed after the listener is attached but before any click can run; loadMessageDetail
        // and onDestroy both call getType on it.
        messageItem = JsonUtils.getGson().fromJson(messageStr, MessageItem.class);

        webView.setWebViewClient(new UrlHandlingWebViewClient());
        openUrl(url);

        loadMessageDetail();

        // 头部透明 无须显示
        if(!url.contains("authorAppTranslucentMode=1&authorAppLeftButtonType=4")) {
            try {
                guidanceView = new GuidanceViewUtil(context2, PerManager.Key.IS_SHOW_MESSAGE_SETTING_GUIDANCE.toString());
                // When nothing is stored under this key, the flag defaults to true and the bubble
                // is shown.
                if (((Boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.IS_SHOW_MESSAGE_SETTING_GUIDANCE.toString(), true))) {
                    guidanceView.setText(R.string.message_top_and_setting);
                    guidanceView.setOffset(GuidanceViewUtil.Location.RIGHT, 0, 0, 4, 0);
                    guidanceView.setMargins(GuidanceViewUtil.Location.RIGHT, 0, 0, 17, 0);
                    contentLayout2.setGravity(Gravity.END);
                    contentLayout2.addView(guidanceView);
                }
            }catch(RuntimeException e){
            }

        }
    }

    private void loadMessageDetail() {
        // The request is keyed by the item's type. Its result is not read, and success or failure
        // alike dispose the whole composite.
        addDisposable(new EnvelopeApi().getMessageDetail(messageItem.getType())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDetailLoaded, new ErrorCallback() {
                    @Override
                    public void onError(Throwable tr) {
                        clearDisposables();
                    }
                    @Override
                    public void onServerError(ServerException se) {
                        clearDisposables();
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (guidanceView != null) guidanceView.dismiss();
        // Integer.parseInt requires the item's type to be a decimal string; that number is posted
        // under event id 81921.
        EventBus.getDefault().post(new EventBusType<>(81921, Integer.parseInt(messageItem.getType())));
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        clearDisposables();
    }

    @Override
    public void onEventMainThread(EventBusType<Object> event) {
        switch (event.getId()) {
            case 86017:
                String jsonLogin = String.valueOf(event.getData());
                // The event data is turned into a string with String.valueOf and parsed as the new
                // current item.
                messageItem = JsonUtils.getGson().fromJson(jsonLogin, MessageItem.class);
                try {
                    String messageItemsStr = (String)PreferenceUtils.getPreference("PERSISTENT_DATA",PerManager.Key.MESSAGE_HOME.toString(),"");
                    // An empty stored list skips the update entirely, so nothing is written.
                    if(!StringUtils.isEmpty(messageItemsStr)) {
                        List<MessageItem> messageItems =
                                JsonUtils.getGson().fromJson(messageItemsStr, new TypeToken<List<MessageItem>>() {}.getType());
                        if(messageItems!=null&&messageItems.size()>0) {
                            for(int i=0;i<messageItems.size();i++){
                                // Only the first entry with the same type is replaced; with no
                                // match, the list is written back unchanged.
                                if(messageItems.get(i).getType().equals(messageItem.getType())){
                                    messageItems.set(i,(messageItem));
                                    break;
                                }
                            }
                        }
                        PreferenceUtils.putPreference("PERSISTENT_DATA",PerManager.Key.MESSAGE_HOME.toString(), JsonUtils.getGson().toJson(messageItems));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 8200:
                // Event id 8200 reloads the current page in place.
                webView.reload();
                break;
            default:
                break;
        }
    }

    @Override
    protected void addDisposable(Disposable d) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(d);
    }

    @Override
    public void clearDisposables() {
        if (compositeDisposable != null) {
            // A disposed CompositeDisposable stays in the field, and RxJava disposes anything
            // added to it afterwards straight away.
            compositeDisposable.dispose();
        }
    }

    class UrlHandlingWebViewClient extends BaseWebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // 由 BASEActivity 统一处理的链接
            if (KeyboardUtils.isSpecialUrl(url)) {
                handleSpecialUrl(MessageListWebViewActivity.this, url);
                return true;
            }

            Uri uri = Uri.parse(url);
            uri.getPath();

            // Reopening the starting URL goes through openUrl, so cookies are synced again after
            // history is cleared.
            if (url.equals(MessageListWebViewActivity.this.url)) {
                view.clearHistory();
                openUrl(url);
            } else {

                String scheme = uri.getScheme();

                if (url.contains("authorapp://page/goback")) {
                    onBackPressed();
                } else if (url.contains("authorapp://page/close")) {
                    finish();
                } else if (url.startsWith("authorapp")) {
                    ActionPopup actionPopup = new ActionPopup(context2);
                    actionPopup.setUrl(url);
                    actionPopup.show();
                } else if (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) {
                    // Web links open in a new BaseWebViewActivity with the more button hidden and
                    // the current item passed along, rather than in this view.
                    Intent intent = new Intent(context2, BaseWebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("isShowIcon", false);
                    intent.putExtra("Message3Fragment.MESSAGE_ITEM", JsonUtils.getGson().toJson(messageItem));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(uri);
                    List<ResolveInfo> resolves = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    // When no activity resolves, the link is dropped silently.
                    if (resolves.size() > 0) {
                        startActivity(intent);
                    }
                }
            }

            // Every path returns true, so the web view never loads a navigation itself; pages
            // change only through openUrl.
            return true;
        }
    }

    public void openUrl(String url) {
        // Cookies for the URL are synced before loading so the request carries them.
        syncCookies(url);
        webView.loadUrl(url, extraParams);
    }

    private void onDetailLoaded(ApiResponse resp) throws Exception {
        // Success only ends the subscriptions.
        clearDisposables();
    }
}
