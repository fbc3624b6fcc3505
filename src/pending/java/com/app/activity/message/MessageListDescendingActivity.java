/*
 * Shows one message category as a paged list, opened for either a message item or a guidance
 * entry, each passed in the intent as JSON. Each full load sends the category type and the last
 * stored IDX through CommentApi, then rebuilds the list from the local store ten rows at a time.
 * The first load, pull-to-refresh, load-more and the countdown refresh all share pageOffset. Row
 * clicks and child menus turn "map" actions into implicit intents and http(s) links into a web
 * view. Secondary clicks open reply, detail, report, delete and reject flows that act on
 * selectedMessage, and EventBus events update message status in both the database and the adapter.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.PopupWindowCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.base.BaseWebViewActivity;
import com.app.activity.base.RxActivity;
import com.app.activity.me.authortalk.AuthorTalkDetailActivity;
import com.app.activity.me.authortalk.AuthorTalkPublishActivity;
import com.app.activity.message.godtalk.GodTalkDetailActivity;
import com.app.activity.message.godtalk.ReplyGodTalkCommentActivity;
import com.app.adapters.message.MessageListDescendingAdapter;
import com.app.application.App;
import com.app.beans.authortalk.AuthorTalkConfig;
import com.app.beans.authortalk.ReportType;
import com.app.beans.event.EventBusType;
import com.app.beans.me.UserInfo;
import com.app.beans.message.MessageItem;
import com.app.beans.message.MessageType;
import com.app.commponent.HttpTool;
import com.app.commponent.PerManager;
import com.app.data.base.ApiCallbacks;
import com.app.data.base.ApiResponse;
import com.app.data.request.CommentApi;
import com.app.fragment.message.consult.ConsultSendFragment;
import com.app.network.ApiResult;
import com.app.network.HttpResponse;
import com.app.network.RetrofitClient;
import com.app.network.ServerException;
import com.app.network.api.GodTalkApi;
import com.app.network.exception.NetworkErrorCallback;
import com.app.report.ReportUtils;
import com.app.utils.CountDownHelper;
import com.app.utils.DensityUtils;
import com.app.utils.GsonUtils;
import com.app.utils.Logger;
import com.app.utils.SpUtils;
import com.app.utils.StringUtils;
import com.app.view.GuidanceView;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.app.view.dialog.LoadingDialog;
import com.app.view.recyclerview.DefaultEmptyView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as the adapter's click listener, so every row click comes back to onItemClick
 * and every click on a row's inner views comes back to onItemSecondaryClick.
 */
public class MessageListDescendingActivity extends RxActivity implements MessageListDescendingAdapter.OnMessageClickListener  {

    /**
     * Number of local rows read per page; getLocalMessages raises pageOffset by this amount after
     * each non-empty read.
     */
    private static final long pageSize = 10L;

    private CustomToolBar toolBar;
    private DefaultEmptyView emptyView;
    private LinearLayout menuLayout;
    private UltimateRecyclerView recyclerView;
    /**
     * Set to true only in setupLoadMore; onDataLoaded re-arms the load-more footer only while it
     * is true.
     */
    private boolean loadMoreEnabled;
    LinearLayoutManager layoutManager;
   private MessageListDescendingAdapter adapter;
    /**
     * Most lookups of the category type, title and name use messageItem when it is non-null and
     * otherwise fall back to guidanceBean.
     */
    private MessageItem.GuidanceBean guidanceBean;
    private MessageItem messageItem;
    private Context context;
    /**
     * One footer view, inflated once, is reused for both the loading state and the end-of-list
     * state by toggling the visibility of its three children.
     */
    RelativeLayout bottomProgressLayout;

    private RelativeLayout guideLayout;

    CommentApi messageRepository;
    /**
     * Holds the row that last received a secondary click; delete, report and reject read its ids
     * only after their dialogs are confirmed, so it must be set before any of those run.
     */
    private MessageType selectedMessage = new MessageType();
    /**
     * Offset of the next local page, reset to 0 before each full rebuild. Example: a reload sets
     * 0, the first read returns rows 0 to 9 and sets 10, and the follow-up append reads from 10
     * and sets 20.
     */
    private long pageOffset = 0L;
    /**
     * Only the most recently shown popup is kept, so a popup item click dismisses that one.
     */
    PopupWindow menuPopup;

    /**
     * A 31 000 ms countdown with 1 000 ms ticks; event 77825 starts it when it is idle, and
     * onDestroy cancels it.
     */
    final RefreshCountDownTimer refreshTimer = new RefreshCountDownTimer(31 * 1000L, 1000L);
    private GodTalkApi apiService;

    private LoadingDialog loadingDialog;

    private GuidanceView guidanceView;

