/*
 * Shows the messages of one category, passed in as MessageItem JSON, and ends scrolled to the
 * newest at the bottom. On start a server request runs first. Its completion, whether success or
 * failure, reads the first page from the local store through MessageType.getMessage. Pulling down
 * reads further local pages, tracked by pageOffset. A bottom menu built from the item's
 * childrenMenu opens actions by URI scheme, either directly or from a popup. EventBus events
 * either start a 31-second timer, which then fetches new messages and adds them to the adapter, or
 * replace the category item.
 */
package com.app.activity.message;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.PopupWindowCompat;

import com.app.activity.base.ActivityBase;
import com.app.activity.base.BaseWebViewActivity;
import com.app.adapters.message.MessageListAdapter;
import com.app.beans.event.EventBusType;
import com.app.beans.me.UserInfo;
import com.app.beans.message.MessageItem;
import com.app.beans.message.MessageType;
import com.app.commponent.HttpTool;
import com.app.commponent.PerManager;
import com.app.network.base.ApiCallbacks;
import com.app.network.api.CommentApi;
import com.app.fragment.message.consult.ConsultSendFragment;
import com.app.report.ReportUtils;
import com.app.utils.ActionHandler;
import com.app.utils.CountDownHelper;
import com.app.utils.DensityUtils;
import com.app.utils.GsonUtils;
import com.app.utils.Logger;
import com.app.utils.SpUtils;
import com.app.utils.StringUtils;
import com.app.view.GuidanceView;
import com.app.view.XListViewForRefreshMore;
import com.app.view.base.CustomToolBar;
import com.app.view.recyclerview.DefaultEmptyView;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageListAscendingActivity extends ActivityBase {
    /**
     * Set to this in onCreate. The anonymous callbacks and RefreshTimer use it.
     */
    private Context context;

    private CustomToolBar toolbar;
    private LinearLayout loadingLayout;
    private XListViewForRefreshMore messageListView;
    private DefaultEmptyView emptyView;
    private MessageListAdapter messageAdapter;
    /**
     * The category on screen. It is parsed from the Intent and replaced by event 86017. Its type
     * keys every request, local read and report.
     */
    private MessageItem messageItem;
    private LinearLayout menuLayout;

    private GuidanceView guidanceView;
    private RelativeLayout newMessageGuideLayout;

    /**
     * Time of the last accepted item click, used to drop any click that comes within one second of
     * it.
     */
    private long lastItemClickTime = 0L;

    /**
     * Offset of the next local page. It starts at 0 and grows by pageSize only when a page returns
     * rows, so an empty page leaves it where it is.
     */
    private long pageOffset = 0L;
    private final long pageSize = 10L;
    /**
     * The popup most recently opened from a menu entry. Child actions dismiss it after starting.
     */
    PopupWindow menuPopup;
    /**
     * A 31-second countdown with 1-second ticks. Only onFinish does work, fetching once per start.
     */
    final MessageListAscendingActivity.RefreshTimer refreshTimer = new RefreshTimer(31 * 1000L, 1 * 1000L);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list_ascending);
        context = this;
        // EventBus rejects registering the same subscriber twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Intent intent = getIntent();
        String messageItemString = intent.getStringExtra("Message3Fragment.MESSAGE_ITEM");
        // Everything below reads this item, so the extra must hold valid MessageItem JSON.
        messageItem = GsonUtils.getGson().fromJson(messageItemString, MessageItem.class);
        toolbar = (CustomToolBar) findViewById(R.id.toolbar);
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setTitle(messageItem.getName());
        toolbar.setRightButton1Icon(R.drawable.ic_more_vert);
        toolbar.setRightButton1OnClickListener(this::onMoreClicked);
        toolbar.setBackButtonOnClickListener(this::onBackClicked);

        newMessageGuideLayout = (RelativeLayout) findViewById(R.id.rl_new_message_guide);
        guidanceView = new GuidanceView(this, PerManager.Key.IS_SHOW_MESSAGE_SETTING_GUIDANCE.toString());

        // The guidance bubble next to the more button shows while this flag is true, which is also
        // the default when nothing is stored.
        boolean isMessageSettingGuidance = (boolean) SpUtils.get(this, PerManager.Key.IS_SHOW_MESSAGE_SETTING_GUIDANCE.toString(), true);
        if (isMessageSettingGuidance) {
            guidanceView.setText(R.string.message_setting_guidance);
            guidanceView.setLocation(GuidanceView.Location.RIGHT);
            newMessageGuideLayout.setGravity(Gravity.END);
            newMessageGuideLayout.addView(guidanceView);
        }

        // 加载进度条布局
        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);

        // 初始化emptyView
        emptyView = (DefaultEmptyView) findViewById(R.id.defaultEmptyView);

        // 初始化ListView
        messageListView = (XListViewForRefreshMore) findViewById(R.id.xlv_message_list);
        // Only pull-down refresh is used, and pulling up to load more is turned off.
        messageListView.setPullLoadEnable(false);
        messageListView.setDivider(null);
        messageListView.canScrollVertically(0);

        // Pull-down reads the next page from the local store on the calling thread. It does not
        // ask the server.
        messageListView.setXListViewListener1(new XListViewForRefreshMore.RefreshListener() {

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onRefresh() {
                ArrayList<MessageType> messages = loadNextPage();
                MessageListAscendingActivity.this.messageAdapter.addMessages(messages);
                MessageListAscendingActivity.this.messageAdapter.notifyDataSetChanged();
                // Selects position N, the number of rows just loaded, 60dp below the top. For
                // example, a page of 10 selects position 10.
                MessageListAscendingActivity.this.messageListView.setSelectionFromTop
                        (messages.size(), DensityUtils.dp2px(MessageListAscendingActivity.this.context, 60.0f));
                MessageListAscendingActivity.this.stopLoadMore();
            }

        });
        messageListView.setOnItemClickListener(this::onItemClicked);

        menuLayout = (LinearLayout) findViewById(R.id.ll_menu);
        // The menu bar appears only when the item has child entries. Each entry gets zero width
        // and weight 1, so they share the bar equally.
        if (messageItem.getChildrenMenu() != null) {
            menuLayout.setVisibility(View.VISIBLE);
            for (final MessageItem.ChildrenMenuBean childrenMenuBean : messageItem.getChildrenMenu()) {
                LinearLayout menuBody = (LinearLayout) LayoutInflater.from(context).
                        inflate(R.layout.layout_message_list_menu_text, null);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                param.weight = 1;
                menuBody.setLayoutParams(param);
                TextView textView = (TextView) menuBody.findViewById(R.id.tv_menu_text);
                ImageView imgView = (ImageView) menuBody.findViewById(R.id.iv_menu_image);
                textView.setText(childrenMenuBean.getName());
                // The arrow is hidden for entries without a submenu, since handleMenuClick opens
                // those directly instead of showing a popup.
                if (childrenMenuBean.getChildrenMenu() == null) {
                    imgView.setVisibility(View.GONE);
                }
                menuBody.setOnClickListener(view -> onChildMenuClicked(childrenMenuBean, view));
                menuLayout.addView(menuBody);
            }
        } else {
            menuLayout.setVisibility(View.GONE);
        }

        // The adapter is set before loadMessages so that its callback finds the list ready.
        messageAdapter = new MessageListAdapter(this);
        messageListView.setAdapter(messageAdapter);

        loadMessages();
    }

    private void onMoreClicked(View view) {
        guidanceView.hide();
        Intent intent = new Intent(this.context, MessageSettingActivity.class);
        intent.putExtra("Message3Fragment.MESSAGE_ITEM", GsonUtils.getGson().toJson(messageItem));
        startActivity(intent);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
        long currentTimeMillis = System.currentTimeMillis();
        // Clicks within 1000 ms of the last accepted one are ignored. A click with an empty action
        // still counts as accepted.
        if (currentTimeMillis - this.lastItemClickTime > 1000L) {
            List<MessageType> menu = this.messageAdapter.getMessages();
            // Positions are one ahead of the adapter's list, so position 1 is message 0, and the
            // same shifted index is passed as "position".
            MessageType item = menu.get(position - 1);
            String action = item.getAction();
            if (!StringUtils.isEmpty(action)) {
                Uri uri = Uri.parse(action);
                if ("map".equals(uri.getScheme())) {
                    Intent intent = new Intent();
                    intent.setAction(action.replace(uri.getScheme() + "://", "").replace("/", "."));
                    intent.putExtra("Message3Fragment.MESSAGE_TYPE", GsonUtils.getGson().toJson(item));
                    intent.putExtra("position", position - 1);
                    String url = HttpTool.Url.HBSTAT.toString() + "?dateId=" + item.getDate();
                    intent.putExtra("url", url);
                    intent.putExtra("ENVELOPE_TYPE_NAME", item.getDataName());
                    // An item with no dataId is sent with "01" in its place.
                    intent.putExtra("ENVELOPE_ID", StringUtils.isEmpty(item.getDataId()) ? "01" : item.getDataId());
                    intent.putExtra("ENVELOPE_RULE_TYPE", item.getRuleType());
                    startActivity(intent);
                } else if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                    Intent intent = new Intent();
                    intent.setClass(this.context, BaseWebViewActivity.class);
                    intent.putExtra("url", uri.toString());
                    startActivity(intent);
                } else {
                    // Any scheme other than map, http or https goes to ActionHandler.
                    ActionHandler actionHandler = new ActionHandler(this);
                    actionHandler.setAction(item.getAction());
                    actionHandler.handle();
                }
            }
            this.lastItemClickTime = currentTimeMillis;
        }
    }

    private void onChildMenuClicked(MessageItem.ChildrenMenuBean item, View view) {
        handleMenuClick(item, view);
    }

    /**
     * Opens a menu entry that has no submenu, after reporting "ZJ_B_" plus its menu id. Only map
     * and http(s) schemes start anything. Unlike item clicks, the url has no date after dateId=.
     */
    private void openMenuAction(MessageItem.ChildrenMenuBean childrenMenuBean) {
        String action = childrenMenuBean.getAction();
        ReportUtils.report("ZJ_B_" + childrenMenuBean.getMenuid());

        Uri uri = Uri.parse(action);
        if ("map".equals(uri.getScheme())) {
            Intent intent = new Intent();
            intent.setAction(action.replace(uri.getScheme() + "://", "").replace("/", "."));
            String url = HttpTool.Url.HBSTAT.toString() + "?dateId=";
            intent.putExtra("url", url);
            intent.putExtra("Message3Fragment.MESSAGE_TYPE", GsonUtils.getGson().toJson(childrenMenuBean));
            startActivity(intent);
        } else if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            Intent intent = new Intent(context, BaseWebViewActivity.class);
            intent.putExtra("url", uri.toString());
            startActivity(intent);
        }
    }

    private void handleMenuClick(MessageItem.ChildrenMenuBean childrenMenuBean, View view) {
        // Entries without children open at once. Others show a popup of their children above the
        // tapped view.
        if (childrenMenuBean.getChildrenMenu() == null) {
            openMenuAction(childrenMenuBean);
        } else {
            showMenuPopup(view, childrenMenuBean);
        }
    }

    /**
     * Builds one centred, clickable 40dp-high text row per child, and each row opens its own
     * child's action.
     */
    private View buildMenuPopupView(MessageItem.ChildrenMenuBean childrenMenuBean) {
        View mRootView = LayoutInflater.from(this).inflate(R.layout.layout_message_menu, null);

        LinearLayout menuContainer = (LinearLayout) mRootView.findViewById(R.id.ll_message_menu);
        for (final MessageItem.ChildrenMenuBean childrenMenu : childrenMenuBean.getChildrenMenu()) {
            TextView textView = new TextView(context);
            textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    DensityUtils.dp2px(context, 40.0f)));
            textView.setGravity(Gravity.CENTER);
            textView.setClickable(true);
            textView.setText(childrenMenu.getName());

            textView.setOnClickListener(v -> openChildMenuAction(childrenMenu, v));
            menuContainer.addView(textView);
        }
        return mRootView;
    }

    /**
     * Map actions launch with ConsultSendFragment named as the fragment to show. The popup is
     * dismissed only after an action has started, so a tap on any other scheme leaves it open.
     */
    private void openChildMenuAction(MessageItem.ChildrenMenuBean action, View view) {
        Uri uri = Uri.parse(action.getAction());
        ReportUtils.report("ZJ_B_" + action.getMenuid());
        if ("map".equals(uri.getScheme())) {
            Intent intent = new Intent();
            intent.setAction(action.getAction().replace(uri.getScheme() + "://", "").replace("/", "."));
            intent.putExtra("FragmentActivity.FRAGMENT_NAME", ConsultSendFragment.class.getName());
            String url = HttpTool.Url.HBSTAT.toString() + "?dateId=";
            intent.putExtra("url", url);
            startActivity(intent);
            if (menuPopup != null) {
                menuPopup.dismiss();
            }
        } else if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            Intent intent = new Intent(context, BaseWebViewActivity.class);
            intent.putExtra("url", uri.toString());
            startActivity(intent);
            if (menuPopup != null) {
                menuPopup.dismiss();
            }
        }
    }

    /**
     * The popup is focusable because the last constructor argument is true.
     */
    private void showMenuPopup(View v, MessageItem.ChildrenMenuBean childrenMenuBean) {
        View mRootView = buildMenuPopupView(childrenMenuBean);
        menuPopup = new PopupWindow(mRootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.
                WRAP_CONTENT, true);
        menuPopup.setBackgroundDrawable(new ColorDrawable());


        // Measured with no bounds so its own size is known before it is shown. The x and y offsets
        // below depend on it.
        mRootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec
                .UNSPECIFIED);
        // show the popup centred above the clicked menu item
        int x = (v.getWidth() - menuPopup.getContentView().getMeasuredWidth()) / 2;
        // The anchor's height is added because showAsDropDown places the popup below the anchor.
        // Subtracting both heights moves it above. For a 120px-wide popup over an 80px anchor, x
        // is -20.
        int y = -(menuPopup.getContentView().getMeasuredHeight() + +v.getHeight());
        PopupWindowCompat.showAsDropDown(menuPopup, v, x, y, Gravity.START);
    }

    /**
     * Asks the server for this type's messages after IDX. IDX is the last stored index when the
     * item has local data, or empty otherwise.
     */
    private void loadMessages() {
        CommentApi commentApi = new CommentApi(this.context);
        HashMap<String, String> params = new HashMap();
        params.put("type", this.messageItem.getType());
        params.put("IDX", this.messageItem.isHasLocalDatas() ? MessageType.getLastIDX(this.messageItem.getType()) : "");
        commentApi.requestMessages(params, new ApiCallbacks.HttpCallback<ArrayList<MessageType>>() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onSuccess(ArrayList<MessageType> pubResult) {
                MessageListAscendingActivity.this.onMessagesLoaded(pubResult);
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                // A failure still calls onMessagesLoaded, so whatever the local store holds is
                // shown.
                MessageListAscendingActivity.this.onMessagesLoaded(new ArrayList<>());
            }
        });
    }

    /**
     * The first call reads the local page at offset 0.
     */
    private void onMessagesLoaded(ArrayList<MessageType> messages) {
        ArrayList<MessageType> results = loadNextPage();
        loadingLayout.setVisibility(View.GONE);
        messageAdapter.setMessages(results);
        messageAdapter.notifyDataSetChanged();
        // With no rows the list is hidden. Otherwise the item is marked as having local data, and
        // event 28712 carries its JSON to other subscribers.
        if (messageAdapter.getMessages().size() == 0) {
            messageListView.setVisibility(View.GONE);
        } else {
            messageItem.setHasLocalDatas(true);
            EventBus.getDefault().post(new EventBusType<>(28712, GsonUtils.getGson().toJson(messageItem)));
        }
        // Posted so the scroll runs after the current pass, once the list holds the new rows.
        new Handler().post(this::scrollToBottom);
    }

    private void scrollToBottom() {
        // Selecting at the adapter's count lands on the last row.
        messageListView.setSelection(messageAdapter.getCount());
    }

    /**
     * Reads up to pageSize (10) rows at pageOffset. The first non-empty page also gets a
     * MessageType("1003") row added, so it can hold 11 items. Offsets then go 0, 10, 20 for as
     * long as pages return rows.
     */
    private ArrayList<MessageType> loadNextPage() {
        ArrayList<MessageType> messages = MessageType.getMessage(UserInfo.getAuthorid(baseContext), messageItem.getType(), pageOffset, pageSize);
        if (pageOffset == 0 && messages != null && messages.size() > 0) {
            messages.add(new MessageType("1003"));
        }
        if (messages.size() > 0) {
            pageOffset = pageOffset + pageSize;
        }
        return messages;
    }

    private void stopLoadMore() {
        messageListView.stopRefresh();
    }

    /**
     * Called on the main thread by EventBus. Event 77825 starts the timer only if it is not
     * already counting, so repeated events within 31 s lead to one fetch. Event 86017 replaces
     * messageItem with the JSON in the event data, and later requests and the more button use the
     * new item.
     */
    public void onEventMainThread(EventBusType<Integer> event) {
        switch (event.getId()) {
            case 77825:
                Logger.log("TAG", "isTicking" + refreshTimer.isTicking());
                if (!refreshTimer.isTicking()) {
                    refreshTimer.start();
                }
                Logger.log("TAG", "isTicking" + refreshTimer.isTicking());
                break;
            case 86017:
                String menuDetail = String.valueOf(event.getData());
                this.messageItem = GsonUtils.getGson().fromJson(menuDetail, MessageItem.class);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports "ZJ_P_" plus the type padded to two digits, so "5" gives ZJ_P_05 and "12" gives
        // ZJ_P_12. The type must parse as an integer.
        ReportUtils.report("ZJ_P_" + (Integer.parseInt(messageItem.getType()) >= 10 ? messageItem.getType() : "0" + messageItem.getType()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Event 81921 carries the numeric type of the closed category.
        EventBus.getDefault().post(new EventBusType(81921, Integer.valueOf(Integer.parseInt(this.messageItem.getType()))));

        // Cancelled so that no fetch starts after the screen is gone.
        refreshTimer.cancel();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * On finish it asks the server for messages newer than the last stored IDX. Each start gives
     * one fetch, and event 77825 starts it again.
     */
    public class RefreshTimer extends CountDownHelper {
        /**
         * @param millisInFuture the number of milliseconds in the future from the call
         *                       #start() until the countdown is done and #onFinish()
         *                       is called.
         * @param interval       the interval along the way to receive
         *                       #onTick(long) callbacks.
         */
        public RefreshTimer(long millisInFuture, long interval) {
            super(millisInFuture, interval);
            Logger.log("TAG", "Timer");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Logger.log("TAG", millisUntilFinished + "");
        }

        @Override
        public void onFinish() {
            CommentApi commentApi = new CommentApi(context);
            HashMap<String, String> params = new HashMap();
            params.put("type", messageItem.getType());
            params.put("IDX", MessageListAscendingActivity.this.messageItem.isHasLocalDatas() ?
                    MessageType.getLastIDX(MessageListAscendingActivity.this.messageItem.getType()) : "");
            commentApi.requestMessages(params, new ApiCallbacks.HttpCallback<ArrayList<MessageType>>() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                        @Override
                        public void onSuccess(ArrayList<MessageType> pubResult) {
                    if (MessageListAscendingActivity.this == null) {
                        return;
                    }
                    // The server response goes straight into the adapter, without passing through
                    // the local store or changing pageOffset.
                    MessageListAscendingActivity.this.messageAdapter.addMessages(pubResult);
                    MessageListAscendingActivity.this.messageAdapter.notifyDataSetChanged();
                }

                        @Override
                        public void onFailure(Exception e) {

                }
            });
        }
    }

}
