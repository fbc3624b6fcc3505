/*
 * Shows one category of messages in a screen with a collapsing header, a bottom menu bar and an
 * endless list, reading pages from the local store through loadLocalMessages. onCreate builds the
 * views, then starts fetchMessages and loadBanners together. Each callback rebuilds the list
 * through showMessages, which puts header entries before the first local page. Scrolling to the
 * end appends further pages until one comes back empty. EventBus events can change row statuses,
 * replace messageItem or start a 31-second timer that fetches again. The activity shares
 * messageItem, pageOffset and hasBanners with these callbacks, and onDestroy posts the final
 * unread count back to other subscribers.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.core.widget.PopupWindowCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.activity.base.BASEActivity;
import com.app.activity.base.BaseWebViewActivity;
import com.app.activity.me.authortalk.AuthorTalkPublishActivity;
import com.app.activity.message.intermediatepages.AddIntermediatePagesActivity;
import com.app.adapters.message.NewMessageListAdapter;
import com.app.application.App;
import com.app.beans.authortalk.AuthorTalkConfig;
import com.app.beans.event.EventBusType;
import com.app.beans.me.UserInfo;
import com.app.beans.message.MessageBanner;
import com.app.beans.message.MessageItem;
import com.app.beans.message.MessageType;
import com.app.commponent.HttpTool;
import com.app.datasource.callback.ApiCallbacks;
import com.app.datasource.remote.CommentApi;
import com.app.repository.message.BannerRepository;
import com.app.fragment.message.consult.ConsultSendFragment;
import com.app.network.ServerException;
import com.app.network.exception.NetworkErrorCallback;
import com.app.report.ReportUtils;
import com.app.utils.ActionHandler;
import com.app.utils.CountDownHelper;
import com.app.utils.DensityUtils;
import com.app.utils.DrawableUtils;
import com.app.utils.GsonUtils;
import com.app.utils.ImageLoader;
import com.app.utils.Logger;
import com.app.utils.ScreenUtils;
import com.app.utils.StringUtils;
import com.app.view.AvatarImage;
import com.app.view.ToastHelper;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.ixlefen.authorapp.R;
import com.ixlefen.vodupload.VodUploadHelper;
import com.zhihu.matisse.Matisse;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for guidance views and as the adapter's listener for row and avatar
 * taps.
 */