    // Fetches new messages from the server once the countdown has finished.
    public class RefreshCountDownTimer extends CountDownHelper {

        /**
         * Passes the total duration and the tick interval straight to CountDownHelper; both are in
         * milliseconds.
         */
        public RefreshCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            Logger.log("TAG","Timer");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Logs the milliseconds left on each tick and does nothing else.
            Logger.log("TAG",millisUntilFinished+"");
        }

        /**
         * Repeats the request that loadMessages builds, but afterwards only rebuilds the first
         * page through onMessagesLoaded, without calling onDataLoaded, so no second page is
         * appended and the footer is not re-armed. Failures are ignored.
         */
        @Override
        public void onFinish() {
            HashMap<String, String> params = new HashMap<>();
            params.put("type", messageItem != null ? messageItem.getType() : guidanceBean.getType());
            // IDX stays empty when the message item has no local data yet, so the request carries
            // an empty IDX value.
            String IDX = "";
            if (messageItem != null) {
                if (!messageItem.isHasLocalDatas()) {
                } else {
                    IDX = MessageType.getLastIDX(messageItem.getType());
                }
            } else {
                IDX = MessageType.getLastIDX(guidanceBean.getType());
            }
            params.put("IDX", IDX);
            messageRepository.requestMessageList(params, new ApiCallbacks.HttpCallback<ArrayList<MessageType>>() {
                @Override
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                public void onSuccess(ArrayList<MessageType> data) {
                    if (MessageListDescendingActivity.this == null) {
                        return;
                    }
                    // Resetting the offset first makes the rebuilt list start again from the first
                    // local row.
                    pageOffset = 0;
                    onMessagesLoaded(data);
                }

                @Override
                public void onFailure(Exception exception) {

                }
            });
        }
    }

    /**
     * Parses the two extras before building the toolbar, because the title and the settings button
     * depend on which one is present. Refresh and load-more listeners are attached before the
     * first loadMessages call, and the refresh spinner stays on until onMessagesLoaded or
     * onDataLoaded clears it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list_descending);
        context = MessageListDescendingActivity.this;
        apiService = RetrofitClient.getInstance().getGodTalkApi();
        loadingDialog = new LoadingDialog(context);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        messageRepository = new CommentApi(context);
        // With a null string Gson returns null, which is how a missing extra leaves messageItem or
        // guidanceBean null and selects the entry path.
        String stringExtra = getIntent().getStringExtra("Message3Fragment.MESSAGE_ITEM");
        messageItem = GsonUtils.getGson().fromJson(stringExtra, MessageItem.class);
        stringExtra = getIntent().getStringExtra("MESSAGE_GUIDANCE");
        guidanceBean = GsonUtils.getGson().fromJson(stringExtra, MessageItem.GuidanceBean.class);
        toolBar = (CustomToolBar) findViewById(R.id.toolbar);
        toolBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolBar.setTitle(messageItem != null ? messageItem.getName() : guidanceBean.getName());
        toolBar.setBackButtonOnClickListener(this::onBackClick);

        // The settings button and the guidance bubble exist only when the screen was opened for a
        // message item.
        if (messageItem != null) {
            toolBar.setRightButton1Icon(R.drawable.ic_more_vert);
            toolBar.setRightButton1OnClickListener(this::onSettingClick);
            guideLayout = (RelativeLayout) findViewById(R.id.rl_new_message_guide);
            guidanceView = new GuidanceView(this, PerManager.Key.IS_SHOW_MESSAGE_SETTING_GUIDANCE.toString());
            // The bubble is added only while this preference is true, and true is the default.
            // guidanceView is created in either case, so onSettingClick can always call hide on
            // it.
            if ((boolean) SpUtils.get(this, PerManager.Key.IS_SHOW_MESSAGE_SETTING_GUIDANCE.toString(), true)) {
                guidanceView.setText(R.string.message_setting_guidance);
                guidanceView.setLocation(GuidanceView.Location.RIGHT);
                guideLayout.setGravity(Gravity.END);
                guideLayout.addView(guidanceView);
            }
        }
        emptyView = (DefaultEmptyView) findViewById(R.id.defaultEmptyView);
        recyclerView = (UltimateRecyclerView) findViewById(R.id.ultimate_message_list);
        adapter = new MessageListDescendingAdapter(this);
        adapter.setListener(this);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Load-more is on from the start; finishLoading turns it off when a local read comes back
        // empty, and onDataLoaded turns it back on.
        recyclerView.enableLoadmore();
        // In the loading state bottomProgressBar is shown and ll_bottom_progress is hidden;
        // finishLoading switches the footer to the reverse, which marks the end of the list.
        bottomProgressLayout = (RelativeLayout) LayoutInflater.from(this).inflate
                (R.layout.view_custom_bottom_progressbar, null);
        bottomProgressLayout.findViewById(R.id.bottomProgressBar).setVisibility(View.VISIBLE);
        bottomProgressLayout.findViewById(R.id.bottomLoading).setVisibility(View.GONE);
        bottomProgressLayout.findViewById(R.id.ll_bottom_progress).setVisibility(View.INVISIBLE);
        adapter.setCustomLoadMoreView(bottomProgressLayout);
        menuLayout = (LinearLayout) findViewById(R.id.ll_menu);
        // Builds one bar entry per child menu; without child menus the whole bar is hidden.
        if (messageItem != null && messageItem.getChildrenMenu() != null) {
            menuLayout.setVisibility(View.VISIBLE);
            for (final MessageItem.ChildrenMenuBean menuBean : messageItem.getChildrenMenu()) {
                LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_message_list_menu_text, null);
                // A width of 0 with weight 1 gives every entry an equal share of the bar, so three
                // entries each take a third of the width.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                params.weight = 1;
                layout.setLayoutParams(params);
                TextView menuTxt = (TextView) layout.findViewById(R.id.tv_menu_text);
                ImageView imageView = (ImageView) layout.findViewById(R.id.iv_menu_image);
                menuTxt.setText(menuBean.getName());
                // The arrow icon is hidden for entries with no submenu, because onMenuClick runs
                // their action directly instead of opening a popup.
                if (menuBean.getChildrenMenu() == null) {
                    imageView.setVisibility(View.GONE);
                }
                layout.setOnClickListener((clicked) -> onChildMenuClick(menuBean, clicked));
                menuLayout.addView(layout);
            }
        } else {
            menuLayout.setVisibility(View.GONE);
        }

        setupRefresh();
        setupLoadMore();
        // Shows the refresh spinner before the first request, so the user sees loading while
        // loadMessages runs.
        recyclerView.setRefreshing(true);
        loadMessages();
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Hides the guidance bubble for good once settings are opened, then passes the current message
     * item to the settings screen as JSON.
     */
    private void onSettingClick(View view) {
        guidanceView.hide();
        Intent intent = new Intent(context, MessageSettingActivity.class);
        intent.putExtra("Message3Fragment.MESSAGE_ITEM", GsonUtils.getGson().toJson(messageItem));
        startActivity(intent);
    }

    private void onChildMenuClick(MessageItem.ChildrenMenuBean menuBean, View v) {
        onMenuClick(menuBean, v);
    }

    /**
     * Load-more callbacks append local pages only; they never send a server request.
     */
    protected void setupLoadMore() {
        loadMoreEnabled = true;
        recyclerView.setOnLoadMoreListener(this::onLoadMoreTrigger);
    }

    /**
     * Ignores both arguments and appends the next local page after 500 ms. The Handler is created
     * on the main thread, so the delayed call runs there too.
     */
    private void onLoadMoreTrigger(int a, int b) {
        new Handler().postDelayed(this::reloadData, 500);
    }

    private void reloadData() {
        refreshList();
    }

    /**
     * Called when a local page comes back empty. It stops further load-more callbacks, refreshes
     * the adapter, and puts the footer into its end-of-list state.
     */
    public void finishLoading() {
        recyclerView.disableLoadmore();
        adapter.notifyDataSetChanged();
        adapter.setCustomLoadMoreView(bottomProgressLayout);
        bottomProgressLayout.findViewById(R.id.bottomProgressBar).setVisibility(View.INVISIBLE);
        bottomProgressLayout.findViewById(R.id.bottomLoading).setVisibility(View.INVISIBLE);
        bottomProgressLayout.findViewById(R.id.ll_bottom_progress).setVisibility(View.VISIBLE);
    }

    private void onPullRefresh() {
        loadMessages();
    }

    protected void setupRefresh() {
        recyclerView.setDefaultOnRefreshListener(this::onPullRefresh);
    }

    /**
     * When isValid is false this only clears the refresh spinner. After a first load
     * (isLoadingMore false) it resets the footer to the loading state, re-enables load-more and
     * appends the second page at once, so the first screen can hold up to twenty rows.
     */
    public void onDataLoaded(boolean isValid, boolean isLoadingMore) {
        if (isValid) {
            if (!isLoadingMore) {
                if (loadMoreEnabled) {
                    bottomProgressLayout.findViewById(R.id.bottomProgressBar).setVisibility(View.VISIBLE);
                    bottomProgressLayout.findViewById(R.id.bottomLoading).setVisibility(View.GONE);
                    bottomProgressLayout.findViewById(R.id.ll_bottom_progress).setVisibility(View.INVISIBLE);
                    recyclerView.reenableLoadmore(bottomProgressLayout);
                    refreshList();
                }
            }
            // Subtracts one when adapter.getFooterView() is non-null, so that entry alone does not count as
            // content and the empty view is shown.
            if (adapter.getItemCount() - (adapter.getFooterView() != null ? 1 : 0) <= 0) {
                showEmptyView();
            } else {
                hideEmptyView();
            }
        }
        recyclerView.setRefreshing(false);
    }

    /**
     * Appends the next page at pageOffset. Example with 23 stored rows: pages of 10, 10 and 3 are
     * appended, the fourth read returns nothing, and finishLoading ends load-more.
     */
    private void refreshList() {
        ArrayList<MessageType> localMessages = getLocalMessages();
        if (localMessages.size() <= 0) {
            finishLoading();
            return;
        }
        adapter.appendMessages(localMessages);
    }

    /**
     * Asks the server whether a new author talk may be created. If it may not, the server's tip is
     * shown as a toast; otherwise the publish screen opens with the three limits from the config.
     * Failures are ignored.
     */
    private void openPublishTalk() {
        messageRepository.requestAuthorTalkConfig(new HashMap<>(), new ApiCallbacks.HttpCallback<AuthorTalkConfig>() {
            @Override
            public void onSuccess(AuthorTalkConfig result) {
                if (!result.getCanCreateLiveMsg()) {
                    ToastHelper.showToast(result.getCannotCreateTips());
                } else {
                    Intent intent = new Intent(context, AuthorTalkPublishActivity.class);
                    intent.putExtra("actIsOpen", result.getActIsOpen());
                    intent.putExtra("picIsOpen", result.getPicIsOpen());
                    intent.putExtra("allowDayMsgNum", result.getAllowDayMsgNum());
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    /**
     * Reports "ZJ_B_" plus the menu id before acting. Actions that are neither map nor http(s) do
     * nothing beyond that report.
     */
    private void handleMenuAction(MessageItem.ChildrenMenuBean menu) {
        String action = menu.getAction();
        ReportUtils.report("ZJ_B_" + menu.getMenuid());
        Uri uri = Uri.parse(action);
        if ("map".equals(uri.getScheme())) {
            // Both substrings may appear anywhere in the action string, not only in its path.
            if (action.contains("authorLiveMsg") && action.contains("send")) {
                openPublishTalk();
            } else {
                // "map://a/b" becomes the intent action "a.b"
                Intent intent = new Intent();
                intent.setAction(action.replace(uri.getScheme() + "://", "").replace("/", "."));
                // The url extra ends in "?dateId=" with no value after it.
                intent.putExtra("url", HttpTool.Url.HBSTAT.toString() + "?dateId=");
                intent.putExtra("Message3Fragment.MESSAGE_TYPE", GsonUtils.getGson().toJson(menu));
                startActivity(intent);
            }
        } else if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            Intent intent = new Intent(context, BaseWebViewActivity.class);
            intent.putExtra("url", uri.toString());
            startActivity(intent);
        }
    }

    /**
     * Entries without children run their action at once; entries with children open a popup
     * anchored to the clicked view.
     */
    private void onMenuClick(MessageItem.ChildrenMenuBean menu, View view) {
        if (menu.getChildrenMenu() == null) {
            handleMenuAction(menu);
            return;
        }
        showMenuPopup(view, menu);
    }

    /**
     * Requires menu.getChildrenMenu() to be non-null, which onMenuClick checks before calling
     * this. Each child becomes one centred, clickable TextView 40 dp tall.
     */
    private View buildMenuPopup(MessageItem.ChildrenMenuBean menu) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_message_menu, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_message_menu);
        for (final MessageItem.ChildrenMenuBean menu0 : menu.getChildrenMenu()) {
            TextView textView = new TextView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(context, 40));
            textView.setLayoutParams(params);
            textView.setGravity(Gravity.CENTER);
            textView.setClickable(true);
            textView.setText(menu0.getName());
            textView.setOnClickListener((clicked) -> onPopupItemClick(menu0, clicked));
            layout.addView(textView);
        }
        return view;
    }

    /**
     * Unlike handleMenuAction, a map action here passes the ConsultSendFragment class name instead
     * of the menu JSON. The popup is dismissed only after a map or http(s) action; other schemes
     * leave it open.
     */
    private void onPopupItemClick(MessageItem.ChildrenMenuBean menu0, View view) {
        Uri uri = Uri.parse(menu0.getAction());
        ReportUtils.report("ZJ_B_" + menu0.getMenuid());
        if ("map".equals(uri.getScheme())) {
            Intent intent = new Intent();
            intent.setAction(menu0.getAction().replace(uri.getScheme() + "://", "").replace("/", "."));
            intent.putExtra("FragmentActivity.FRAGMENT_NAME", ConsultSendFragment.class.getName());
            intent.putExtra("url", HttpTool.Url.HBSTAT.toString() + "?dateId=");
            startActivity(intent);
            if (menuPopup != null)
                menuPopup.dismiss();
        } else if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            Intent intent = new Intent(context, BaseWebViewActivity.class);
            intent.putExtra("url", uri.toString());
            startActivity(intent);
            if (menuPopup != null)
                menuPopup.dismiss();
        }
    }

    private void showMenuPopup(View view, MessageItem.ChildrenMenuBean menu) {
        View contentView = buildMenuPopup(menu);
        // The last argument makes the popup focusable, so it takes input until it is dismissed.
        menuPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Setting a background lets older Android versions close a focusable popup on an outside
        // touch.
        menuPopup.setBackgroundDrawable(new ColorDrawable());
        // measure(0, 0) passes UNSPECIFIED specs and yields the content's natural size, which is
        // needed because the popup has not been laid out yet when the offsets are computed.
        contentView.measure(0, 0);
        // Centre the popup horizontally above the clicked menu item
        int offsetX = (view.getWidth() - menuPopup.getContentView().getMeasuredWidth()) / 2;
        // showAsDropDown places the popup below the anchor, so moving it up by the popup height
        // plus the anchor height puts its bottom at the anchor's top. Example: anchor 200×48 px
        // and popup 120×160 px give offsetX 40 and offsetY −208.
        int offsetY = -(menuPopup.getContentView().getMeasuredHeight() + view.getHeight());
        PopupWindowCompat.showAsDropDown(menuPopup, view, offsetX, offsetY, Gravity.START);
    }

    /**
     * This full reload runs on the first start and on each pull-to-refresh. It rebuilds the list
     * from offset 0 and, on success, appends a second page and re-arms load-more.
     */
    private void loadMessages() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", messageItem != null ? messageItem.getType() : guidanceBean.getType());
        // IDX is the last stored IDX for this type when local data exists or when the screen was
        // opened from guidance; otherwise it stays empty.
        String IDX = "";
        if (messageItem != null) {
            if (!messageItem.isHasLocalDatas()) {
            } else {
                IDX = MessageType.getLastIDX(messageItem.getType());
            }
        } else if (guidanceBean == null) {
        } else {
            IDX = MessageType.getLastIDX(guidanceBean.getType());
        }
        params.put("IDX", IDX);
        messageRepository.requestMessageList(params, new ApiCallbacks.HttpCallback<ArrayList<MessageType>>() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onSuccess(ArrayList<MessageType> data) {
                pageOffset = 0;
                onMessagesLoaded(data);
                // Only the success path calls onDataLoaded. On failure the list is still rebuilt
                // from local rows, but no second page is appended and the spinner is cleared only
                // by onMessagesLoaded.
                onDataLoaded(true, false);
            }

            @Override
            public void onFailure(Exception exception) {
                pageOffset = 0;
                onMessagesLoaded(new ArrayList<MessageType>());
                exception.printStackTrace();
            }
        });
    }

    /**
     * Does not read the data argument; the rows shown come from the local store at the current
     * offset. When rows exist, it marks messageItem as having local data and posts event 28712
     * with its JSON, so later loads in this screen send the stored IDX.
     */
    private void onMessagesLoaded(ArrayList<MessageType> data) {
        ArrayList<MessageType> messages = getLocalMessages();
        recyclerView.setRefreshing(false);
        // An empty first page shows the empty view and leaves the adapter's current rows as they
        // were.
        if (messages == null || messages.size() <= 0) {
            showEmptyView();
        } else {
            adapter.replaceMessages(messages);
            hideEmptyView();
            if (messageItem != null) {
                messageItem.setHasLocalDatas(true);
                EventBus.getDefault().post(new EventBusType<>(28712, GsonUtils.getGson().toJson(messageItem)));
            }
        }
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    private void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Reads up to pageSize rows for the current author and category type, starting at pageOffset.
     * The offset advances only when rows come back, so repeated empty reads keep asking at the
     * same place.
     */
    private ArrayList<MessageType> getLocalMessages() {
        ArrayList list = MessageType.getMessageAscending(UserInfo.getAuthorid(app),
                messageItem != null ? messageItem.getType() : guidanceBean.getType(), pageOffset, pageSize);
        if (list.size() > 0) {
            pageOffset = (pageOffset + pageSize);
        }
        return list;
    }

    /**
     * Rows with an empty action do nothing. Any action containing "geniusTalk/qadetail" is
     * reported as ZJ_B12 before it is dispatched.
     */
    @Override
    public void onItemClick(View v, MessageType data, int position) {
        String action = data.getAction();
        if (!StringUtils.isEmpty(action)) {
            Uri uri = Uri.parse(action);
            if (action.contains("geniusTalk/qadetail")) {
                ReportUtils.report("ZJ_B12");
            }
            if ("map".equals(uri.getScheme())) {
                Intent intent = new Intent();
                intent.setAction(action.replace(uri.getScheme() + "://", "").replace("/", "."));
                intent.putExtra("Message3Fragment.MESSAGE_TYPE", GsonUtils.getGson().toJson(data));
                // Passes the adapter position minus one.
                intent.putExtra("position", position - 1);
                intent.putExtra("AuthorTalkDetailActivity.AUTHOR_TALK_ID", data.getLiveMsgId());
                intent.putExtra("AuthorTalkDetailActivity.AUTHOR_TALK_COMMENT_ID", data.getCommentId());
                // Falls back to the data id when the question id is empty.
                intent.putExtra("GodTalkDetailActivity.GOD_TALK_ID", !StringUtils.isEmpty(data.getQuestionId()) ? data.getQuestionId() : data.getDataId());
                intent.putExtra("GodTalkDetailActivity.GOD_TALK_TOP_COMMENT_ID", data.getCommentId());
                startActivity(intent);
            } else if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                Intent intent = new Intent();
                intent.setClass(context, BaseWebViewActivity.class);
                intent.putExtra("url", uri.toString());
                startActivity(intent);
            }
        }
    }

    /**
     * Records the row in selectedMessage first, because the dialogs opened below read it only
     * after the user confirms. The clicked view id decides which flow runs.
     */
    @Override
    public void onItemSecondaryClick(View v, final MessageType data, final int position) {
        selectedMessage = data;
        switch (v.getId()) {
            case R.id.ai_message_fifteen_head:
            case R.id.tv_message_fifteen_name:
                Uri uri = Uri.parse(data.getUserAction());
                String CAUTHOR_ID = "";
                String userAction = data.getUserAction();
                if (userAction.contains("?") && userAction.contains("authorid")) {
                    userAction = userAction.substring(0, userAction.indexOf("?"));
                    CAUTHOR_ID = uri.getQueryParameter("authorid");
                }
                if ("authorapp".equals(uri.getScheme())) {
                    Intent intent = new Intent();
                    intent.setAction(userAction.replace("://", ".").replace("/", ".").replace("/", "."));
                    intent.putExtra("CAUTHOR_ID", CAUTHOR_ID);
                    startActivity(intent);
                }
                break;
            // Dialog indices: 0 opens the reply screen, 1 opens the talk detail, 2 starts
            // reporting, 3 asks to delete, and 4 closes the dialog.
            case R.id.ll_message_six_left:
                new MaterialDialog.Builder(MessageListDescendingActivity.this)
                        .items(R.array.manage_author_talk_message)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(@NonNull MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                switch (which) {
                                    case 0:
                                        Intent intent = new Intent(MessageListDescendingActivity.this, ReplyAuthorTalkCommentActivity.class);
                                        intent.putExtra("Message3Fragment.MESSAGE_TYPE", GsonUtils.getGson().toJson(data));
                                        startActivity(intent);
                                        break;
                                    case 1:
                                        Intent intent2 = new Intent(MessageListDescendingActivity.this, AuthorTalkDetailActivity.class);
                                        intent2.putExtra("AuthorTalkDetailActivity.AUTHOR_TALK_ID", data.getLiveMsgId());
                                        intent2.putExtra("AuthorTalkDetailActivity.AUTHOR_TALK_COMMENT_ID", data.getCommentId());
                                        startActivity(intent2);
                                        break;
                                    case 2:
                                        loadReportTypes();
                                        break;
                                    case 3:
                                        // The adapter position is captured here, so the row can be
                                        // removed after the server confirms the delete.
                                        showDeleteCommentDialog(position);
                                        break;
                                    case 4:
                                        dialog.dismiss();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }).c();
                break;
            case R.id.tv_eight_select_one:
                // ZJ_B11 is reported when the reject dialog opens, before the user confirms; the
                // request runs only through onRejectConfirm.
                ReportUtils.report("ZJ_B11");
                new MaterialDialog.Builder(context)
                        .b("确认拒绝回答该问题吗？")
                        .d(getResources().getColor(R.color.global_main_text_black))
                        .c("拒绝")
                        .e("取消")
                        .a(this::onRejectConfirm)
                        .b(MessageListDescendingActivity::dismissDialog)
                        .c();
                break;
            // Opens the question detail with the question id and the row's rightid.
            case R.id.tv_eight_select_two:
                ReportUtils.report("ZJ_B10");
                Intent intent = new Intent(context, GodTalkDetailActivity.class);
                intent.putExtra("GodTalkDetailActivity.GOD_TALK_ID", data.getQuestionId());
                intent.putExtra("GodTalkDetailActivity.GOD_TALK_COMMENT", data.getRightid());
                startActivity(intent);
                break;
            case R.id.tv_message_nine_reply:
                Intent nineIntent = new Intent(this, ReplyGodTalkCommentActivity.class);
                nineIntent.putExtra("Message3Fragment.MESSAGE_TYPE", GsonUtils.getGson().toJson(data));
                startActivity(nineIntent);
                break;
            case R.id.tv_message_six_reply:
                Intent sixIntent = new Intent(this, ReplyAuthorTalkCommentActivity.class);
                sixIntent.putExtra("Message3Fragment.MESSAGE_TYPE", GsonUtils.getGson().toJson(data));
                startActivity(sixIntent);
                break;
            default:
                break;
        }

    }

    /**
     * Closes the dialog before the reject request starts, so only the loading dialog stays on
     * screen.
     */
    private void onRejectConfirm(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        rejectComment();
    }

    private static void dismissDialog(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    /**
     * EventBus delivers methods named onEventMainThread on the main thread. Event 86017 swaps
     * messageItem, which later type lookups and loads then use. Events 131089, 131090 and 131091
     * set a question's status to "3", "5" and "1" respectively, and an empty payload is ignored.
     */
    @SuppressWarnings("unchecked")
    public void onEventMainThread(EventBusType dataObject) {
        String data;
        switch (dataObject.getId()) {
            case 86017:
                data = String.valueOf(dataObject.getData());
                messageItem = GsonUtils.getGson().fromJson(data, MessageItem.class);
                break;
            case 131089:
                data = String.valueOf(dataObject.getData());
                if (!StringUtils.isEmpty(data)) {
                    updateMessageStatus(data, "3");
                }
                break;
            case 131090:
                data = String.valueOf(dataObject.getData());
                if (!StringUtils.isEmpty(data)) {
                    updateMessageStatus(data, "5");
                }
                break;
            case 131091:
                data = String.valueOf(dataObject.getData());
                if (!StringUtils.isEmpty(data)) {
                    updateMessageStatus(data, "1");
                }
                break;
            case 77825:
                // Starts the countdown only when it is idle, so repeated events within 31 seconds
                // do not restart it.
                Logger.log("TAG","isTicking"+refreshTimer.isTicking());
                if (!refreshTimer.isTicking())
                    refreshTimer.start();
                Logger.log("TAG","isTicking"+refreshTimer.isTicking());
                break;
            default:
                break;
        }
    }

    /**
     * Updates the stored row and the visible row separately; either may be missing, and each
     * update is skipped when its lookup returns null.
     */
    private void updateMessageStatus(String questionId, String status) {
        MessageType message = MessageType.getMessageType(questionId);
        if (message != null) {
            message = applyStatus(status, message);
            message.update(App.instance.getDbHelper());
        }
        message = adapter.findMessageByQuestionId(questionId);
        if (message != null) {
            message = applyStatus(status, message);
            adapter.updateMessage(message);
        }
    }

    /**
     * Codes "1", "2" and "3" keep their value and get their own label, while "4" and "5" are both
     * stored as "5" with the reported label. Any other code leaves the message unchanged.
     */
    private MessageType applyStatus(String status, MessageType message) {
        switch (status) {
            case "1":
                message.setStatus("1");
                message.setStatusText("已回答");
                break;
            case "2":
                message.setStatus("2");
                message.setStatusText("已过期");
                break;
            case "3":
                message.setStatus("3");
                message.setStatusText("已拒绝");
                break;
            case "4":
            case "5":
                message.setStatus("5");
                message.setStatusText("已举报");
                break;
            default:
                break;
        }
        return message;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pads the type to two digits for the page report, so type "7" reports "ZJ_P_07" and "12"
        // reports "ZJ_P_12". A non-numeric type makes parseInt throw NumberFormatException.
        ReportUtils.report("ZJ_P_" + (Integer.parseInt(messageItem != null ? messageItem.getType() : guidanceBean.getType()) >= 10 ? (messageItem != null ? messageItem.getType() : guidanceBean.getType()) : "0" + (messageItem != null ? messageItem.getType() : guidanceBean.getType())));
    }

    @Override
    protected void onDestroy() {
        // Posts event 81921 with the category type as an int, but only for message items.
        // Cancelling the timer stops onFinish from running after the screen is gone.
        super.onDestroy();
        if (messageItem != null)
            EventBus.getDefault().post(new EventBusType<>(81921, Integer.parseInt(messageItem.getType())));
        refreshTimer.cancel();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The position is captured in the lambda and handed to deleteComment when the user confirms.
     */
    private void showDeleteCommentDialog(final int position) {
        new MaterialDialog.Builder(MessageListDescendingActivity.this)
                .b("确认删除该条评论")
                .d(getResources().getColor(R.color.global_main_text_black))
                .c("删除")
                .e("取消")
                .a((dialog1, which) -> deleteComment(position, dialog1, which))
                .b((dialog1, which) -> dismissDeleteDialog(dialog1, which))
                .c();
    }

    /**
     * Sends the live id and comment id of selectedMessage. The server's data is shown as a toast
     * whatever the code, and only code 2000 deletes the stored row and removes the row at
     * position. Failures are ignored.
     */
    private void deleteComment(final int position, @NonNull MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        HashMap<String, String> params = new HashMap<>();
        params.put("liveId", selectedMessage.getLiveMsgId());
        params.put("commId", selectedMessage.getCommentId());
        messageRepository.requestDeleteComment(params, new ApiCallbacks.HttpCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse result) {
                ToastHelper.showToast((String) result.getData());
                if (result.getCode() == 2000) {
                    selectedMessage.delete(App.instance.getDbHelper());
                    adapter.removeMessage(position);
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    private static void dismissDeleteDialog(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    /**
     * Fetches the report reasons and shows them in a list; failures are ignored, so no dialog
     * appears.
     */
    @SuppressWarnings("Convert2Lambda")
    private void loadReportTypes() {
        messageRepository.requestReportTypes(new HashMap<>(), new ApiCallbacks.HttpCallback<List<ReportType>>() {
            @Override
            public void onSuccess(List<ReportType> result) {
                showReportReasons(result);
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    /**
     * Adds a cancel entry after the reasons. Example: three reasons give four items, where indices
     * 0 to 2 open the confirm dialog and index 3 closes the list.
     */
    private void showReportReasons(final List<ReportType> reasons) {
        final String[] items = new String[reasons.size() + 1];
        if (items.length > 0) {
            for (int i = 0; i < reasons.size(); i++) {
                items[i] = reasons.get(i).getReason();
            }
            items[reasons.size()] = "取消";
            new MaterialDialog.Builder(MessageListDescendingActivity.this)
                    .a("请选择举报原因")
                    .items(items)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(@NonNull MaterialDialog dialog, View itemView, int which, CharSequence text) {
                            if (which < reasons.size()) {
                                showReportConfirm(reasons.get(which));
                            } else {
                                dialog.dismiss();
                            }
                        }
                    }).c();
        }
    }

    private void showReportConfirm(final ReportType reason) {
        new MaterialDialog.Builder(MessageListDescendingActivity.this)
                .b("确认举报该条评论")
                .d(getResources().getColor(R.color.global_main_text_black))
                .c("举报")
                .e("取消")
                .a((dialog1, which) -> reportComment(reason, dialog1, which))
                .b((dialog1, which) -> dismissReportDialog(dialog1, which))
                .c();
    }

    /**
     * Sends the comment id of selectedMessage with the reason's value as reasonId, and only shows
     * the server's message as a toast.
     */
    private void reportComment(ReportType reason, @NonNull MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        HashMap<String, String> params = new HashMap<>();
        params.put("commId", selectedMessage.getCommentId());
        params.put("reasonId", reason.getVal() + "");
        messageRepository.requestReportComment(params, new ApiCallbacks.HttpCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse result) {
                ToastHelper.showToast((String) result.getData());
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    private static void dismissReportDialog(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    /**
     * The loading dialog shown here is dismissed on both success and server error. On success the
     * selected question is set to status "3" in both the database and the adapter.
     */
    private void rejectComment() {
        loadingDialog.show();
        // The request runs on the io scheduler and its results arrive on the main thread; the
        // subscription is handed to RxActivity through addDisposable.
        addDisposable(apiService.refuseQuestion(selectedMessage.getQuestionId())
                .map(new Function<HttpResponse, ApiResult>() {
                    @Override
                    public ApiResult apply(HttpResponse response) throws Exception {
                        // Any code other than 2000 becomes a ServerException, which skips the
                        // success consumer and reaches onServerError.
                        if (response.getCode() != 2000) {
                            throw new ServerException(response.getCode(), response.getInfo());
                        }
                        return new ApiResult(2000, response.getInfo());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult response) throws Exception {
                        loadingDialog.dismiss();
                        updateMessageStatus(selectedMessage.getQuestionId(), "3");
                        ToastHelper.showToast(response.getInfo());
                    }
                }, new NetworkErrorCallback() {
                    @Override
                    public void onServerError(ServerException cause) {
                        loadingDialog.dismiss();
                        ToastHelper.showToast(cause.getMessage());
                    }
                }));
    }

}
