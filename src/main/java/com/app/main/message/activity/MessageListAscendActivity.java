/*
 * Shows the messages of one message type as a list with older pages loaded by pulling down, plus a
 * bar of action menus. onCreate resolves the MessageItem from the intent JSON or the stored
 * message-home list, builds the toolbar, an optional guidance tip and the menu bar, and then calls
 * loadMessages(true). loadMessages fetches a page on an io thread and passes it on the main thread
 * to showMessages, which reverses it and either fills the adapter and scrolls to the end or
 * prepends it above the rows already shown. Menu buttons, popup child items and list rows parse
 * their action as a URI: "map" actions become implicit intents and http(s) actions open the in-app
 * web view. The startIndex/hasMore cursor and messageItem are shared across these paths, and an
 * EventBus event can replace messageItem and rewrite the stored home list.
 */
package com.app.main.message.activity;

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

import androidx.core.view.GravityCompat;
import androidx.core.widget.PopupWindowCompat;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.app.beans.event.EventBusType;
import com.app.beans.me.ListModel;
import com.app.beans.message.MessageContentBean;
import com.app.beans.message.MessageItem;
import com.app.beans.message.MessageItem.ChildrenMenuBean;
import com.app.commponent.HttpTool;
import com.app.commponent.PerManager;
import com.app.activity.base.BaseWebViewActivity;
import com.app.main.base.activity.RxActivity;
import com.app.main.message.fragment.ConsultSendFragment;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.report.ReportUtils;
import com.app.utils.DensityUtils2;
import com.app.utils.JsonUtils;
import com.app.utils.StringUtils;
import com.app.utils.ViewUtils;
import com.app.utils.ActionPopup;
import com.app.view.GuidanceView;
import com.app.view.ToastHelper;
import com.app.view.XListViewForRefreshMore;
import com.app.view.base.CustomToolBar;
import com.google.gson.reflect.TypeToken;
import com.ixlefen.authorapp.R;

import app.api.MessageApi;

import io.reactivex.functions.Consumer;

import com.app.utils.prefs.PreferenceUtils;

import io.reactivex.schedulers.Schedulers;

import com.app.adapters.message.MessageListAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;


public class MessageListAscendActivity extends RxActivity {

    private Context context;

    private CustomToolBar toolBar;

    private View toolbarShadow;
    private View toolbarDivider;


    private LinearLayout loadingLayout;
    private XListViewForRefreshMore listView;

    private MessageListAdapter messageAdapter;
    private LinearLayout menuLayout;

    /**
     * Cursor for the next older page. The first load ignores it and starts at 0, and it only
     * advances while the server reports more pages.
     */
    long startIndex;
    /**
     * Becomes false once the server reports the end, at which point pull-to-refresh is disabled.
     */
    private boolean hasMore;

    private MessageItem messageItem;
    private MessageApi themeManager = new MessageApi();
    private GuidanceView guidanceView;
    private RelativeLayout guideLayout;
    /**
     * The child-menu popup shown last, kept so a child action can dismiss it. Each
     * showChildMenuPopup call replaces it.
     */
    PopupWindow menuPopup;
    /**
     * Time in milliseconds of the last handled list click. It is only updated when a click passes
     * the guard and lands on a message row.
     */
    private long lastClickTime = 0;