public class NewMessageList1Activity extends BASEActivity implements View.OnClickListener, NewMessageListAdapter.OnItemActionListener {
    /**
     * Number of rows read from the local store per page; loadLocalMessages moves pageOffset by
     * this amount.
     */
    private final long pageSize = 10;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_message_name)
    TextView tvMessageName;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.ultimate_message_list)
    UltimateRecyclerView ultimateMessageList;
    @BindView(R.id.defaultEmptyView)
    LinearLayout defaultEmptyView;
    @BindView(R.id.view_need_offset)
    CoordinatorLayout viewNeedOffset;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.ll_top)
    LinearLayout llTop;
    @BindView(R.id.iv_header)
    ImageView ivHeader;
    @BindView(R.id.iv_header_icon)
    AvatarImage ivHeaderIcon;
    @BindView(R.id.ll_menu)
    LinearLayout llMenu;
    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.ll_appBar)
    LinearLayout llAppBar;
    /**
     * Holds the current child-menu popup so that onPopupItemClick can dismiss it after starting a
     * screen.
     */
    PopupWindow popupWindow;
    RelativeLayout loadMoreView;
    private Context context;
    private MessageType messageType = new MessageType();
    /**
     * Row offset of the next local page. Every full rebuild sets it back to 0 first, because
     * showMessages reads a page and moves it forward.
     */
    private long pageOffset = 0;

    private BannerRepository bannerRepository;
    private MessageItem messageItem;
    private NewMessageListAdapter adapter;
    ActionHandler actionHandler;

    /**
     * Set by setupLoadMore; finishLoading starts a follow-on page load only while it is true.
     */
    private boolean loadMoreEnabled;

    /**
     * Last header state handled by the offset listener, so that icon tints and status-bar flags
     * change only when the state changes.
     */
    private CollapsingToolbarLayoutState collapsingState;

    private void goBack(View view) {
        onBackPressed();
    }

    /**
     * Passes the current messageItem as JSON under the same extra key that onCreate reads it from.
     */
    private void openSettings(View view) {
        Intent intent = new Intent(context, MessageSettingActivity.class);
        intent.putExtra("Message3Fragment.MESSAGE_ITEM", GsonUtils.getGson().toJson(messageItem));
        startActivity(intent);
    }

    /**
     * Parses the incoming messageItem, wires the list and menu, starts the server fetch and the
     * banner load, and then lays the header out under a transparent status bar. The adapter,
     * load-more view, messageApi and loadMoreEnabled must all be set before fetchMessages runs,
     * because its callbacks use each of them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_message_list1);
        ButterKnife.bind(this);
        context = this;
        bannerRepository = new BannerRepository();
        // The check prevents a second register call for the same subscriber.
        if (!EventBus.getDefault().isRegistered(NewMessageList1Activity.this)) {
            EventBus.getDefault().register(NewMessageList1Activity.this);
        }
        // Created before fetchMessages, which uses it for the first request.
        messageApi = new CommentApi(context);
        messageItem = GsonUtils.getGson().fromJson(getIntent().getStringExtra("Message3Fragment.MESSAGE_ITEM"), MessageItem.class);
        // Only message type "50" sets up VodUploadHelper for this screen.
        if (messageItem != null && messageItem.getType().equals("50")) {
            VodUploadHelper.init(NewMessageList1Activity.this, 1, 2);
        }
        tvMessageName.setText(messageItem.getName());
        tvName.setText(messageItem.getName());
        ImageLoader.loadImage(context, messageItem.getHeadItemImg(), ivHeader);
        ImageLoader.loadImage(context, messageItem.getHeadItemIcon(), ivHeaderIcon, R.mipmap.message_item_error);
        adapter = new NewMessageListAdapter(this);
        adapter.setOnItemActionListener(this);
        layoutManager = new LinearLayoutManager(this);
        ultimateMessageList.setLayoutManager(layoutManager);
        ultimateMessageList.setAdapter(adapter);
        ultimateMessageList.enableLoadmore();
        // Custom footer shown at the end of the list; finishLoading and showNoMore switch which of
        // its three child views is visible.
        loadMoreView = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.view_custom_bottom_progressbar, null);
        // Adds 50dp of bottom padding to the footer when child menus exist, the same case in which
        // setupMenu shows the menu bar. For example, 50dp at a density of 3 adds 150px.
        if (messageItem != null && messageItem.getChildrenMenu() != null && messageItem.getChildrenMenu().size() > 0) {
            loadMoreView.setPadding(loadMoreView.getPaddingLeft(), loadMoreView.getPaddingTop(),
                    loadMoreView.getPaddingRight(), loadMoreView.getPaddingBottom() + DensityUtils.dp2px(context, 50));
        }
        // Starting footer state: the progress bar is visible and the end-of-list row is hidden.
        loadMoreView.findViewById(R.id.bottomProgressBar).setVisibility(View.VISIBLE);
        loadMoreView.findViewById(R.id.bottomLoading).setVisibility(View.GONE);
        loadMoreView.findViewById(R.id.ll_bottom_progress).setVisibility(View.INVISIBLE);
        adapter.setCustomLoadMoreView(loadMoreView);
        // setupMenu gives the adapter the guidance data before the first showMessages decides
        // whether to add a guidance header.
        setupMenu();
        setupLoadMore();
        // The refresh indicator stays on until showMessages or finishLoading turns it off.
        ultimateMessageList.setRefreshing(true);
        fetchMessages();
        loadBanners();
        ScreenUtils.setTransparentStatusBar(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int height = ScreenUtils.getStatusBarHeight(this);
            // 为状态栏留出空间
            toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop() + height,
                    toolbar.getPaddingRight(), toolbar.getPaddingBottom());
            // The header bar gets the same status-bar inset as the toolbar, so both start below
            // the status bar.
            llAppBar.setPadding(llAppBar.getPaddingLeft(), height + llAppBar.getPaddingTop(),
                    llAppBar.getPaddingRight(), llAppBar.getPaddingBottom());
        }
        // Maps the app bar offset to one of three states. For example, with a scroll range of
        // 600px and 20dp equal to 60px, the threshold is 600/2 - 60 = 240: an offset of 0 is
        // expanded, -100 is intermediate and -250 or lower is collapsed. In the collapsed state
        // the title shows, the icons turn gray and the status bar gets light mode.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset == 0) {// 完全展开
                    if (collapsingState != CollapsingToolbarLayoutState.EXPANDED) {
                        collapsingState = CollapsingToolbarLayoutState.EXPANDED;
                        tvName.setVisibility(View.INVISIBLE);
                        ivBack.setImageDrawable(DrawableUtils.getTintedDrawable(context, R.drawable.ic_arrow_back, R.color.white));
                        ivMore.setImageDrawable(DrawableUtils.getTintedDrawable(context, R.drawable.ic_more_vert, R.color.white));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        }
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange() / 2 - DensityUtils.dp2px(context, 20)) {// 折叠
                    if (collapsingState != CollapsingToolbarLayoutState.COLLAPSED) {
                        tvName.setVisibility(View.VISIBLE);
                        collapsingState = CollapsingToolbarLayoutState.COLLAPSED;
                        ivBack.setImageDrawable(DrawableUtils.getTintedDrawable(context, R.drawable.ic_arrow_back, R.color.gray_5));
                        ivMore.setImageDrawable(DrawableUtils.getTintedDrawable(context, R.drawable.ic_more_vert, R.color.gray_5));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        }
                    }
                } else { // 中间状态
                    // The intermediate state keeps the current icon tints and only hides the title
                    // and clears light status-bar mode.
                    if (collapsingState != CollapsingToolbarLayoutState.INTERNEDIATE) {
                        tvName.setVisibility(View.INVISIBLE);
                        collapsingState = CollapsingToolbarLayoutState.INTERNEDIATE;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        }
                    }
                }
            }
        });
        ivBack.setOnClickListener(view -> goBack(view));
        ivMore.setOnClickListener(view -> openSettings(view));
    }

    LinearLayoutManager layoutManager;

    @Override
    public void onMessageClick(View view, MessageType messageItem, int position) {
        String action = messageItem.getAction();
        if (!StringUtils.isEmpty(action)) {
            Uri uri = Uri.parse(action);
            // Question-detail actions are reported before navigation, whatever their scheme.
            if (action.contains("geniusTalk/qadetail")) {
                ReportUtils.report("ZJ_B12");
            }
            // The GOD_TALK_ID extra below uses the question id when it is non-empty, and the data
            // id otherwise.
            if ("map".equals(uri.getScheme())) {
                Intent intent = new Intent();
                String packageName = action.replace(uri.getScheme() + "://", "");
                intent.setAction(packageName.replace("/", "."));
                intent.putExtra("Message3Fragment.MESSAGE_TYPE", GsonUtils.getGson().toJson(messageItem));
                intent.putExtra("position", position - 1);
                intent.putExtra("AuthorTalkDetailActivity.AUTHOR_TALK_ID", messageItem.getLiveMsgId());
                intent.putExtra("AuthorTalkDetailActivity.AUTHOR_TALK_COMMENT_ID", messageItem.getCommentId());
                //众智消息
                //众智回复
                intent.putExtra("GodTalkDetailActivity.GOD_TALK_ID", !StringUtils.isEmpty(messageItem.getQuestionId()) ? messageItem.getQuestionId() : messageItem.getDataId());
                intent.putExtra("GodTalkDetailActivity.GOD_TALK_TOP_COMMENT_ID", messageItem.getCommentId());
                startActivity(intent);
            } else if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                Intent intent = new Intent();
                intent.setClass(context, BaseWebViewActivity.class);
                intent.putExtra("url", uri.toString());
                startActivity(intent);
            } else {
                // Kept in a field so that onDestroy can release it.
                actionHandler = new ActionHandler(this);
                actionHandler.setAction(messageItem.getAction());
                actionHandler.handle();
            }
        }
    }

    @Override
    public void onAvatarClick(View view, MessageType messageItem, int position) {
        Uri uri;
        messageType = messageItem;
        switch (view.getId()) {
            case R.id.ai_message_fifteen_head:
            case R.id.tv_message_fifteen_name:
                String packageName1 = "";
                uri = Uri.parse(messageItem.getUserAction());
                String userAction = messageItem.getUserAction();
                // Both "?" and "authorid" must appear before the query is stripped and the id is
                // read.
                if (userAction.contains("?") && userAction.contains("authorid")) {
                    userAction = userAction.substring(0, userAction.indexOf("?"));
                    packageName1 = uri.getQueryParameter("authorid");
                }
                if ("authorapp".equals(uri.getScheme())) {
                    Intent intent = new Intent();
                    String packageName = userAction.replace("://", ".");
                    intent.setAction(packageName.replace("/", ".").replace("/", "."));
                    intent.putExtra("CAUTHOR_ID", packageName1);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Load-more step: appends the next local page, or switches the footer to its end state when
     * the page is empty.
     */
    private void loadMessages() {
        ArrayList<MessageType> messages = loadLocalMessages();
        if (messages.size() <= 0) {
            showNoMore();
        } else {
            adapter.appendMessages(messages);
        }
    }

    /**
     * Asks the server for this type's messages. The IDX parameter is MessageType.getLastIDX for
     * the type once local data exists, and empty before that. Both outcomes rebuild the list from
     * the local store from offset 0. Only success also calls finishLoading, which appends a second
     * page and recomputes the unread count.
     */
    private void fetchMessages() {
        Map<String, String> params = new HashMap<>();
        params.put("type", messageItem.getType());
        params.put("IDX", this.messageItem.isHasLocalDatas() ? MessageType.getLastIDX(messageItem.getType()) : "");
        messageApi.getMessageList(params, new ApiCallbacks.HttpCallback<ArrayList<MessageType>>() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onSuccess(ArrayList<MessageType> messageItems) {
                pageOffset = 0;
                showMessages(messageItems);
                finishLoading(true, false);
                // The unread count is the sum of the guidance counts. For example, counts of 2, 0
                // and 3 give 5; with no guidance it is 0.
                if (messageItem.getGuidance() != null && messageItem.getGuidance().size() > 0) {
                    int count = 0;
                    for (MessageItem.GuidanceBean guidanceBean : messageItem.getGuidance()) {
                        count = count + guidanceBean.getUnreadCount();
                    }
                    messageItem.setUnreadCount(count);
                } else {
                    messageItem.setUnreadCount(0);
                }
            }

            // On failure the list is still rebuilt from the local store, but no follow-on page is
            // loaded.
            @Override
            public void onFailure(Exception error) {
                pageOffset = 0;
                showMessages(new ArrayList<MessageType>());
                error.printStackTrace();
            }
        });
    }

    /**
     * Replaces the adapter contents with the first local page plus header entries. Each entry is
     * inserted at index 0, so the final order is "1000" (guidance), "1001" (banners), "1002" (only
     * when the page is empty), then the rows. The list is then shown, messageItem is marked as
     * having local data and is posted as JSON under event id 28712.
     */
    private void showMessages(ArrayList<MessageType> messageItems) {
        ArrayList<MessageType> messages = loadLocalMessages();
        ultimateMessageList.setRefreshing(false);
        if (messages != null && messages.size() <= 0) {
            MessageType noItem = new MessageType("1002");
            messages.add(0, noItem);
        }
        // hasBanners is set by loadBanners. Whichever of the two loads finishes last rebuilds the
        // list, so the banner entry appears once the banners have arrived.
        if (hasBanners) {
            MessageType headBanners = new MessageType("1001");
            messages.add(0, headBanners);
        }
        if (messageItem.getGuidance() != null && messageItem.getGuidance().size() > 0) {
            MessageType headGuidance = new MessageType("1000");
            messages.add(0, headGuidance);
        }
        if (messages != null && messages.size() > 0) {
            adapter.setMessages(messages);
            hideEmptyView();
            messageItem.setHasLocalDatas(true);
            EventBusType<String> eventBusType = new EventBusType<>(28712, GsonUtils.getGson().toJson(messageItem));
            EventBus.getDefault().post(eventBusType);
        } else {
            showEmptyView();
        }
    }

    private void showEmptyView() {
        defaultEmptyView.setVisibility(View.VISIBLE);
        ultimateMessageList.setVisibility(View.GONE);
    }

    private void hideEmptyView() {
        defaultEmptyView.setVisibility(View.GONE);
        ultimateMessageList.setVisibility(View.VISIBLE);
    }

    protected CompositeDisposable disposables;

    /**
     * Countdown helper started through EventBus. When it finishes, it repeats the fetchMessages
     * request and rebuilds the list from offset 0. Unlike fetchMessages it loads no follow-on page
     * and ignores failures. Being an inner class, it reads messageItem and messageApi from the
     * activity.
     */
    public class RefreshCountDown extends CountDownHelper {

        public RefreshCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            Logger.debug("TAG", "Timer");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Logger.debug("TAG", millisUntilFinished + "");
        }

        @Override
        public void onFinish() {
            Map<String, String> params = new HashMap<>();
            params.put("type", messageItem.getType());
            params.put("IDX", NewMessageList1Activity.this.messageItem.isHasLocalDatas() ? MessageType.getLastIDX(messageItem.getType()) : "");
            messageApi.getMessageList(params, new ApiCallbacks.HttpCallback<ArrayList<MessageType>>() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onSuccess(ArrayList<MessageType> messageItems) {
                    if (NewMessageList1Activity.this == null) {
                        return;
                    }
                    pageOffset = 0;
                    showMessages(messageItems);
                }

                @Override
                public void onFailure(Exception error) {
                }
            });
        }
    }

    /**
     * Reads one page of this author's messages for the current type, starting at pageOffset. The
     * offset moves by pageSize only when rows came back, so after an empty page the next call asks
     * for the same offset again.
     */
    private ArrayList<MessageType> loadLocalMessages() {
        ArrayList<MessageType> messageItems = MessageType.getMessageAscending(UserInfo.getAuthorid(App.getContext()),
                messageItem.getType(), pageOffset, pageSize);
        if (messageItems.size() > 0) {
            pageOffset += pageSize;
        }
        return messageItems;
    }

    /**
     * Gives the adapter the guidance data, then adds one equal-width entry to the menu bar for
     * each child menu. With three entries, each gets weight 1 of 3 and so a third of the width. An
     * entry shows its arrow only when it has children of its own. A null child-menu list hides the
     * bar; an empty list shows it with no entries.
     */
    private void setupMenu() {
        if (messageItem.getGuidance() != null && messageItem.getGuidance().size() > 0) {
            adapter.setMessageItem(messageItem);
        }
        if (messageItem != null && messageItem.getChildrenMenu() != null) {
            llMenu.setVisibility(View.VISIBLE);
            for (final MessageItem.ChildrenMenuBean menuBean : messageItem.getChildrenMenu()) {
                LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_message_list_menu_text, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParams.weight = 1;
                linearLayout.setLayoutParams(layoutParams);
                TextView tvMenuText = (TextView) linearLayout.findViewById(R.id.tv_menu_text);
                ImageView ivDown = (ImageView) linearLayout.findViewById(R.id.iv_menu_image);
                tvMenuText.setText(menuBean.getName());
                if (menuBean.getChildrenMenu() == null) {
                    ivDown.setVisibility(View.GONE);
                }
                linearLayout.setOnClickListener((v) -> onMenuClick(menuBean, v));
                llMenu.addView(linearLayout);
            }
        } else {
            llMenu.setVisibility(View.GONE);
        }
    }

    private void onMenuClick(MessageItem.ChildrenMenuBean menuBean, View view) {
        handleMenuClick(menuBean, view);
    }

    /**
     * Handles a tap on a guidance view. The view must carry a MessageItem.GuidanceBean as its tag.
     * After navigating by scheme, it hides the view's unread badge and subtracts that guidance's
     * count from the total. For example, a total of 5 minus 3 gives 2, and the guidance count
     * becomes 0.
     */
    @Override
    public void onClick(View v) {
        MessageItem.GuidanceBean guidanceBean = (MessageItem.GuidanceBean) v.getTag();
        ReportUtils.report("ZJ_B_" + guidanceBean.getMenuid());
        Uri uri = Uri.parse(guidanceBean.getAction());
        String action = guidanceBean.getAction();
        if (action.contains("?") && action.contains("type")) {
            action = guidanceBean.getAction().substring(0, guidanceBean.getAction().indexOf("?"));
            guidanceBean.setType(uri.getQueryParameter("type"));
        }
        if ("map".equals(uri.getScheme())) {
            Intent intent = new Intent();
            String packageName = guidanceBean.getAction().replace(uri.getScheme() + "://", "");
            intent.setAction(packageName.replace("/", "."));
            intent.putExtra("FragmentActivity.FRAGMENT_NAME", ConsultSendFragment.class.getName());
            intent.putExtra("url", HttpTool.Url.HBSTAT.toString() + "?dateId=");
            startActivity(intent);
        } else if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            Intent intent = new Intent(context, BaseWebViewActivity.class);
            intent.putExtra("url", uri.toString());
            startActivity(intent);
        } else if ("authorapp".equals(uri.getScheme())) {
            Intent intent = new Intent();
            String packageName = action.replace("://", ".");
            intent.setAction(packageName.replace("/", ".").replace("/", "."));
            intent.putExtra("MESSAGE_GUIDANCE", GsonUtils.getGson().toJson(guidanceBean));
            intent.putExtra("GUID", UserInfo.getYwguid(App.getContext()));
            startActivity(intent);
        }
        RelativeLayout rlUnreadCount = v.findViewById(R.id.rl_unread_count);
        rlUnreadCount.setVisibility(View.GONE);
        // This runs for every scheme, including ones that opened nothing.
        messageItem.setUnreadCount(messageItem.getUnreadCount() - guidanceBean.getUnreadCount());
        guidanceBean.setUnreadCount(0);
    }

    List<String> selectedPaths;

    /**
     * Loads banners for this type, with work on the io scheduler and results on the main thread.
     * The subscription is kept in disposables so onDestroy can dispose it. A non-empty result
     * gives the adapter the banners, sets hasBanners and rebuilds the list from offset 0 so the
     * banner header appears. A server error clears hasBanners and shows its message.
     */
    private void loadBanners() {
        addDisposable(bannerRepository.getBanners(messageItem.getType())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object obj) throws Exception {
                        onBannersLoaded((List<MessageBanner>) obj);
                    }

                    // A null or empty banner list leaves the list and hasBanners as they are.
                    public void onBannersLoaded(List<MessageBanner> banners) throws Exception {
                        if (banners != null && banners.size() > 0) {
                            adapter.setBanners(banners);
                            pageOffset = 0;
                            hasBanners = true;
                            showMessages(new ArrayList<MessageType>());
                        }
                    }
                }, new NetworkErrorCallback() {
                    @Override
                    public void onServerError(ServerException serverException) {
                        hasBanners = false;
                        ToastHelper.showToast(serverException.getMessage());
                    }
                })
        );
    }

    /**
     * Reports a page id with the type padded to two digits. For example, type "5" gives "ZJ_P_05"
     * and "50" gives "ZJ_P_50". The type must parse as an integer.
     */
    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.activity_left_in, 0);
        ReportUtils.report("ZJ_P_" + (Integer.parseInt(messageItem.getType()) >= 10 ? messageItem.getType() : "0" + messageItem.getType()));
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, R.anim.activity_right_out);
    }

    /**
     * EventBus calls this method on the main thread, by the naming rule of this EventBus version.
     * The first case replaces messageItem with JSON from the event. The next three set a comment's
     * status to "3", "5" or "1". The last starts the refresh timer unless it is already counting.
     */
    public void onEventMainThread(EventBusType<Integer> e) {
        String commentId;
        switch (e.getId()) {
            case 86017:
                String messageItemJson = String.valueOf(e.getData());
                messageItem = GsonUtils.getGson().fromJson(messageItemJson, MessageItem.class);
                break;
            case 131089:
                commentId = String.valueOf(e.getData());
                if (!StringUtils.isEmpty(commentId)) {
                    updateStatus(commentId, "3");
                }
                break;
            case 131090:
                commentId = String.valueOf(e.getData());
                if (!StringUtils.isEmpty(commentId)) {
                    updateStatus(commentId, "5");
                }
                break;
            case 131091:
                commentId = String.valueOf(e.getData());
                if (!StringUtils.isEmpty(commentId)) {
                    updateStatus(commentId, "1");
                }
                break;
            case 77825:
                if (!refreshTimer.isRunning()) {
                    refreshTimer.start();
                }
                break;
        }
    }

    /**
     * Applies the status to the stored row and then to the adapter's row. Each is looked up by
     * comment id separately, so either one may be updated when the other is missing.
     */
    private void updateStatus(String commendId, String status) {
        MessageType messageType = MessageType.getMessageType(commendId);
        if (messageType != null) {
            MessageType messageType1 = applyStatus(status, messageType);
            messageType1.update(App.dbHelper.getDatabase());
        }
        messageType = adapter.findMessageByCommentId(commendId);
        if (messageType != null) {
            MessageType messageType1 = applyStatus(status, messageType);
            adapter.updateMessage(messageType1);
        }
    }

    /**
     * Sets the status code and its display text on the given object and returns it. "4" and "5"
     * both store "5". Any other value leaves the object unchanged.
     */
    private MessageType applyStatus(String status, MessageType messageType) {
        switch (status) {
            case "1": {
                messageType.setStatus("1");
                messageType.setStatusText("已回答");
                break;
            }
            case "2": {
                messageType.setStatus("2");
                messageType.setStatusText("已过期");
                break;
            }
            case "3": {
                messageType.setStatus("3");
                messageType.setStatusText("已拒绝");
                break;
            }
            case "4":
            case "5": {
                messageType.setStatus("5");
                messageType.setStatusText("已举报");
                break;
            }
        }
        return messageType;
    }

    /**
     * Handles only picker results for request code 3555 with RESULT_OK. The branch that fills
     * VIDEO_URL prefers the compressed path when it is non-empty, and otherwise uses the first
     * selected path. The other branch passes the first selected path. Any other picker type starts
     * nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 3555) {
                Intent intent = new Intent(context, AddIntermediatePagesActivity.class);
                selectedPaths = Matisse.obtainPathResult(data);
                if (Matisse.obtainType(data) == 2) {
                    intent.putExtra("VIDEO_URL", !StringUtils.isEmpty(Matisse.obtainCompressPath(data)) ? Matisse.obtainCompressPath(data) : selectedPaths.get(0));
                    intent.putExtra("VIDEO_DURATION", Matisse.obtainDuration(data));
                    startActivity(intent);
                } else if (Matisse.obtainType(data) == 1) {
                    intent.putExtra("IMAGE_URL", selectedPaths.get(0));
                    startActivity(intent);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts the final state to other subscribers and then releases what this screen holds: the
     * timer, menu views, the EventBus registration, Rx subscriptions and the action handler.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Prefers the adapter's copy of messageItem when it has guidance, since that is the object
        // given to the adapter in setupMenu.
        if (adapter.getMessageItem() != null && adapter.getMessageItem().getGuidance() != null && adapter.getMessageItem().getGuidance().size() > 0) {
            messageItem = adapter.getMessageItem();
        }
        // The type and unread count go out as a map under event id 81922, and the whole item goes
        // out as JSON under 28712.
        Map<String, Integer> unreadCounts = new HashMap<>();
        unreadCounts.put("type", Integer.parseInt(messageItem.getType()));
        unreadCounts.put("unreadCount", messageItem.getUnreadCount());
        EventBus.getDefault().post(new EventBusType<>(81922, unreadCounts));
        EventBusType<String> config = new EventBusType<>(28712, GsonUtils.getGson().toJson(messageItem));
        EventBus.getDefault().post(config);
        refreshTimer.cancel();
        llMenu.removeAllViews();
        if (EventBus.getDefault().isRegistered(NewMessageList1Activity.this)) {
            EventBus.getDefault().unregister(NewMessageList1Activity.this);
        }
        if (disposables != null) {
            disposables.dispose();
        }
        if (actionHandler != null) {
            actionHandler.release();
        }
    }

    /**
     * Read by showMessages to decide whether to add the banner header.
     */
    boolean hasBanners = false;
    /**
     * Counts 31 seconds in 1-second ticks. It is created with the activity but starts only when
     * the matching EventBus event arrives.
     */
    final RefreshCountDown refreshTimer = new RefreshCountDown(30 * 1000 + 1000, 1000);
    CommentApi messageApi;

    /**
     * Creates the CompositeDisposable on first use, so onDestroy must null-check it.
     */
    protected void addDisposable(Disposable d) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(d);
    }

    protected void setupLoadMore() {
        loadMoreEnabled = true;
        ultimateMessageList.setOnLoadMoreListener((bottomPosition, itemsBetweenThreshold) -> onLoadMore(bottomPosition, itemsBetweenThreshold));
    }

    /**
     * Waits 500 ms on the main thread's Handler before appending the next local page.
     */
    private void onLoadMore(int bottomPosition, int itemsBetweenThreshold) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                reloadMessages();
            }
        }, 500);
    }

    private void reloadMessages() {
        loadMessages();
    }

    /**
     * End-of-list state: turns off load-more, refreshes the adapter and shows only the end row in
     * the footer.
     */
    public void showNoMore() {
        ultimateMessageList.disableLoadmore();
        adapter.notifyDataSetChanged();
        adapter.setCustomLoadMoreView(loadMoreView);
        loadMoreView.findViewById(R.id.bottomProgressBar).setVisibility(View.INVISIBLE);
        loadMoreView.findViewById(R.id.bottomLoading).setVisibility(View.INVISIBLE);
        loadMoreView.findViewById(R.id.ll_bottom_progress).setVisibility(View.VISIBLE);
    }

    /**
     * Ends a refresh. On success, when more pages are allowed, it resets the footer to its
     * progress state, turns load-more back on and appends the next local page. It then shows the
     * empty view if no real rows remain. The refresh indicator is turned off in every case.
     */
    public void finishLoading(boolean success, boolean noMore) {
        if (success) {
            if (!noMore && loadMoreEnabled) {
                loadMoreView.findViewById(R.id.bottomProgressBar).setVisibility(View.VISIBLE);
                loadMoreView.findViewById(R.id.bottomLoading).setVisibility(View.GONE);
                loadMoreView.findViewById(R.id.ll_bottom_progress).setVisibility(View.INVISIBLE);
                ultimateMessageList.reenableLoadmore(loadMoreView);
                loadMessages();
            }
            // The footer counts as one adapter item, so it is subtracted. For example, 1 item with
            // a footer gives 0, and the empty view is shown.
            if (adapter.getItemCount() - ((adapter.getCustomLoadMoreView() != null) ? 1 : 0) <= 0) {
                showEmptyView();
            } else {
                hideEmptyView();
            }
        }
        ultimateMessageList.setRefreshing(false);
    }

    private enum CollapsingToolbarLayoutState {
        EXPANDED,//展开
        COLLAPSED,//折叠
        INTERNEDIATE//中间状态
    }

    /**
     * A menu entry with no children runs its action directly; one with children opens a popup
     * listing them.
     */
    private void handleMenuClick(MessageItem.ChildrenMenuBean menuBean, View v) {
        if (menuBean.getChildrenMenu() == null) {
            handleMenuAction(menuBean);
        } else {
            showPopupMenu(v, menuBean);
        }
    }

    /**
     * Builds a vertical list with one centered, 40dp-high text entry for each child menu, each
     * opening its own action when tapped.
     */
    private View buildPopupMenu(MessageItem.ChildrenMenuBean menuBean) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.layout_message_menu, null);
        LinearLayout linearLayout = inflate.findViewById(R.id.ll_message_menu);
        for (final MessageItem.ChildrenMenuBean menu : menuBean.getChildrenMenu()) {
            TextView textView = new TextView(context);
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(context, 40)));
            textView.setGravity(Gravity.CENTER);
            textView.setClickable(true);
            textView.setText(menu.getName());
            textView.setOnClickListener((v) -> onPopupItemClick(menu, v));
            linearLayout.addView(textView);
        }

        return inflate;
    }

    /**
     * Opens a popup entry by scheme and dismisses the popup after starting the screen. Schemes
     * other than "map" and "http(s)" do nothing and leave the popup open.
     */
    private void onPopupItemClick(MessageItem.ChildrenMenuBean menu, View v) {
        Uri uri = Uri.parse(menu.getAction());
        ReportUtils.report("ZJ_B_" + menu.getMenuid());
        if ("map".equals(uri.getScheme())) {
            Intent intent = new Intent();
            String packageName = menu.getAction().replace(uri.getScheme() + "://", "");
            intent.setAction(packageName.replace("/", "."));
            intent.putExtra("FragmentActivity.FRAGMENT_NAME", ConsultSendFragment.class.getName());
            intent.putExtra("url", HttpTool.Url.HBSTAT.toString() + "?dateId=");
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
    }

    /**
     * Shows the popup centered above the tapped menu entry. The popup is focusable and gets a
     * plain ColorDrawable background.
     */
    private void showPopupMenu(View v, MessageItem.ChildrenMenuBean menuBean) {
        View contentView = buildPopupMenu(menuBean);
        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // Measured before showing, so the offsets below can use its size.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // For example, an anchor 300px wide and a popup 200px wide give (300 - 200) / 2 = 50.
        int xOffset = (v.getWidth() - popupWindow.getContentView().getMeasuredWidth()) / 2;//动态计算弹出框的宽度，让PopupWindow的中心和点击控件的中心对齐
        // For example, a popup 120px high and an anchor 48px high give -168, which moves the popup
        // from below the anchor to just above it.
        int yOffset = -(popupWindow.getContentView().getMeasuredHeight() + v.getHeight());//显示在点击控件上方
        PopupWindowCompat.showAsDropDown(popupWindow, v, xOffset, yOffset, GravityCompat.START);
    }

    /**
     * Reports the menu id, then opens the action by scheme. A "map" action whose text contains
     * both "authorLiveMsg" and "send" goes through openAuthorTalkPublish. Other "map" actions
     * become an intent action with the menu passed as JSON. Other schemes do nothing.
     */
    private void handleMenuAction(MessageItem.ChildrenMenuBean menuBean) {
        String action = menuBean.getAction();
        ReportUtils.report("ZJ_B_" + menuBean.getMenuid());
        Uri uri = Uri.parse(action);
        if ("map".equals(uri.getScheme())) {
            if (action.contains("authorLiveMsg") && action.contains("send")) {
                openAuthorTalkPublish();
            } else {
                Intent intent = new Intent();
                String packageName = action.replace(uri.getScheme() + "://", "");
                intent.setAction(packageName.replace("/", "."));
                intent.putExtra("url", HttpTool.Url.HBSTAT.toString() + "?dateId=");
                intent.putExtra("Message3Fragment.MESSAGE_TYPE", GsonUtils.getGson().toJson(menuBean));
                startActivity(intent);
            }
        } else if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            Intent intent = new Intent(context, BaseWebViewActivity.class);
            intent.putExtra("url", uri.toString());
            startActivity(intent);
        }
    }

    /**
     * Requests the publish config before opening the publish screen. When creation is not allowed
     * it shows the config's tip instead. Request failures do nothing.
     */
    private void openAuthorTalkPublish() {
        messageApi.getAuthorTalkConfig(new HashMap<>(), new ApiCallbacks.HttpCallback<AuthorTalkConfig>() {
            @Override
            public void onSuccess(AuthorTalkConfig config) {
                if (!config.getCanCreateLiveMsg()) {
                    ToastHelper.showToast(config.getCannotCreateTips());
                } else {
                    Intent intent = new Intent(context, AuthorTalkPublishActivity.class);
                    intent.putExtra("actIsOpen", config.getActIsOpen());
                    intent.putExtra("picIsOpen", config.getPicIsOpen());
                    intent.putExtra("allowDayMsgNum", config.getAllowDayMsgNum());
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(Exception error) {
            }
        });
    }
}
