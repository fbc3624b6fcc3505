/*
 * Shows one message category's list. The category arrives as a JSON `MessageItem` in the launching
 * intent and fixes the title, the bottom menu, request parameters and click handling. Rows come
 * from pages of locally stored messages. `loadMessages` first asks the server for messages after
 * the last stored IDX, then shows the first stored page whether the request succeeds or fails.
 * Pull-to-refresh appends further stored pages. `onEventMainThread` can start a one-shot poll
 * timer, whose finish fetches newer messages, or replace the category. Both paths share the
 * adapter and `pageOffset`.
 */
package com.app.activity.message;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.WebView2Activity;
import com.app.activity.base.ActivityBase;
import com.app.activity.base.BaseWebViewActivity;
import com.app.adapters.MessageTypeAdapter;
import com.app.beans.UserInfo;
import com.app.beans.event.EventBusType;
import com.app.beans.message.MessageItem;
import com.app.beans.message.MessageType;
import com.app.commponent.HttpTool;
import com.app.commponent.PerManager;
import com.app.network.callback.ApiCallback;
import com.app.network.request.AuthorRequester;
import com.app.report.EventReporter;
import com.app.utils.CountdownTimer;
import com.app.utils.DensityUtil;
import com.app.utils.JsonUtils;
import com.app.utils.Logger;
import com.app.utils.PreferenceUtil;
import com.app.utils.StringUtils;
import com.app.view.GuidanceView;
import com.app.view.Toolbar;
import com.app.view.XListViewForRefreshMore;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageListActivity extends ActivityBase {
    MessageTypeAdapter adapter;
    XListViewForRefreshMore listView;
    LinearLayout loadingLayout;
    /**
     * Counts down 31 seconds in 1-second ticks and fires a single fetch when it finishes; it is
     * started only by event 77825 and cancelled in `onDestroy`.
     */
    final MessagePollTimer pollTimer = new MessagePollTimer(31000L, 1000L);
    private Context mContext;
    private LinearLayout menuLayout;
    private MessageItem messageItem;
    /**
     * Offset into the stored messages for the next page; the initial load and every
     * pull-to-refresh read from it and advance it in steps of `pageSize`.
     */
    private long pageOffset = 0;
    private final long pageSize = 10;
    private Toolbar toolbar;

    private RelativeLayout newMessageGuideLayout;
    private GuidanceView guidanceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        mContext = this;

        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        String messageItemStr = getIntent().getStringExtra("MessageListActivity.MESSAGE_ITEM");
        // The whole screen depends on this parsed item: the title, the menu, the request type,
        // `onResume`'s event id and the share choice for web links.
        messageItem = JsonUtils.getGson().fromJson(messageItemStr, MessageItem.class);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackActivity(this);
        toolbar.setTitleText(messageItem.getName());
        toolbar.setRightImage(R.mipmap.message_list_more, -1);
        toolbar.setOnRightImageClickListener(view -> openMessageSettings(view));

        newMessageGuideLayout = (RelativeLayout) findViewById(R.id.rl_new_message_guide);
        guidanceView = new GuidanceView(MessageListActivity.this, PerManager.Key.IS_SHOW_MESSAGE_SETTING_GUIDANCE.toString());
        // The guidance bubble is attached only while this preference, defaulting to true, holds;
        // it is keyed by the same string passed to the `GuidanceView`.
        boolean isShow = (boolean) PreferenceUtil.getParam(MessageListActivity.this, PerManager.Key.IS_SHOW_MESSAGE_SETTING_GUIDANCE.toString(), true);
        if (isShow) {
            guidanceView.setText(R.string.message_setting_guidance);
            guidanceView.setLocation(GuidanceView.Location.RIGHT);
            newMessageGuideLayout.setGravity(Gravity.END);
            newMessageGuideLayout.addView(guidanceView);
        }

        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
        listView = (XListViewForRefreshMore) findViewById(R.id.xlv_message_list);
        // Load-more at the bottom is switched off, so extra pages arrive only through
        // pull-to-refresh.
        listView.setPullLoadEnable(false);
        listView.setDivider(null);
        listView.canScrollVertically(0);
        listView.setXListViewListener1(new XListViewForRefreshMore.OnRefreshListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onRefresh() {
                // Each pull reads the next stored page, adds it to the adapter and selects the row
                // whose index equals the page's size, placed 60dp below the top.
                ArrayList<MessageType> messages = loadNextPage();
                adapter.addItems(messages);
                listView.setSelectionFromTop(messages.size(), DensityUtil.dp2px(mContext, 60.0F));// 设置默认选中项
                finishRefresh();
            }
        });

        listView.setOnItemClickListener((parent, view, position, id) -> onItemClick(parent, view, position, id));
        menuLayout = (LinearLayout) findViewById(R.id.ll_menu);
        // Without child menus the bottom bar is hidden; otherwise it gets one tab per child.
        if (messageItem.getChildrenMenu() == null)
            menuLayout.setVisibility(View.GONE);
        else {
            menuLayout.setVisibility(View.VISIBLE);
            for (final MessageItem.ChildrenMenuBean item : messageItem.getChildrenMenu()) {
                LinearLayout textMenu = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_message_list_menu_text, null);
                // Width 0 with weight 1 makes all tabs share the bar equally, so three children
                // each take a third.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                params.weight = 1;
                textMenu.setLayoutParams(params);

                TextView tvMenu = (TextView) textMenu.findViewById(R.id.tv_menu_text);
                ImageView ivMenu = (ImageView) textMenu.findViewById(R.id.iv_menu_image);
                tvMenu.setText(item.getName());
                // The arrow image stays visible only for tabs that have their own child menus.
                if (item.getChildrenMenu() == null)
                    ivMenu.setVisibility(View.GONE);
                textMenu.setOnClickListener(v -> onMenuItemClick(item, v));
                menuLayout.addView(textMenu);

            }
        }
        adapter = new MessageTypeAdapter(this);
        listView.setAdapter(adapter);
        loadMessages();
    }

    private void openMessageSettings(View view) {
        // Dismissing here stops the "more" guidance from showing again.
        guidanceView.dismiss();// 取消更多引导.不再显示

        Intent intent = new Intent(mContext, MessageSettingActivity.class);
        intent.putExtra("MessageListActivity.MESSAGE_ITEM", JsonUtils.getGson().toJson(messageItem));
        startActivity(intent);
    }

    final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position runs one ahead of the adapter index, so position 1 maps to adapter
        // item 0; the same shifted index is sent as the "position" extra.
        MessageType item = (MessageType) adapter.getList().get(position - 1);
        String href = item.getAction();
        if (!StringUtils.isEmpty(href)) {
            Uri uri = Uri.parse(href);
            if ("map".equals(uri.getScheme())) {
                Intent intent = new Intent();
                intent.setAction(href.replace(uri.getScheme() + "://", "").replace("/", "."));
                intent.putExtra("MessageListActivity.MESSAGE_TYPE", JsonUtils.getGson().toJson(item));
                intent.putExtra("position", position - 1);
                intent.putExtra("WebUrl", HttpTool.Url.HBSTAT.toString() + "?dateId=" + item.getDate());
                intent.putExtra("EnvelopeSingleDetailActivity.ENVELOPE_TYPE_NAME", item.getDataName());
                // An empty data id is sent as envelope id 0; a non-empty one must parse as a long
                // or `parseLong` throws.
                long envelope_id = StringUtils.isEmpty(item.getDataId()) ? 0 : Long.parseLong(item.getDataId());
                intent.putExtra("EnvelopeSingleDetailActivity.ENVELOPE_ID", envelope_id);
                startActivity(intent);
            } else if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                Intent intent = new Intent();
                // Categories whose `canShare` equals 1 open links in `BaseWebViewActivity` under a
                // different extra key; any other value opens `WebView2Activity`.
                if (messageItem.getCanShare() != 1) {
                    intent.setClass(mContext, WebView2Activity.class);
                    intent.putExtra("WebUrl", uri.toString());
                } else {
                    intent.setClass(mContext, BaseWebViewActivity.class);
                    intent.putExtra("WebViewShareActivity.URL", uri.toString());
                }
                startActivity(intent);
            }
        }
    }

    final void onMenuItemClick(MessageItem.ChildrenMenuBean item, View view) {
        String href = item.getAction();
        Uri uri = Uri.parse(href);
        if ("map".equals(uri.getScheme())) {
            Intent intent = new Intent();
            intent.setAction(href.replace(uri.getScheme() + "://", "").replace("/", "."));
            // Menu links carry the same stats URL as row clicks, but with an empty `dateId`.
            intent.putExtra("WebUrl", HttpTool.Url.HBSTAT.toString() + "?dateId=");
            startActivity(intent);
        } else if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            Intent intent = new Intent(mContext, WebView2Activity.class);
            intent.putExtra("WebUrl", uri.toString());
            startActivity(intent);
        }
    }

    private void loadMessages() {
        AuthorRequester request = new AuthorRequester(mContext);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", messageItem.getType());
        // IDX is the last stored index for this type, so the server is asked only for messages
        // newer than what is stored.
        params.put("IDX", MessageType.getLastIDX(messageItem.getType()));
        request.sendRequest(HttpTool.Url.GET_MESSAGE_LIST.toString(), params, new ApiCallback.ResponseCallback<ArrayList<MessageType>>() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onSuccess(ArrayList<MessageType> response) {
                if (MessageListActivity.this == null)
                    return;

                showStoredMessages();
            }

            /** Shows the stored messages, whether or not the server answered. */
            void showStoredMessages() {
                // On first load `pageOffset` is 0, so this is the first stored page, and
                // `setItems` replaces whatever the adapter held.
                ArrayList<MessageType> messages = loadNextPage();
                loadingLayout.setVisibility(View.GONE);
                adapter.setItems(messages);
                // An empty result hides the list, leaving neither the list nor the loading view on
                // screen.
                if (adapter.getList().size() == 0)
                    listView.setVisibility(View.GONE);
                // Posting defers the scroll until the list has taken in the new items, so
                // selecting index `getCount()` lands on the last row.
                new Handler().post(() -> scrollToBottom());
            }

            void scrollToBottom() {
                listView.setSelection(adapter.getCount());
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                // A failed request still shows the stored messages, so the loading view is hidden
                // either way.
                showStoredMessages();
            }
        });
    }

    final ArrayList<MessageType> loadNextPage() {
        // Reads up to `pageSize` stored messages for the current author and type, starting at
        // `pageOffset`.
        ArrayList<MessageType> messages = MessageType.getMessage(UserInfo.getAuthorid(activityContext), messageItem.getType(), pageOffset, pageSize);
        // The offset moves only when something came back. A full page of 10 from offset 0 moves it
        // to 10; a partial page of 3 also moves it by 10; an empty page leaves it where it was.
        if (messages.size() > 0)
            pageOffset += pageSize;
        return messages;
    }

    private void finishRefresh() {
        listView.stopRefresh();
    }

    public void onEventMainThread(EventBusType<Integer> event) {
        switch (event.getId()) {
            case 77825:
                Logger.debug("TAG", "isTicking" + pollTimer.isTicking());
                // `start()` is skipped while a countdown is running, so repeated 77825 events
                // never stack timers.
                if (!pollTimer.isTicking())
                    pollTimer.start();
                Logger.debug("TAG", "isTicking" + pollTimer.isTicking());
                break;
            case 86017:
                String messageItemStr = String.valueOf(event.getData());
                // Later polls, clicks, menu taps, `onResume` and `onDestroy` use the replacing
                // category, but the title and menu built in `onCreate` stay as they were.
                messageItem = JsonUtils.getGson().fromJson(messageItemStr, MessageItem.class);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The type must be a decimal integer or `parseInt` throws; types below 10 get a leading
        // zero, so "7" reports "ZJ_P_07" and "12" reports "ZJ_P_12".
        int type = Integer.parseInt(messageItem.getType());
        String eventId = "ZJ_P_" + (type >= 10 ? messageItem.getType() : "0" + messageItem.getType());
        EventReporter.report(eventId);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Announces the closed category's type as an integer under event 81921 before the timer
        // stops and the bus registration is dropped.
        EventBus.getDefault().post(new EventBusType<>(81921, Integer.parseInt(messageItem.getType())));
        pollTimer.cancel();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Inner class, so `onFinish` reads the activity's current `messageItem` and adapter.
     */
    public class MessagePollTimer extends CountdownTimer {
        public MessagePollTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            Logger.debug("TAG", "Timer");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Ticks only log the remaining milliseconds; all work happens in `onFinish`.
            Logger.debug("TAG", "" + millisUntilFinished);
        }

        @Override
        public void onFinish() {
            // Sends the same request as `loadMessages`, built from the current type and last
            // stored IDX, and fires once per countdown.
            AuthorRequester request = new AuthorRequester(mContext);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("type", messageItem.getType());
            params.put("IDX", MessageType.getLastIDX(messageItem.getType()));
            request.sendRequest(HttpTool.Url.GET_MESSAGE_LIST.toString(), params, new ApiCallback.ResponseCallback<ArrayList<MessageType>>() {
                @Override
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                public void onSuccess(ArrayList<MessageType> response) {
                    if (MessageListActivity.this == null)
                        return;
                    // Unlike the initial load, the server's response is appended directly rather
                    // than read back from storage, and `pageOffset` is not advanced.
                    adapter.addItems(response);
                }

                @Override
                public void onFailure(Exception e) {

                }
            });
        }
    }
}