    /**
     * Handles a top-level menu with no children. It reports the click and a "ZJ_B_" event, then
     * dispatches on the URI scheme; any other scheme does nothing. Runtime exceptions are
     * swallowed, including ActivityNotFoundException when no activity handles the built action.
     */
    private void performAction(MessageItem.ChildrenMenuBean menu) {
        try {
            String action = menu.getAction();
            ReportUtils.reportClickAction(
                    "messagedetail",
                    "type", messageItem.getType(),
                    "action", menu.getMenuid()
            );
            ReportUtils.reportEvent("ZJ_B_" + menu.getMenuid());
            Uri uri = Uri.parse(action);
            if ("map".equals(uri.getScheme())) {
                Intent intentMap = new Intent();
                intentMap.setAction(action.replace(uri.getScheme() + "://", "").replace("/", "."));
                // The url extra ends in "?dateId=" with no value here, whereas list rows append
                // the message date.
                intentMap.putExtra("url", HttpTool.Url.HBSTAT.toString() + "?dateId=");
                intentMap.putExtra(
                        "Message3Fragment.MESSAGE_TYPE",
                        JsonUtils.getInstance().toJson(menu)
                );
                startActivity(intentMap);
            } else if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                Intent intent = new Intent(context, BaseWebViewActivity.class);
                intent.putExtra("url", uri.toString());
                startActivity(intent);
            }
        } catch (RuntimeException e) {
        }

    }

    /**
     * A menu whose children list is null acts at once. Otherwise its children appear in a popup
     * anchored on the pressed button.
     */
    private void onMenuClick(MessageItem.ChildrenMenuBean menu, View popAnchor) {
        if (menu.getChildrenMenu() == null) {
            performAction(menu);
        } else {
            showChildMenuPopup(popAnchor, menu);
        }
    }

    /**
     * When isFirst is true, requests from offset 0 and replaces the list; otherwise requests from
     * startIndex and prepends the page. The request runs on an io thread and results return on the
     * main thread, because the callbacks touch views.
     */
    private void loadMessages(final boolean isFirst) {
        clearDisposables();
        long start = isFirst ? 0 : startIndex;
        addDisposable(themeManager
                .getMessageContents(messageItem.getType(), start)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ListModel<MessageContentBean>>() {
                    @Override
                    public void accept(ListModel<MessageContentBean> messageModel) throws Exception {
                        // At the end, startIndex is left unchanged and pulling is turned off.
                        // Otherwise the cursor moves to the server's next start index for the next
                        // pull.
                        hasMore = !messageModel.isEnd();
                        if (!hasMore) {
                            listView.setPullRefreshEnable(false);
                        } else {
                            startIndex = messageModel.getNextStartIndex();
                        }
                        // The cast assumes the records are an ArrayList. showMessages reverses
                        // this same list in place.
                        showMessages((ArrayList<MessageContentBean>) messageModel.getRecords(), isFirst);
                    }
                }, new ErrorCallback() {

                    // Defers to ErrorCallback's default net-error handling and then stops the
                    // refresh indicator so the user can pull again.
                    @Override
                    public void onNetError(ExceptionHandler.NetException e) {
                        super.onNetError(e);
                        listView.stopRefresh();
                    }

                    // Server errors show their message as a toast instead of the default handling.
                    @Override
                    public void onServerError(ServerException e) {
                        ToastHelper.showToast(e.getMessage());
                        listView.stopRefresh();
                    }
                })
        );
    }


    /**
     * Inflates the popup layout and adds one centred TextView, 40dp tall, per child; each click
     * calls performChildAction. The children list is only reached through onMenuClick when it is
     * non-null. A runtime exception while building one child skips that child and keeps the rest.
     */
    private View buildChildMenuView(ChildrenMenuBean item) {
        View child_menu_list = LayoutInflater.from(this).inflate(R.layout.layout_message_menu, null);
        LinearLayout childLayout = (LinearLayout) child_menu_list.findViewById(R.id.ll_message_menu);
        List<ChildrenMenuBean> children = item.getChildrenMenu();
        for (ChildrenMenuBean menu : children) {
            try {
                TextView textView = new TextView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils2.dp2px(context, 40));
                textView.setLayoutParams(layoutParams);
                textView.setGravity(Gravity.CENTER);
                textView.setClickable(true);
                textView.setText(menu.getName());
                textView.setOnClickListener(v -> performChildAction(menu, v));
                childLayout.addView(textView);
                // Each child is reported as exposed when its popup is built, not when it is
                // clicked.
                ReportUtils.reportExposure(
                        "messagedetail",
                        "type", messageItem.getType(),
                        "action", menu.getMenuid()
                );
            } catch (RuntimeException e) {
            }
        }
        return child_menu_list;
    }

    /**
     * Routes like performAction, with differences: no "ZJ_B_" event is reported, and map intents
     * carry ConsultSendFragment's class name instead of the menu JSON. The popup is dismissed only
     * after startActivity returns, so an unknown scheme or a failed start leaves it open.
     */
    private void performChildAction(MessageItem.ChildrenMenuBean menu, View popAnchor) {
        try {
            String action = menu.getAction();
            Uri uri = Uri.parse(action);
            ReportUtils.reportClickAction(
                    "messagedetail",
                    "type", messageItem.getType(),
                    "action", menu.getMenuid()
            );
            if ("map".equals(uri.getScheme())) {
                Intent intentMap = new Intent();
                intentMap.setAction(menu.getAction().replace(uri.getScheme() + "://", "").replace("/", "."));
                intentMap.putExtra("FragmentActivity.FRAGMENT_NAME", ConsultSendFragment.class.getName());
                intentMap.putExtra("url", HttpTool.Url.HBSTAT.toString() + "?dateId=");
                startActivity(intentMap);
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
        } catch (RuntimeException e) {
        }
    }

    /**
     * Opens the action of the tapped message. Map actions get the message as JSON, its index in
     * the adapter, a url with the message date, and envelope extras; http(s) opens the in-app web
     * view; any other scheme goes to an ActionPopup. A message with an empty action does nothing
     * but still sets lastClickTime.
     */
    private void onListItemClick(AdapterView<?> parent, View view, int position, final long id) {
        long curClick = System.currentTimeMillis();
        try {
            // ignore clicks that follow the previous one within a second
            if ((curClick - lastClickTime) > 1000) {
                // the list header takes position 0
                position = position - 1;
                // A tap on the header (position -1 after the shift) is ignored and does not reset
                // the click timer.
                if (position >= 0) {
                    MessageContentBean messageContent = messageAdapter.getMessages().get(position);
                    final String url = messageContent.getAction();
                    if (!StringUtils.isEmpty(url)) {
                        Uri uri = Uri.parse(url);


                        if ("map".equals(uri.getScheme())) {
                            Intent intentMap = new Intent();
                            intentMap.setAction(url.replace(uri.getScheme() + "://", "").replace("/", "."));
                            intentMap.putExtra(
                                    "Message3Fragment.MESSAGE_TYPE",
                                    JsonUtils.getInstance().toJson(messageContent)
                            );
                            intentMap.putExtra("position", position);
                            intentMap.putExtra("url", HttpTool.Url.HBSTAT.toString() + "?dateId=" + messageContent.getDate());
                            intentMap.putExtra("ENVELOPE_TYPE_NAME", messageContent.getDataName());
                            // An empty data id is sent as "01".
                            intentMap.putExtra("ENVELOPE_ID", StringUtils.isEmpty(messageContent.getDataId()) ? "01" : messageContent.getDataId());
                            intentMap.putExtra("ENVELOPE_RULE_TYPE", messageContent.getRuleType());
                            startActivity(intentMap);
                        } else if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                            //内部webview打开
                            Intent intent = new Intent();
                            intent.setClass(context, BaseWebViewActivity.class);
                            intent.putExtra("url", uri.toString());
                            startActivity(intent);

                        } else {
                            ActionPopup webPageOpener = new ActionPopup(this);
                            webPageOpener.setUrl(messageContent.getAction());
                            webPageOpener.show();
                        }
                    }
                    lastClickTime = curClick;
                }
            }
        } catch (RuntimeException e) {
        }
    }

    /**
     * Builds a focusable popup sized to its content and shows it centred over the anchor, sitting
     * above it.
     */
    private void showChildMenuPopup(View anchorView, ChildrenMenuBean menu) {
        try {
            View childMenuList = buildChildMenuView(menu);
            menuPopup = new PopupWindow(childMenuList, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            menuPopup.setBackgroundDrawable(new ColorDrawable());

            // Measuring with zero specs, which are UNSPECIFIED, gives the content's natural size
            // before it is shown, so the offsets below can use it.
            childMenuList.measure(0, 0);
            // Centres the popup on the anchor. For example, a 200px popup over a 120px anchor
            // gives (120-200)/2 = -40.
            int xOff = (anchorView.getWidth() - menuPopup.getContentView().getMeasuredWidth()) / 2;
            // showAsDropDown puts the popup's top at the anchor's bottom. Moving it up by popup
            // height plus anchor height puts its bottom on the anchor's top. For example, a 120px
            // popup over a 48px anchor gets yOff = -168.
            int yOff = -(menuPopup.getContentView().getMeasuredHeight() + anchorView.getHeight());
            PopupWindowCompat.showAsDropDown(menuPopup, anchorView, xOff, yOff, GravityCompat.START);

        } catch (RuntimeException e) {
        }

    }


    /**
     * Each page is reversed in place before display, so the record the server sends first ends up
     * lowest in the list.
     */
    private void showMessages(ArrayList<MessageContentBean> messages, boolean isFirst) {
        try {
            if (messages != null) {
                Collections.reverse(messages);
            }
            if (isFirst) {
                loadingLayout.setVisibility(View.GONE);
                if (messages != null && messages.size() > 0) {
                    // On the first page only, an extra bean built from "1003" is added after the
                    // reversed messages, so it is the last row.
                    messages.add(new MessageContentBean("1003"));
                    messageAdapter.setMessages(messages);
                    // The scroll is posted rather than called directly, so it runs after the
                    // current main-thread work, once the list has taken the new data.
                    new Handler().post(this::scrollToBottom);
                } else {
                    // An empty first page hides the list entirely; the loading layout is hidden in
                    // both cases.
                    listView.setVisibility(View.GONE);
                }
            } else {
                // Older rows go above the ones already shown, and this path expects a non-null
                // page.
                messageAdapter.prependMessages(messages);
                // With the header at position 0, the n prepended rows sit at positions 1..n.
                // Selecting position n keeps the newest of them 60dp from the top, just above the
                // rows seen before. For example, with 20 prepended, row 20 is placed at 60dp.
                listView.setSelectionFromTop(messages.size(), DensityUtils2.dp2px(context, 60));
                listView.stopRefresh();
            }
        } catch (RuntimeException e) {
        }
    }

    /**
     * The return click is reported after the default back handling, and the guidance tip is
     * dismissed whether or not it was added.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (guidanceView != null) {
            guidanceView.dismiss();
        }
        ReportUtils.reportClick("messagedetail", "type", messageItem.getType(), "return");
    }


    /**
     * messageItem must be resolved before the toolbar, menus and reports, which all read it. The
     * adapter is attached before loadMessages(true), whose callback fills it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list_ascending);
        this.context = MessageListAscendActivity.this;

        // Registration is guarded, so the activity is registered at most once.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        Intent intent = getIntent();
        String messageItemString = intent.getStringExtra("Message3Fragment.MESSAGE_ITEM");
        this.messageItem = JsonUtils.getInstance().fromJson(messageItemString, MessageItem.class);
        if (messageItem == null) {
            // Opened by the link authorapp://writer/message?messageType=N: the type as the message home last listed it,
            // or only its type while the home is not stored yet.
            messageItem = storedMessageItem(intent.getStringExtra("messageType"));
        }


        toolbarShadow = findViewById(R.id.toolbar_shadow);
        toolbarDivider = findViewById(R.id.toolbar_divider);
        ViewUtils.initToolbarShadow(toolbarShadow, toolbarDivider);


        toolBar = (CustomToolBar) findViewById(R.id.toolbar);
        toolBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        // An item rebuilt from only its type has no name set, so the title comes from whatever
        // getName returns then.
        toolBar.setTitle(messageItem.getName());
        toolBar.setRightButton3Icon(R.drawable.ic_more_vert);
        // The more button dismisses the tip, reports the click and opens MessageSettingActivity
        // with the current item as JSON.
        toolBar.setRightButton3OnClickListener(v -> {
            if (guidanceView != null) {
                guidanceView.dismiss();
            }
            ReportUtils.reportClick("messagedetail", "type", messageItem.getType(), "more");
            Intent settingsIntent = new Intent(context, MessageSettingActivity.class);
            settingsIntent.putExtra(
                    "Message3Fragment.MESSAGE_ITEM",
                    JsonUtils.getInstance().toJson(messageItem)
            );
            startActivity(settingsIntent);
        });

        /** 添加引导 **/
        toolBar.setBackButtonOnClickListener(this::onBackButtonClicked);
        guideLayout = (RelativeLayout) findViewById(R.id.rl_new_message_guide);
        // The guidance view is always created but is added to the layout only when the flag allows
        // it. The back and more handlers dismiss it either way.
        guidanceView = new GuidanceView(this, PerManager.Key.IS_SHOW_MESSAGE_SETTING_GUIDANCE.toString());
        // The flag defaults to true when the key was never stored, so the tip shows until a false
        // value is saved under that key.
        boolean isSHowPHONEGuide = (boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.IS_SHOW_MESSAGE_SETTING_GUIDANCE.toString(), true);
        if (isSHowPHONEGuide) {
            guidanceView.setText(R.string.message_top_and_setting);
            guidanceView.setArrowMargins(GuidanceView.Location.RIGHT, 0, 0, 4, 0);
            guidanceView.setMargins(GuidanceView.Location.RIGHT, 0, 0, 17, 0);
            guideLayout.setGravity(Gravity.END);
            guideLayout.addView(guidanceView);
        }


        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
        listView = (XListViewForRefreshMore) findViewById(R.id.xlv_message_list);
        listView.setDivider(null);
        listView.canScrollVertically(0);
        // Pulling down loads the next older page with loadMessages(false); it never reloads from
        // offset 0.
        listView.setXListViewListener1(new XListViewForRefreshMore.RefreshListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onRefresh() {
                ReportUtils.reportRefresh("messagedetail", "type", messageItem.getType(), "");
                loadMessages(false);
            }

        });


        listView.setOnItemClickListener((parent, view, position, id) -> onListItemClick(parent, view, position, id));

        menuLayout = (LinearLayout) findViewById(R.id.ll_menu);
        // A null menu list hides the bar. Each menu gets width 0 with weight 1, so all share the
        // bar equally, and height -1, which is MATCH_PARENT.
        List<ChildrenMenuBean> menus = messageItem.getChildrenMenu();
        if (menus != null) {
            menuLayout.setVisibility(View.VISIBLE);
            for (ChildrenMenuBean menu : menus) {
                try {
                    LinearLayout menutextLayout = (LinearLayout) LayoutInflater.from(this)
                            .inflate(R.layout.layout_message_list_menu_text, null);
                    LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(0, -1);
                    textLayoutParams.weight = 1;
                    menutextLayout.setLayoutParams(textLayoutParams);

                    TextView btn_text = (TextView) menutextLayout.findViewById(R.id.tv_menu_text);
                    ImageView menu_image = (ImageView) menutextLayout.findViewById(R.id.iv_menu_image);
                    btn_text.setText(menu.getName());
                    // The arrow image is kept only for menus that open a child popup.
                    if (menu.getChildrenMenu() == null) {
                        menu_image.setVisibility(View.GONE);
                    }
                    menutextLayout.setOnClickListener(v -> onTopMenuClick(menu, v));
                    ReportUtils.reportExposure(
                            "messagedetail",
                            "type", messageItem.getType(),
                            "action", menu.getMenuid()
                    );
                    menuLayout.addView(menutextLayout);
                } catch (RuntimeException e) {
                }
            }

        } else {
            menuLayout.setVisibility(View.GONE);
        }
        // The adapter starts empty; loadMessages(true) fills it through showMessages.
        messageAdapter = new MessageListAdapter(this);
        listView.setAdapter(messageAdapter);
        loadMessages(true);
    }


    /**
     * Parses the stored message-home JSON list and returns the first item whose type equals the
     * given type. With no stored list or no match, it returns a new item with only the type set,
     * so callers never get null.
     */
    private static MessageItem storedMessageItem(String type) {
        String messageHomeData = (String) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.MESSAGE_HOME.toString(), "");
        List<MessageItem> list = JsonUtils.getInstance().fromJson(messageHomeData, new TypeToken<List<MessageItem>>() {
        }.getType());
        if (list != null) {
            for (MessageItem item : list) {
                if (item.getType().equals(type)) {
                    return item;
                }
            }
        }
        MessageItem item = new MessageItem();
        item.setType(type);
        return item;
    }

    /**
     * On exit, posts event 81921 carrying the type as an integer when the type is non-empty, so
     * here the type must be a decimal integer string. The activity then unregisters from EventBus.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // here send reload event
        if (messageItem.getType() != null && !StringUtils.isEmpty(messageItem.getType())) {
            EventBus.getDefault().post(new EventBusType<>(81921, Integer.parseInt(messageItem.getType())));
        }

        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

    }

    /**
     * greenrobot EventBus calls this by its method name on the main thread. For id 86017,
     * messageItem is replaced by the JSON in the event data. The stored home list is then
     * rewritten with the new item at the first entry of the same type. If no entry matches, the
     * list is saved back unchanged, and nothing is saved when no home data is stored.
     */
    public void onEventMainThread(EventBusType<Integer> event) {
        if (event.getId() == 86017) {
            String itemJson = String.valueOf(event.getData());
            messageItem = JsonUtils.getInstance().fromJson(itemJson, MessageItem.class);
            try {
                String messageHomeData = (String) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.MESSAGE_HOME.toString(), "");
                if (!StringUtils.isEmpty(messageHomeData)) {
                    List<MessageItem> list = JsonUtils.getInstance().fromJson(messageHomeData, new TypeToken<List<MessageItem>>() {
                    }.getType());
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getType().equals(messageItem.getType())) {
                                list.set(i, messageItem);
                                break;
                            }
                        }
                    }
                    // Any exception while parsing or saving is printed, and the new messageItem is
                    // kept anyway.
                    String json = JsonUtils.getInstance().toJson(list);
                    PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.MESSAGE_HOME.toString(), json);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Every resume reports an exposure when the item has a type, so returning from a child screen
     * reports it again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (messageItem.getType() != null) {
            ReportUtils.reportExposure(
                    "messagedetail",
                    "type", messageItem.getType(),
                    "type", messageItem.getType());
        }
    }

    private void onBackButtonClicked(View v) {
        onBackPressed();
    }


    /**
     * The top-bar click passes the pressed view on as the popup anchor.
     */
    private void onTopMenuClick(final ChildrenMenuBean menu, View v) {
        onMenuClick(menu, v);

    }

    /**
     * With the header at position 0, the adapter count n is the list position of the last row, so
     * this selects the bottom row.
     */
    private void scrollToBottom() {
        listView.setSelection(messageAdapter.getCount());
    }

}
