/*
 * Shows a paged list of message contents for one message category, which is described by a
 * MessageItem or, if that is absent, a GuidanceBean, both passed in as JSON intent extras.
 * initData parses the extras and builds the toolbar, the first-use tip, the adapter and a bottom
 * menu bar from the item's child menus; loadMessages needs that parsed type, so initData must run
 * before the first load started by initListeners. Each page is fetched on an IO thread and handed
 * to handleLoadResult on the main thread, which keeps the adapter and the inherited items list in
 * step, with nextStartIndex carried between calls as the paging cursor. Menu entries either open a
 * web page directly or pop up sub-entries that start an intent action or a web page, and most
 * views and clicks are reported to ReportUtils under "messagedetail".
 */
package com.app.main.message.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.PopupWindowCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import butterknife.BindView;

import com.app.adapters.message.MessageListDescendAdapter;
import com.app.beans.event.EventBusType;
import com.app.beans.me.ListModel;
import com.app.beans.message.MessageContentBean;
import com.app.beans.message.MessageItem;
import com.app.commponent.HttpTool;
import com.app.commponent.PerManager;
import com.app.activity.base.BaseWebViewActivity;
import com.app.main.me.base.LoadMoreListActivity;
import com.app.main.message.fragment.ConsultSendFragment;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.report.ReportUtils;
import com.app.utils.DensityUtils2;
import com.app.utils.StringUtils;
import com.app.utils.JsonUtils;
import com.app.utils.ViewUtils;
import com.app.view.GuidanceView;
import com.app.view.ToastHelper;
import com.app.view.recyclerview.DefaultEmptyView;
import com.google.gson.reflect.TypeToken;
import com.ixlefen.authorapp.R;

import app.api.MessageApi;

import io.reactivex.functions.Consumer;

import com.app.utils.prefs.PreferenceUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc: 消息列表页
 */
