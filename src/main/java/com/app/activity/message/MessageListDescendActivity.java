/*
 * Shows a paged message list for one message type. The type is read from a JSON MessageItem in the
 * intent, or from a GuidanceBean when there is no MessageItem. fetchData parses the extras, sets
 * up the toolbar and adapter, and builds a bar of top menu entries. Entries without children open
 * their http(s) action in BaseWebViewActivity, and entries with children open a popup of
 * sub-entries above the tapped entry. loadMessages feeds bindMessages, which replaces the list on
 * refresh and appends on load-more, keeping dataList in step with the adapter. An EventBus event
 * from MessageSettingActivity can replace mMessageItem, and onDestroy posts the type back as an
 * integer.
 */
package com.app.activity.message;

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

import butterknife.BindView;

import com.app.activity.base.BaseWebViewActivity;
import com.app.activity.me.LoadMoreListActivity;
import com.app.adapters.message.MessageListDescendAdapter;
import com.app.beans.event.EventBusType;
import com.app.beans.me.ListModel;
import com.app.beans.message.MessageContentBean;
import com.app.beans.message.MessageItem;
import com.app.beans.message.MessageItem.ChildrenMenuBean;
import com.app.commponent.HttpTool;
import com.app.commponent.PerManager;
import com.app.fragment.message.consult.ConsultSendFragment;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.report.EventTracker;
import com.app.utils.GsonUtil;
import com.app.utils.MiscUtils;
import com.app.utils.DensityUtils2;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.GuidanceView;
import com.app.view.dialog.LoadingDialog;
import com.app.view.ToastHelper;
import com.app.view.recyclerview.DefaultEmptyView;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import app.api.MessageApi;

import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

/**
 * Also acts as the adapter's item listener: row taps arrive in onItemClick and avatar or name taps
 * arrive in onUserClick.
 */
public class MessageListDescendActivity extends LoadMoreListActivity<MessageContentBean, MessageListDescendAdapter> implements MessageListDescendAdapter.OnItemActionListener {
    @BindView(R.id.ll_menu)
    LinearLayout ll_menu;
    @BindView(R.id.defaultEmptyView)
    DefaultEmptyView defaultEmptyView;
    @BindView(R.id.rl_new_message_guide)
    RelativeLayout rl_new_guide;

    private MessageApi mApi = new MessageApi();
    private Context mContext;
    private MessageItem mMessageItem;
    private MessageItem.GuidanceBean mGuidanceBean;
    PopupWindow mPopupWindow;
    private GuidanceView mNewMessageGuide;