public class MessageListDescendActivity extends LoadMoreListActivity<MessageContentBean, MessageListDescendAdapter>
        implements MessageListDescendAdapter.OnItemActionListener {
    /**
     * Category being shown; null when only guidance was passed in, and replaced by the item
     * carried in event 86017.
     */
    private MessageItem messageItem;
    /**
     * Fallback for the title and type when messageItem is null; every type lookup reads it in that
     * case, so at least one of the two must be non-null.
     */
    private MessageItem.GuidanceBean guidanceBean;
    /**
     * Set to this in initData and used for inflation and intents afterwards; it is null before
     * initData runs.
     */
    private Context context;
    @BindView(R.id.ll_menu)
    LinearLayout ll_menu;
    @BindView(R.id.defaultEmptyView)
    DefaultEmptyView defaultEmptyView;
    @BindView(R.id.rl_new_message_guide)
    RelativeLayout rl_new_guide;
    @BindView(R.id.toolbar_shadow)
    View mTbShadow;
    @BindView(R.id.toolbar_divider)
    View mTbDivider;
    /**
     * Created only when messageItem is non-null, so each use checks for null; hidden on back press
     * and when settings open.
     */
    private GuidanceView guidanceViewUtil;
    /**
     * Latest popup from showPopupMenu; a sub-entry that starts a screen dismisses it.
     */
    PopupWindow popupWindow;
    private MessageApi dataSource = new MessageApi();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_message_list_descending);
    }

    /**
     * Refresh is true, so the first page is requested from index 0 and any earlier request is
     * disposed.
     */
    @Override
    protected void initListeners() {
        loadMessages(true);
    }

    @Override
    protected void initData() {
        // A RuntimeException in any step below stops the remaining setup and is swallowed, so
        // later views such as the menu bar may stay unset.
        try {
            context = this;
            // Registering only once keeps onEventMainThread from receiving the same event twice;
            // onDestroy unregisters.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            String messageJson = getIntent().getStringExtra("Message3Fragment.MESSAGE_ITEM");
            messageItem = JsonUtils.getInstance().fromJson(messageJson, MessageItem.class);
            String guidanceString = getIntent().getStringExtra("MESSAGE_GUIDANCE");
            guidanceBean = JsonUtils.getInstance().fromJson(guidanceString, MessageItem.GuidanceBean.class);
            ViewUtils.setToolbarShadow(mTbShadow, mTbDivider);
            // Title prefers the message item's name, then the guidance name, then an empty string.
            mToolbar.setTitle(messageItem != null
                    ? messageItem.getName()
                    : (guidanceBean != null ? guidanceBean.getName() : ""));
            // The settings button and tip need a full item because openSettings passes messageItem
            // on to the next screen.
            if (messageItem != null) {
                //设置点击事件
                mToolbar.setRightButton3Icon(R.drawable.ic_more_vert);
                mToolbar.setRightButton3OnClickListener(this::openSettings);
                //指引
                guidanceViewUtil = new GuidanceView(this
                        , PerManager.Key.IS_SHOW_MESSAGE_SETTING_GUIDANCE.toString());
                // Defaults to TRUE, so the tip is shown until false is stored under this key.
                boolean isShowGuidance = (Boolean) PreferenceUtils.getPreference("PERSISTENT_DATA"
                        , PerManager.Key.IS_SHOW_MESSAGE_SETTING_GUIDANCE.toString()
                        , Boolean.TRUE);
                if (isShowGuidance) {
                    guidanceViewUtil.setText(R.string.message_top_and_setting);
                    guidanceViewUtil.setArrowMargins(GuidanceView.Location.RIGHT, 0, 0, 4, 0);
                    guidanceViewUtil.setMargins(GuidanceView.Location.RIGHT, 0, 0, 17, 0);
                    rl_new_guide.setGravity(Gravity.END);
                    rl_new_guide.addView(guidanceViewUtil);
                }
            }
            // The adapter gets the same items list that handleLoadResult clears and fills, so the
            // two are changed together.
            adapter = new MessageListDescendAdapter(this, items);
            adapter.setListener(this);
            mRv.setLayoutManager(new LinearLayoutManager(this));
            mRv.setAdapter(adapter);
            //menu
            if (messageItem != null && messageItem.getChildrenMenu() != null) {
                ll_menu.setVisibility(View.VISIBLE);
                for (MessageItem.ChildrenMenuBean menuItem : messageItem.getChildrenMenu()) {
                    final LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context)
                            .inflate(R.layout.layout_message_list_menu_text, null);
                    // Zero width with weight 1 splits ll_menu evenly; with three entries each cell
                    // takes a third of the bar.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0
                            , ViewGroup.LayoutParams.MATCH_PARENT);
                    params.weight = 1;
                    linearLayout.setLayoutParams(params);
                    final TextView menu = linearLayout.findViewById(R.id.tv_menu_text);
                    ImageView more = linearLayout.findViewById(R.id.iv_menu_image);
                    menu.setText(menuItem.getName());
                    // The arrow is hidden for entries without sub-entries, which onMenuClicked
                    // opens directly instead of showing a popup.
                    if (menuItem.getChildrenMenu() == null) {
                        more.setVisibility(View.GONE);
                    }
                    linearLayout.setOnClickListener(v -> onMenuItemClicked(menuItem, v));
                    // Each entry's exposure is reported once, when the bar is built.
                    ReportUtils.reportExposure("messagedetail", "type", messageItem.getType(),
                            "action", menuItem.getMenuid());
                    ll_menu.addView(linearLayout);
                }
            } else {
                ll_menu.setVisibility(View.GONE);
            }
        } catch (RuntimeException e) {
        }
    }

    private void onMenuItemClicked(MessageItem.ChildrenMenuBean menuItem, View view) {
        onMenuClicked(menuItem, view);
    }

    /**
     * Cursor returned with the last page and sent with the next load-more; a refresh ignores it
     * and asks from 0.
     */
    long nextStartIndex;

    private void loadMessages(final boolean refresh) {
        if (refresh) {
            // Disposing pending requests first means an older page cannot arrive after the fresh
            // first page and be appended to it.
            disposeRequests();
        }
        String type = messageItem != null ? messageItem.getType() : guidanceBean.getType();
        addDisposable(
                dataSource.getMessageContents(type, refresh ? 0 : nextStartIndex).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ListModel<MessageContentBean>>() {
                            @Override
                            public void accept(ListModel<MessageContentBean> listModel) throws Exception {
                                // hasMore is updated before handleLoadResult because that method
                                // reads it to decide on an extra load.
                                hasMore = !listModel.isEnd();
                                adapter.setHasMore(hasMore);
                                nextStartIndex = listModel.getNextStartIndex();
                                handleLoadResult((ArrayList<MessageContentBean>) listModel.getRecords(), refresh);
                            }
                        }, new ErrorCallback() {
                            @Override
                            public void onNetError(ExceptionHandler.NetException exception) {
                                super.onNetError(exception);
                                // A failed load-more sets hasMore to true so a later scroll can
                                // request that page again; a failed refresh only stops the
                                // spinner.
                                if (!refresh) hasMore = true;
                                if (refresh) mSwipeRefreshLayout.finishRefresh();
                            }

                            @Override
                            public void onServerError(ServerException exception) {
                                ToastHelper.showToast(exception.getMessage());
                                if (!refresh) hasMore = true;
                                if (refresh) mSwipeRefreshLayout.finishRefresh();
                            }
                        })
        );
    }

    /**
     * On refresh, items is cleared and both adapter and list get the new page, or the empty view
     * shows when the page is null or empty; otherwise a non-null page is appended to both.
     */
    private void handleLoadResult(ArrayList<MessageContentBean> data, boolean refresh) {
        if (refresh) {
            mSwipeRefreshLayout.finishRefresh();
            items.clear();
            if (data != null && data.size() > 0) {
                adapter.replaceItems(data);
                items.addAll(data);
                hideEmptyView2();
                // The footer is set inside post so canLoadMore is checked only after the list has
                // handled the new rows.
                mRv.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setLoadingFooter(canLoadMore());
                    }
                });
            } else {
                showEmptyView();
            }
            // A first page shorter than 10 records while the server reports more is followed at
            // once by the next page; e.g. 6 records with isEnd false trigger loadMore from
            // nextStartIndex. hasMore is cleared before that call and set again from the next
            // response.
            if (hasMore && data != null && data.size() < 10) {
                hasMore = false;
                loadMore();
            }
        } else if (data != null) {
            adapter.appendItems(data);
            items.addAll(data);
        }
    }

    /**
     * Reports the load-more, then fetches from the stored cursor without clearing the list.
     */
    @Override
    protected void loadMore() {
        ReportUtils.reportLoadMore("messagedetail", "type", messageItem != null
                ? messageItem.getType()
                : guidanceBean.getType());
        loadMessages(false);
    }

    @Override
    protected void refreshData() {
        ReportUtils.reportRefresh("messagedetail", "type"
                , messageItem != null ? messageItem.getType() : guidanceBean.getType(), "");
        loadMessages(true);
    }

    @Override
    public void onUserClick(View v, MessageContentBean o, int position) {
        int id = v.getId();
        if (id == R.id.ai_message_fifteen_head
                || id == R.id.tv_message_fifteen_name) {
            String userAction = o.getUserAction();
            Uri uri = Uri.parse(userAction);
            String authorId = "";
            if (userAction.contains("?") && userAction.contains("authorid")) {
                userAction = userAction.substring(0, userAction.indexOf("?"));
                authorId = uri.getQueryParameter("authorid");
            }
            if ("authorapp".equals(uri.getScheme())) {
                Intent intent = new Intent();
                String action = userAction.replace("://", ".")
                        .replace("/", ".").replace("/", ".");
                intent.setAction(action);
                intent.putExtra("CAUTHOR_ID", authorId);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onItemClick(View v, MessageContentBean o, int position) {
        String action = o.getAction();
        if (!StringUtils.isEmpty(action)) {
            Uri uri = Uri.parse(action);
            if (action.contains("geniusTalk/qadetail")) {
                ReportUtils.reportEvent("ZJ_B12");
            }
            if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                Intent intent = new Intent();
                intent.setClass(context, BaseWebViewActivity.class);
                intent.putExtra("url", uri.toString());
                startActivity(intent);
            }
        }
    }

    /**
     * The tip is hidden and a "return" action reported after the base back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (guidanceViewUtil != null) {
            guidanceViewUtil.hide();
        }
        ReportUtils.reportPageAction("messagedetail", "type"
                , messageItem != null ? messageItem.getType() : guidanceBean.getType(), "return");
    }

    /**
     * The empty view and the list are toggled so that only one of them is visible.
     */
    private void showEmptyView() {
        defaultEmptyView.setVisibility(View.VISIBLE);
        mRv.setVisibility(View.GONE);
    }

    private void hideEmptyView2() {
        defaultEmptyView.setVisibility(View.GONE);
        mRv.setVisibility(View.VISIBLE);
    }

    /**
     * For a full item, the type is sent as event 81921; it is read with Integer.parseInt, so a
     * type that is not a number throws NumberFormatException here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (messageItem != null) {
            EventBus.getDefault().post(new EventBusType<>(81921, Integer.valueOf(Integer.parseInt(messageItem.getType()))));
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread for each EventBusType posted while registered; only id 86017 is
     * handled. Its data is read as a JSON MessageItem that replaces messageItem, and the first
     * entry of the same type in the list cached under MESSAGE_HOME is swapped for it; the list is
     * written back even when no entry matches. Errors while updating the cache are only printed.
     */
    public void onEventMainThread(EventBusType<Integer> event) {
        if (event.getId() == 86017) {
            String id = String.valueOf(event.getData());
            messageItem = JsonUtils.getInstance().fromJson(id, MessageItem.class);
            try {
                String json = (String) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.MESSAGE_HOME.toString(), "");
                if (!StringUtils.isEmpty(json)) {
                    List<MessageItem> messageItemList = JsonUtils.getInstance().fromJson(json, new TypeToken<List<MessageItem>>() {
                    }.getType());
                    if (messageItemList != null && messageItemList.size() > 0) {
                        for (int i = 0; i < messageItemList.size(); i++) {
                            MessageItem item = messageItemList.get(i);
                            if (item.getType().equals(messageItem.getType())) {
                                messageItemList.set(i, messageItem);
                                break;
                            }
                        }
                    }
                    PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.MESSAGE_HOME.toString(), JsonUtils.getInstance().toJson(messageItemList));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Exposure is reported on every resume, not only the first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String type = messageItem != null ? messageItem.getType() : guidanceBean.getType();
        ReportUtils.reportExposure("messagedetail", "type", type
                , "type", type);
    }

    /**
     * Entries with no children open their link; entries with children show the popup of
     * sub-entries.
     */
    private void onMenuClicked(MessageItem.ChildrenMenuBean menuItem, View v) {
        if (menuItem.getChildrenMenu() == null) {
            openMenuLink(menuItem);
        } else {
            showPopupMenu(v, menuItem);
        }
    }

    /**
     * The click is reported for any scheme, but only http and https actions open a screen.
     */
    private void openMenuLink(MessageItem.ChildrenMenuBean menuItem) {
        String action = menuItem.getAction();
        ReportUtils.reportClick("messagedetail", "type", messageItem.getType()
                , "action", menuItem.getMenuid());
        Uri uri = Uri.parse(action);
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            Intent intent = new Intent(context, BaseWebViewActivity.class);
            intent.putExtra("url", uri.toString());
            startActivity(intent);
        }
    }

    /**
     * Builds one centred 40 dp tall row per sub-entry, reporting each one's exposure; an entry
     * that throws is skipped and the rest are still added. The entry's child list must be
     * non-null, which onMenuClicked checks.
     */
    private View createSubMenuView(MessageItem.ChildrenMenuBean menuItem) {
        final View view = LayoutInflater.from(this).inflate(R.layout.layout_message_menu, null);
        ViewGroup parent = view.findViewById(R.id.ll_message_menu);
        for (final MessageItem.ChildrenMenuBean item : menuItem.getChildrenMenu()) {
            try {
                TextView menuItemView = new TextView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT
                        , DensityUtils2.dp2px(context, 40));
                menuItemView.setLayoutParams(layoutParams);
                menuItemView.setGravity(Gravity.CENTER);
                menuItemView.setClickable(true);
                menuItemView.setText(item.getName());
                menuItemView.setOnClickListener(v -> onSubMenuClicked(item, v));
                parent.addView(menuItemView);
                ReportUtils.reportExposure("messagedetail", "type", messageItem.getType(),
                        "action", item.getMenuid());
            } catch (RuntimeException ignored) {
            }
        }
        return view;
    }

    private void onSubMenuClicked(MessageItem.ChildrenMenuBean item, View v) {
        try {
            String scheme = item.getAction();
            Uri uri = Uri.parse(scheme);
            ReportUtils.reportClick("messagedetail", "type", messageItem.getType()
                    , "action", item.getMenuid());
            if ("map".equals(uri.getScheme())) {
                Intent intent = new Intent();
                String action = scheme.replace(uri.getScheme() + "://", "")
                        .replace("/", ".");
                intent.setAction(action);
                intent.putExtra("FragmentActivity.FRAGMENT_NAME", ConsultSendFragment.class.getName());
                String url = HttpTool.Url.HBSTAT
                        .toString() + ("?dateId=");
                intent.putExtra("url", url);
                startActivity(intent);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            } else if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                Intent intent = new Intent(context, BaseWebViewActivity.class);
                intent.putExtra("url", uri.toString());
                startActivity(intent);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Passes messageItem as JSON under the same extra key that initData reads.
     */
    private void openSettings(View v) {
        if (guidanceViewUtil != null) {
            guidanceViewUtil.hide();
        }
        Intent intent = new Intent(context, MessageSettingActivity.class);
        intent.putExtra("Message3Fragment.MESSAGE_ITEM", JsonUtils.getInstance()
                .toJson(messageItem));
        startActivity(intent);
    }

    /**
     * Builds the sub-menu popup and shows it above the tapped menu cell, centred horizontally; any
     * RuntimeException simply leaves it unshown.
     */
    private void showPopupMenu(View v, MessageItem.ChildrenMenuBean menuItem) {
        try {
            View contentView = createSubMenuView(menuItem);
            // Focusable with a background set, so the back key or a touch outside dismisses the
            // popup.
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT
                    , ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            // Measuring with two zero specs (unspecified) gives the content's natural size, needed
            // before the popup has ever been laid out.
            contentView.measure(0, 0);
            // Half the width difference between anchor and popup centres the popup. For example, a
            // 300 px popup over a 200 px anchor gives dx -50.
            int dx = (v.getWidth() - popupWindow.getContentView().getMeasuredWidth()) / 2;
            // A drop-down sits below the anchor, so moving it up by anchor plus popup height
            // places it directly above; e.g. a 48 px anchor and a 120 px popup give dy -168.
            int dy = -(v.getHeight() + popupWindow.getContentView().getMeasuredHeight());
            PopupWindowCompat.showAsDropDown(popupWindow, v, dx, dy, Gravity.START);
        } catch (RuntimeException e) {
        }
    }
}