    /**
     * Holds the offset returned by the last successful page. Only load-more requests read it,
     * because a refresh always asks from offset 0.
     */
    long mNextStartIndex;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_message_list_descending);
    }

    @Override
    protected void fetchData() {
        mContext = this;
        new LoadingDialog(mContext);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Both extras are JSON and either may be absent. Every request, tracking call and back
        // event reads the type from mMessageItem when present, otherwise from mGuidanceBean, so
        // one of the two is expected to parse.
        String item = getIntent().getStringExtra("Message3Fragment.MESSAGE_ITEM");
        mMessageItem = GsonUtil.getGson().fromJson(item, MessageItem.class);
        String guidanceBean = getIntent().getStringExtra("MESSAGE_GUIDANCE");
        mGuidanceBean = GsonUtil.getGson().fromJson(guidanceBean, MessageItem.GuidanceBean.class);
        mToolbar.setTitle(mMessageItem != null ? mMessageItem.getName() : (mGuidanceBean != null ? mGuidanceBean.getName() : ""));
        // The settings button and its guide are created only for a MessageItem. That is why
        // openSettings can dismiss mNewMessageGuide without a null check: the button that calls it
        // exists only then.
        if (mMessageItem != null) {
            mToolbar.setRightButton1Icon(R.drawable.ic_more_vert);
            mToolbar.setRightButton1OnClickListener(this::openSettings);
            mNewMessageGuide = new GuidanceView(this, PerManager.Key.IS_SHOW_MESSAGE_SETTING_GUIDANCE.toString());
            // The stored flag defaults to true, so the guide bubble is added on a first visit. It
            // is right-aligned through Gravity.END on the container and Location.RIGHT on the
            // view.
            boolean showGuidance = (Boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.IS_SHOW_MESSAGE_SETTING_GUIDANCE.toString(), Boolean.TRUE);
            if (showGuidance) {
                mNewMessageGuide.setText(R.string.message_setting_guidance);
                mNewMessageGuide.setLocation(GuidanceView.Location.RIGHT);
                rl_new_guide.setGravity(Gravity.END);
                rl_new_guide.addView(mNewMessageGuide);
            }
        }
        // The adapter has to exist before setupAdapter starts the first load, because loadMessages
        // and bindMessages both use it.
        adapter = new MessageListDescendAdapter(this, dataList);
        adapter.setListener(this);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(adapter);

        // Inflates one entry per top-level child menu. Each entry has width 0 and weight 1, so
        // entries share the bar equally; for example, three entries each take a third of it.
        if (mMessageItem != null && mMessageItem.getChildrenMenu() != null) {
            ll_menu.setVisibility(View.VISIBLE);
            for (ChildrenMenuBean bean : mMessageItem.getChildrenMenu()) {
                LinearLayout ll = (LinearLayout) LayoutInflater.from(mContext)
                        .inflate(R.layout.layout_message_list_menu_text, null);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.weight = 1;
                ll.setLayoutParams(lp);

                TextView tv = ll.findViewById(R.id.tv_menu_text);
                ImageView iv = ll.findViewById(R.id.iv_menu_image);
                tv.setText(bean.getName());
                // The arrow icon is hidden for entries without children, which open their action
                // directly instead of a popup.
                if (bean.getChildrenMenu() == null) {
                    iv.setVisibility(View.GONE);
                }
                ll.setOnClickListener(v -> {
                    onTopMenuClick(bean, v);
                });
                // An impression is reported for every entry as it is built, carrying the message
                // type and the entry's menu id.
                EventTracker.reportImpressionExtra("messagedetail", "type", mMessageItem.getType(), "action", bean.getMenuid());
                ll_menu.addView(ll);
            }
        } else {
            ll_menu.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setupAdapter() {
        // The first load runs as a refresh: it requests from offset 0 and replaces whatever the
        // list holds.
        loadMessages(true);
    }

    /**
     * Passes the current mMessageItem, including any version received over EventBus, to
     * MessageSettingActivity as JSON.
     */
    private void openSettings(View v) {
        mNewMessageGuide.dismiss();
        Intent intent = new Intent(mContext, MessageSettingActivity.class);
        intent.putExtra("Message3Fragment.MESSAGE_ITEM", GsonUtil.getGson().toJson(mMessageItem));
        startActivity(intent);
    }

    private void onTopMenuClick(ChildrenMenuBean bean, View v) {

        onMenuClick(bean, v);
    }

    /**
     * Chooses between acting directly and opening a popup, based only on whether the entry has a
     * child menu list.
     */
    private void onMenuClick(ChildrenMenuBean bean, View v) {
        // 没有子菜单直接打开Action
        if (bean.getChildrenMenu() == null) {
            openMenuUrl(bean);
        } else {
            showMenuPopup(v, bean);
        }
    }

    /**
     * Reports the click first, then opens the action in the web view only for http or https. Any
     * other scheme is tracked but otherwise ignored.
     */
    private void openMenuUrl(ChildrenMenuBean bean) {
        String actionUrl = bean.getAction();
        EventTracker.trackClickWithExtras("messagedetail", "type", mMessageItem.getType(), "action", bean.getMenuid());
        Uri uri = Uri.parse(actionUrl);
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            Intent intent = new Intent(mContext, BaseWebViewActivity.class);
            intent.putExtra("url", uri.toString());
            startActivity(intent);
        }
    }

    private void showMenuPopup(View v, ChildrenMenuBean parent) {
        View contentView = createSubMenuView(parent);
        // The popup is focusable and, with the background set below, closes on outside taps. The
        // reference is kept in a field so onSubMenuClick can dismiss it after navigating.
        mPopupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置一个透明的背景，不然无法实现点击弹框外，弹框消失
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        // 设置好参数之后再show,获取PopupWindow实际宽高
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Half the width difference centres the popup. For example, a 120px popup over an 80px
        // entry gives -20.
        int xOffset = (v.getWidth() - mPopupWindow.getContentView().getMeasuredWidth()) / 2;
        // showAsDropDown places the popup below the anchor, so subtracting both heights lifts it
        // above. For example, a 200px popup over a 48px entry gives -248, so the popup's bottom
        // edge meets the entry's top edge.
        int yOffset = -(mPopupWindow.getContentView().getMeasuredHeight() + v.getHeight());
        PopupWindowCompat.showAsDropDown(mPopupWindow, v, xOffset, yOffset, Gravity.START);
    }


    /**
     * Adds one centred, 40dp-high TextView per child entry to ll_message_menu and reports an
     * impression for each. The popup is rebuilt on every open, so these impressions repeat each
     * time.
     */
    private View createSubMenuView(ChildrenMenuBean parent) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_message_menu, null);
        LinearLayout subMenuContainer = contentView.findViewById(R.id.ll_message_menu);
        for (ChildrenMenuBean bean : parent.getChildrenMenu()) {
            TextView child = new TextView(mContext);
            child.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils2.dpToPx(mContext, 40.0F)));
            child.setGravity(Gravity.CENTER);
            child.setClickable(true);
            child.setText(bean.getName());
            child.setOnClickListener(v -> onSubMenuClick(bean, v));
            subMenuContainer.addView(child);
            EventTracker.reportImpressionExtra("messagedetail", "type", mMessageItem.getType(), "action", bean.getMenuid());
        }
        return contentView;
    }

    /**
     * 处理子菜单点击
     *
     * @param bean 菜单数据
     * @param v    事件View
     */
    private void onSubMenuClick(ChildrenMenuBean bean, View v) {
        Uri uri = Uri.parse(bean.getAction());
        EventTracker.trackClickWithExtras("messagedetail", "type", mMessageItem.getType(), "action", bean.getMenuid());
        if ("map".equals(uri.getScheme())) {
            Intent intent = new Intent();
            intent.setAction(bean.getAction().replace(uri.getScheme() + "://", "").replace("/", "."));
            intent.putExtra("FragmentActivity.FRAGMENT_NAME", ConsultSendFragment.class.getName());
            intent.putExtra("url", HttpTool.Url.HBSTAT.toString() + "?dateId=");
            startActivity(intent);
            if (mPopupWindow != null)
                mPopupWindow.dismiss();
        } else if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            Intent intent = new Intent(mContext, BaseWebViewActivity.class);
            intent.putExtra("url", uri.toString());
            startActivity(intent);
            if (mPopupWindow != null)
                mPopupWindow.dismiss();
        }

    }

    @Override
    protected void loadMoreData() {
        // 事件统计
        String event = mMessageItem != null ? mMessageItem.getType() : mGuidanceBean.getType();
        // Each load-more reports a launch event, then requests the page that starts at
        // mNextStartIndex.
        EventTracker.reportLaunch("messagedetail", "type", event);
        loadMessages(false);
    }

    @Override
    protected void refreshData() {
        // Reports the register-detail event with an empty last value, then reloads from offset 0.
        EventTracker.reportRegisterDetail("messagedetail"
                , "type"
                , mMessageItem != null ? mMessageItem.getType() : mGuidanceBean.getType()
                , "");
        loadMessages(true);
    }

    /**
     * @param isRefresh 是不是刷新
     */
    private void loadMessages(boolean isRefresh) {
        // A refresh clears the held subscriptions before subscribing anew; a load-more adds to
        // them.
        if (isRefresh) {
            clearDisposables();
        }
        String type = mMessageItem != null ? mMessageItem.getType() : mGuidanceBean.getType();

        // Offset choice: 0 on refresh, otherwise the next-start index saved from the previous
        // reply.
        addDisposable(mApi.getMessageContents(type, isRefresh ? 0L : mNextStartIndex)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ListModel<MessageContentBean>>() {
                    @Override
                    public void accept(ListModel<MessageContentBean> model) throws Exception {
                        // canLoadMore follows the server's end flag, and the adapter receives the
                        // same value as its has-more state.
                        canLoadMore = !model.isEnd();
                        adapter.setHasMore(canLoadMore);
                        // The next offset is saved before binding, because bindMessages may call
                        // loadMoreData straight away, and that call reads it.
                        mNextStartIndex = model.getNextStartIndex();
                        bindMessages((ArrayList<MessageContentBean>) model.getRecords(), isRefresh);
                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException error) {
                        super.onNetError(error);
                        // After a failed load-more, canLoadMore is set back to true so paging can
                        // be tried again; a failed refresh only stops the swipe indicator. The
                        // server path shows the error message as a toast, while the network path
                        // defers to the base callback.
                        if (!isRefresh) canLoadMore = true;
                        if (isRefresh) mSwipeRefreshLayout.finishRefresh();
                    }

                    @Override
                    public void onServerError(ServerException error) {
                        ToastHelper.showToast(error.getMessage());
                        if (!isRefresh) canLoadMore = true;
                        if (isRefresh) mSwipeRefreshLayout.finishRefresh();
                    }
                }));

    }


    /**
     * A refresh rebuilds the list from this page; a load-more appends to it. dataList always
     * receives the same records as the adapter.
     */
    private void bindMessages(ArrayList<MessageContentBean> result, final boolean isRefresh) {
        if (isRefresh) {
            mSwipeRefreshLayout.finishRefresh();
            // dataList is cleared on every refresh, so a null or empty page leaves it empty and
            // shows the empty view.
            dataList.clear();
            if (result != null && result.size() > 0) {
                adapter.replaceItems(result);
                dataList.addAll(result);
                hideEmptyView();
                // Posting the footer decision queues it on the view, so it runs after the new
                // items have reached the RecyclerView.
                mRv.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setLoadingFooter(shouldShowFooter());
                    }
                });
            } else {
                // 显示空页面
                showEmptyView();
            }

            // 首屏不足10条时，停止自动分页并再加载一次
            if (canLoadMore && result != null && result.size() < 10) {
                // Trace: a refresh that returns 6 records with isEnd false gets here, clears
                // canLoadMore, and loadMoreData asks for the next offset; that reply sets
                // canLoadMore again from isEnd. A 0-record page also qualifies, but a null one
                // does not.
                canLoadMore = false;
                loadMoreData();
            }
        } else if (result != null) {
            adapter.appendItems(result);
            dataList.addAll(result);
        }
    }

    /**
     * The empty view and the list swap visibility, so exactly one of them shows.
     */
    private void showEmptyView() {
        defaultEmptyView.setVisibility(View.VISIBLE);
        mRv.setVisibility(View.GONE);
    }

    public void hideEmptyView() {
        defaultEmptyView.setVisibility(View.GONE);
        mRv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(View v, MessageContentBean b, int postion) {
        MessageContentBean bean = b;
        String actionUrl = bean.getAction();
        // Null or empty actions are ignored. The qadetail path check only adds a tracking click,
        // and only http(s) actions open a screen.
        if (!MiscUtils.isEmptyOrNull(actionUrl)) {
            Uri uri = Uri.parse(actionUrl);

            if (actionUrl.contains("geniusTalk/qadetail")) {
                EventTracker.trackClick("ZJ_B12");
            }

            if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                Intent intent = new Intent();
                intent.setClass(mContext, BaseWebViewActivity.class);
                intent.putExtra("url", uri.toString());
                startActivity(intent);
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The return event is reported after the default back handling.
        String event = mMessageItem != null ? mMessageItem.getType() : mGuidanceBean.getType();
        EventTracker.reportPageDetail("messagedetail", "type", event, "return");
    }

    @Override
    public void onUserClick(View v, MessageContentBean b, int postion) {
        MessageContentBean bean = b;
        int id = v.getId();
        if (id == R.id.ai_message_fifteen_head || id == R.id.tv_message_fifteen_name) {
            Uri uri = Uri.parse(bean.getUserAction());
            String action = bean.getUserAction();
            String authorId = "";
            if (action.contains("?") && action.contains("authorid")) {
                action = action.substring(0, action.indexOf("?"));
                authorId = uri.getQueryParameter("authorid");
            }
            if ("authorapp".equals(uri.getScheme())) {
                Intent intent = new Intent();
                intent.setAction(action.replace("://", ".").replace("/", ".").replace("/", "."));
                intent.putExtra("CAUTHOR_ID", authorId);
                startActivity(intent);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMessageItem != null) {
            // Posts the type when the screen is destroyed, but only for a MessageItem. The type
            // must be numeric text, because Integer.parseInt throws otherwise.
            EventBus.getDefault().post(new EventBusType<>(81921, Integer.parseInt(mMessageItem.getType())));
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Handles only id 86017, which MessageSettingActivity posts with the updated item as JSON.
     * String.valueOf recovers that text, so later settings opens use the new push state.
     */
    public void onEventMainThread(EventBusType<Integer> event) {
        if (event.getId() == 86017) {
            String messageItem = String.valueOf(event.getData());
            mMessageItem = GsonUtil.getGson().fromJson(messageItem, MessageItem.class);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String event = mMessageItem != null ? mMessageItem.getType() : mGuidanceBean.getType();
        // The same type value fills both extras of this impression.
        EventTracker.reportImpressionExtra("messagedetail", "type", event, "type", event);
    }
}
