package com.app.activity.message;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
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

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.PopupWindowCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.activity.base.BASEActivity;
import com.app.activity.base.BaseWebViewActivity;
import com.app.activity.me.authortalk.AuthorTalkPublishActivity;
import com.app.adapters.message.MessageListAdapter;
import com.app.application.App;
import com.app.beans.authortalk.AuthorTalkConfig;
import com.app.beans.event.EventBusType;
import com.app.beans.me.UserInfo;
import com.app.beans.message.MessageBanner;
import com.app.beans.message.MessageItem;
import com.app.beans.message.MessageType;
import com.app.commponent.HttpTool;
import com.app.fragment.statistics.web.StatisticsFragment;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.report.ReportUtil;
import com.app.request.api.MessageApi;
import com.app.request.base.BaseRequest.RequestCallback;
import com.app.service.message.BannerService;
import com.app.utils.CountDownHelper;
import com.app.utils.DimenUtil;
import com.app.utils.GsonHelper;
import com.app.utils.ImageLoader;
import com.app.utils.ImageTintUtil;
import com.app.utils.Logger;
import com.app.utils.StringUtil;
import com.app.utils.UrlOpener;
import com.app.view.RCView.RCImageView;
import com.app.view.ToastHelper;
import com.app.view.banner.AbSlidingPlayView;
import com.app.view.banner.BannerItemClickListener;
import com.app.view.dialog.LoadingDialog;
import com.google.android.material.appbar.AppBarLayout;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.ixlefen.authorapp.R;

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

public class NewMessageListActivity extends BASEActivity implements MessageListAdapter.OnItemClickListener, View.OnClickListener {

    private enum CollapsingToolbarLayoutState {
        EXPANDED,
        COLLAPSED,
        INTERNEDIATE
    }

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_header)
    ImageView ivHeader;
    @BindView(R.id.tv_message_name)
    TextView tvMessageName;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    @BindView(R.id.ll_top)
    LinearLayout llTop;
    @BindView(R.id.iv_header_icon)
    ImageView ivHeaderIcon;
    @BindView(R.id.apv_banner)
    AbSlidingPlayView apvBanner;
    @BindView(R.id.defaultEmptyView)
    LinearLayout defaultEmptyView;
    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    private CollapsingToolbarLayoutState collapseState;
    @BindView(R.id.ll_menu)
    LinearLayout llMenu;
    @BindView(R.id.ll_appBar)
    LinearLayout llAppBar;

    @BindView(R.id.ll_message_menu)
    LinearLayout llMessageMenu;
    @BindView(R.id.view_need_offset)
    CoordinatorLayout viewNeedOffset;

    @BindView(R.id.ultimate_message_list)
    UltimateRecyclerView ultimateMessageList;
    @BindView(R.id.v_bar_shadow)
    View vBarShadow;
    private Context context;
    LinearLayoutManager layoutManager;
    private MessageListAdapter adapter;
    private BannerService bannerService;
    private LoadingDialog loadingDialog;
    PopupWindow popupWindow;

    // 是否允许加载更多
    private boolean loadMoreReady;

    MessageApi presenter;
    protected CompositeDisposable disposables;
    RelativeLayout bottomProgressView;
    private MessageType messageType = new MessageType();
    private long pageOffset = 0;
    private final long pageSize = 10;
    private MessageItem messageItem;
    View[] guidanceViews;

    /**
     * Setup order matters. setupLoadMore sets loadMoreReady before requestMessages runs, so a
     * successful first request also appends the second local page through finishLoading.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_message_list);
        ButterKnife.bind(this);
        updateStatusBar();
        context = this;
        bannerService = new BannerService();
        loadingDialog = new LoadingDialog(context);
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        presenter = new MessageApi(context);
        String items = getIntent().getStringExtra("Message3Fragment.MESSAGE_ITEM");
        // The list cannot open without the MESSAGE_ITEM extra. The parsed item is used on the next
        // lines and by every request, report and event below.
        messageItem = GsonHelper.getGson().fromJson(items, MessageItem.class);
        tvMessageName.setText(messageItem.getName());
        tvName.setText(messageItem.getName());
        ImageLoader.loadImage(context, messageItem.getHeadItemImg(), ivHeader);
        ImageLoader.loadImageWithError(context, messageItem.getHeadItemIcon(), ivHeaderIcon, R.mipmap.message_item_error);
        adapter = new MessageListAdapter(this);
        adapter.setOnItemClickListener(this);
        layoutManager = new LinearLayoutManager(this);
        ultimateMessageList.setLayoutManager(layoutManager);
        ultimateMessageList.setAdapter(adapter);
        ultimateMessageList.enableLoadmore();
        // The footer starts in its loading state: progress bar visible, end text hidden.
        // showLoadMoreEnd inverts this, and finishLoading restores it.
        bottomProgressView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.view_custom_bottom_progressbar, null);
        // Adds 50dp of bottom padding only when the item has a non-empty children menu.
        if (messageItem != null && messageItem.getChildrenMenu() != null && messageItem.getChildrenMenu().size() > 0) {
            bottomProgressView.setPadding(bottomProgressView.getPaddingLeft(), bottomProgressView.getPaddingTop(),
                    bottomProgressView.getPaddingRight(), bottomProgressView.getPaddingBottom() + DimenUtil.dp2px(context, 50));
        }
        bottomProgressView.findViewById(R.id.bottomProgressBar).setVisibility(View.VISIBLE);
        bottomProgressView.findViewById(R.id.bottomLoading).setVisibility(View.GONE);
        bottomProgressView.findViewById(R.id.ll_bottom_progress).setVisibility(View.INVISIBLE);
        adapter.setCustomLoadMoreView(bottomProgressView);
        buildGuidanceMenu();
        setupLoadMore();
        // The refresh indicator stays on until showMessages or finishLoading turns it off.
        ultimateMessageList.setRefreshing(true);
        requestMessages();
        loadBanners();
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset is 0 when fully expanded and grows negative as the bar collapses.
                // collapseState guards each branch, so icon tinting and background changes run
                // once per state change, not on every scroll callback.
                if (i == 0) {
                    if (collapseState != CollapsingToolbarLayoutState.EXPANDED) {
                        collapseState = CollapsingToolbarLayoutState.EXPANDED;
                        tvName.setVisibility(View.INVISIBLE);
                        ivBack.setImageDrawable(ImageTintUtil.tintDrawable(context, R.drawable.ic_arrow_back, R.color.white));
                        ivMore.setImageDrawable(ImageTintUtil.tintDrawable(context, R.drawable.ic_more_vert, R.color.white));
                        updateStatusBar();
                        vBarShadow.setVisibility(View.GONE);
                        llTop.setBackgroundColor(getResources().getColor(R.color.transparency));
                    }
                } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange() / 2 - DimenUtil.dp2px(context, 20)) {
                    if (collapseState != CollapsingToolbarLayoutState.COLLAPSED) {
                        tvName.setVisibility(View.VISIBLE);
                        collapseState = CollapsingToolbarLayoutState.COLLAPSED;
                        ivBack.setImageDrawable(ImageTintUtil.tintDrawable(context, R.drawable.ic_arrow_back, R.color.gray_5));
                        ivMore.setImageDrawable(ImageTintUtil.tintDrawable(context, R.drawable.ic_more_vert, R.color.gray_5));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            int color = getResources().getColor(R.color.white);
                            com.jaeger.library.StatusBarUtil.a(NewMessageListActivity.this, color, 0);
                            com.jaeger.library.StatusBarUtil.a(NewMessageListActivity.this);
                        } else {
                            com.jaeger.library.StatusBarUtil.a(NewMessageListActivity.this, 255, viewNeedOffset);
                        }

                        vBarShadow.setVisibility(View.VISIBLE);
                        llTop.setBackgroundColor(getResources().getColor(R.color.white));
                    }
                } else {
                    if (collapseState != CollapsingToolbarLayoutState.INTERNEDIATE) {
                        tvName.setVisibility(View.INVISIBLE);
                        collapseState = CollapsingToolbarLayoutState.INTERNEDIATE;
                        ivBack.setImageDrawable(ImageTintUtil.tintDrawable(context, R.drawable.ic_arrow_back, R.color.white));
                        ivMore.setImageDrawable(ImageTintUtil.tintDrawable(context, R.drawable.ic_more_vert, R.color.white));
                        updateStatusBar();
                        vBarShadow.setVisibility(View.GONE);
                        llTop.setBackgroundColor(getResources().getColor(R.color.transparency));
                    }
                }
            }
        });

        ivBack.setOnClickListener(v -> onBackClick(v));
        ivMore.setOnClickListener(v -> onMoreClick(v));
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void onMoreClick(View v) {
        Intent intent = new Intent(context, MessageSettingActivity.class);
        intent.putExtra("Message3Fragment.MESSAGE_ITEM", GsonHelper.getGson().toJson(messageItem));
        startActivity(intent);
    }

    @Override
    public void onItemClick(View v, MessageType messageType, int position) {
        String action = messageType.getAction();
        if (!StringUtil.isEmpty(action)) {
            Uri uri = Uri.parse(action);

            if (action.contains("geniusTalk/qadetail")) {
                ReportUtil.report("ZJ_B12");
            }

            if ("map".equals(uri.getScheme())) {
                Intent intent = new Intent();
                intent.setAction(action.replace(uri.getScheme() + "://", "").replace("/", "."));
                intent.putExtra("Message3Fragment.MESSAGE_TYPE", GsonHelper.getGson().toJson(messageType));
                intent.putExtra("position", position - 1);
                intent.putExtra("AuthorTalkDetailActivity.AUTHOR_TALK_ID", messageType.getLiveMsgId());
                intent.putExtra("AuthorTalkDetailActivity.AUTHOR_TALK_COMMENT_ID", messageType.getCommentId());
                intent.putExtra("GodTalkDetailActivity.GOD_TALK_ID", !StringUtil.isEmpty(messageType.getQuestionId()) ? messageType.getQuestionId() : messageType.getDataId());
                intent.putExtra("GodTalkDetailActivity.GOD_TALK_TOP_COMMENT_ID", messageType.getCommentId());
                startActivity(intent);
            } else if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                Intent intent = new Intent();
                intent.setClass(context, BaseWebViewActivity.class);
                intent.putExtra("url", uri.toString());
                startActivity(intent);
            } else {
                UrlOpener urlOpener = new UrlOpener(this);
                urlOpener.setUrl(messageType.getAction());
                urlOpener.open();
            }
        }

    }

    /**
     * Appends the next local page. The first empty page disables load-more for good, until
     * finishLoading re-enables it.
     */
    private void loadMessages() {
        ArrayList<MessageType> messageTypes = loadLocalMessages();
        if (messageTypes.size() <= 0) {
            showLoadMoreEnd();
        } else {
            adapter.addMessages(messageTypes);
        }
    }

    /**
     * Fetches messages newer than the last stored IDX for this type. Display always comes from the
     * local store, read from offset 0.
     */
    private void requestMessages() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", messageItem.getType());
        params.put("IDX", MessageType.getLastIDX(messageItem.getType()));
        presenter.getMessages(params, new RequestCallback<ArrayList<MessageType>>() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onSuccess(ArrayList<MessageType> messageTypes) {
                // The offset is reset before showMessages, so the display restarts from the first
                // page.
                pageOffset = 0;
                showMessages(messageTypes);
                finishLoading(true, false);
                // The item's unread total is recomputed as the sum of its guidance counts, or 0
                // when there are none. onDestroy posts this value.
                if (messageItem.getGuidance() != null && messageItem.getGuidance().size() > 0) {
                    int unreadCount = 0;
                    for (MessageItem.GuidanceBean guidanceBean : messageItem.getGuidance()) {
                        unreadCount += guidanceBean.getUnreadCount();
                    }
                    messageItem.setUnreadCount(unreadCount);
                } else {
                    messageItem.setUnreadCount(0);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // On failure the list is still redrawn from the local store.
                pageOffset = 0;
                showMessages(new ArrayList<>());
                e.printStackTrace();
            }
        });
    }

    /**
     * Reads one page at the current pageOffset, which loadLocalMessages then advances. An empty
     * page switches to the empty view instead of clearing the adapter.
     */
    private void showMessages(ArrayList<MessageType> messageList) {
        ArrayList<MessageType> messages = loadLocalMessages();
        ultimateMessageList.setRefreshing(false);
        if (messages != null && messages.size() > 0) {
            adapter.setMessages(messages);
            hideEmptyView();
        } else {
            showEmptyView();
        }
    }

    /**
     * Scroll flags of 0 pin the app bar while the list is hidden. hideEmptyView turns scrolling
     * back on.
     */
    private void showEmptyView() {
        defaultEmptyView.setVisibility(View.VISIBLE);
        ultimateMessageList.setVisibility(View.GONE);
        AppBarLayout.LayoutParams mLayoutParams = (AppBarLayout.LayoutParams) llAppBar.getLayoutParams();
        mLayoutParams.setScrollFlags(0);
    }

    private void hideEmptyView() {
        defaultEmptyView.setVisibility(View.GONE);
        ultimateMessageList.setVisibility(View.VISIBLE);
        AppBarLayout.LayoutParams mLayoutParams = (AppBarLayout.LayoutParams) llAppBar.getLayoutParams();
        mLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
    }

    /**
     * The offset advances only when rows come back. With pageSize 10, a call at offset 0 that
     * returns rows moves it to 10, while an empty result leaves it unchanged, so a later call asks
     * for the same page again.
     */
    private ArrayList<MessageType> loadLocalMessages() {
        ArrayList<MessageType> messageTypes = MessageType.getMessageAscending(UserInfo.getAuthorid(App.getContext()),
                messageItem.getType(), pageOffset, pageSize);
        if (messageTypes.size() > 0) {
            pageOffset += pageSize;
        }
        return messageTypes;
    }

    /**
     * Guidance tabs and child menu entries both use width 0 with weight 1, so they share the row
     * equally.
     */
    private void buildGuidanceMenu() {
        if (messageItem.getGuidance() != null && messageItem.getGuidance().size() > 0) {
            llMessageMenu.removeAllViews();
            // guidanceViews[i] holds the tab for guidance item i, in list order.
            guidanceViews = new View[messageItem.getGuidance().size()];
            llMessageMenu.setVisibility(View.VISIBLE);
            for (int i = 0; i < messageItem.getGuidance().size(); i++) {
                MessageItem.GuidanceBean bean = messageItem.getGuidance().get(i);
                LinearLayout messageMenu = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_message_menu, null);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                param.weight = 1.0f;
                messageMenu.setLayoutParams(param);
                ImageView ivMenu = messageMenu.findViewById(R.id.iv_menu);
                ImageLoader.loadIcon(context, bean.getIcoimg(), ivMenu);
                TextView tvMenu = messageMenu.findViewById(R.id.tv_menu);
                tvMenu.setText(bean.getName());
                RelativeLayout rlUnreadCount = messageMenu.findViewById(R.id.rl_unread_count);
                // Badges: a count of 1 to 99 shows the number, above 99 shows "99+", and 0 or less
                // shows neither.
                rlUnreadCount.setVisibility(bean.getUnreadCount() > 0 && bean.getUnreadCount() <= 99 ? View.VISIBLE : View.GONE);
                TextView tvUnreadCount = messageMenu.findViewById(R.id.tv_unread_count);
                tvUnreadCount.setText(bean.getUnreadCount() + "");
                RelativeLayout rlUnreadCount1 = messageMenu.findViewById(R.id.rl_unread_count1);
                rlUnreadCount1.setVisibility(bean.getUnreadCount() > 99 ? View.VISIBLE : View.GONE);
                TextView tvUnreadCount1 = messageMenu.findViewById(R.id.tv_unread_count1);
                tvUnreadCount1.setText("99+");
                // onClick reads this tag back, so every view routed to onClick must carry a
                // GuidanceBean tag.
                messageMenu.setTag(bean);
                guidanceViews[i] = messageMenu;
                messageMenu.setOnClickListener(v -> onClick(v));
                llMessageMenu.addView(messageMenu);
            }
        } else {
            llMessageMenu.setVisibility(View.GONE);
        }
        // The menu row is shown whenever childrenMenu is non-null, even if empty. An entry gets
        // the arrow only when it has its own children.
        if (messageItem != null && messageItem.getChildrenMenu() != null) {
            llMenu.setVisibility(View.VISIBLE);
            for (MessageItem.ChildrenMenuBean bean : messageItem.getChildrenMenu()) {
                LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_message_list_menu_text, null);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                param.weight = 1.0f;
                linearLayout.setLayoutParams(param);
                TextView tvMenuText = linearLayout.findViewById(R.id.tv_menu_text);
                ImageView ivMenuImage = linearLayout.findViewById(R.id.iv_menu_image);
                tvMenuText.setText(bean.getName());
                if (bean.getChildrenMenu() == null) {
                    ivMenuImage.setVisibility(View.GONE);
                }
                linearLayout.setOnClickListener(v -> onChildMenuClick(bean, v));
                llMenu.addView(linearLayout);
            }
        } else {
            llMenu.setVisibility(View.GONE);
        }
    }

    private void onChildMenuClick(MessageItem.ChildrenMenuBean bean, View v) {
        onChildMenuItemClicked(bean, v);
    }

    /**
     * Handles guidance tab clicks only, since it casts the view tag to GuidanceBean.
     */
    @Override
    public void onClick(View v) {
        MessageItem.GuidanceBean guidanceBean = (MessageItem.GuidanceBean) v.getTag();
        ReportUtil.report("ZJ_B_" + guidanceBean.getMenuid());
        // The URI is parsed from the full action before the query is stripped, so the scheme and
        // the type parameter come from the original string.
        Uri uri = Uri.parse(guidanceBean.getAction());
        String action = guidanceBean.getAction();
        if (action.contains("?") && action.contains("type")) {
            int pos = guidanceBean.getAction().indexOf("?");
            action = guidanceBean.getAction().substring(0, pos);
            guidanceBean.setType(uri.getQueryParameter("type"));
        }
        if ("map".equals(uri.getScheme())) {
            Intent intent = new Intent();
            intent.setAction(guidanceBean.getAction().replace(uri.getScheme() + "://", "").replace("/", "."));
            intent.putExtra("FragmentActivity.FRAGMENT_NAME", StatisticsFragment.class.getName());
            intent.putExtra("url", HttpTool.Url.HBSTAT.toString() + "?dateId=");
            startActivity(intent);
        } else if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            Intent intent = new Intent(context, BaseWebViewActivity.class);
            intent.putExtra("url", uri.toString());
            startActivity(intent);
        } else if ("authorapp".equals(uri.getScheme())) {
            Intent intent = new Intent();
            String urlForward = action.replace("://", ".").replace("/", ".").replace("/", ".");
            intent.setAction(urlForward);
            intent.putExtra("MESSAGE_GUIDANCE", GsonHelper.getGson().toJson(guidanceBean));
            intent.putExtra("GUID", UserInfo.getYwguid(App.getContext()));
            startActivity(intent);
        }
        RelativeLayout rlUnreadCount = v.findViewById(R.id.rl_unread_count);
        rlUnreadCount.setVisibility(View.GONE);
        v.findViewById(R.id.rl_unread_count1).setVisibility(View.GONE);
        // The tab's count is subtracted from the item total before it is zeroed. Reversing these
        // steps would subtract 0.
        messageItem.setUnreadCount(messageItem.getUnreadCount() - guidanceBean.getUnreadCount());
        guidanceBean.setUnreadCount(0);
    }

    private void loadBanners() {
        // Banners load on the computation scheduler and are delivered on the main thread. The
        // subscription is kept so onDestroy can clear it.
        addDisposable(bannerService.getBanners(messageItem.getType())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                               @Override
                               public void accept(Object o) throws Exception {
                                   handleBanners((List<MessageBanner>) o);
                               }

                               public void handleBanners(final List<MessageBanner> banners) throws Exception {
                                   // Null or empty banner lists leave the banner view untouched.
                                   if (banners != null && banners.size() > 0) {
                                       apvBanner.setPlayType(1);
                                       // Sleep time is 3000 ms, 3 seconds per slide.
                                       apvBanner.setSleepTime(3000);
                                       showBanners(banners);
                                   }
                               }
                           }
                        , new ErrorCallback() {
                            @Override
                            public void onError(ServerException error) {
                                ToastHelper.showToast(error.getMessage());
                            }
                        }));
    }

    private void showBanners(final List<MessageBanner> banners) {
        apvBanner.removeAllViews();
        // Views are added in list order, so the click index maps straight back into banners.
        for (int i = 0; i < banners.size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            RCImageView ivPic = view.findViewById(R.id.pic_item);
            ImageLoader.loadImageWithError(context, (banners.get(i)).getRpic(), ivPic, R.drawable.message_banner);
            apvBanner.addView(view);
        }
        apvBanner.startPlay();
        apvBanner.setOnItemClickListener(new BannerItemClickListener() {
            @Override
            public void onItemClick(int item) {
                UrlOpener urlOpener = new UrlOpener(context);
                urlOpener.setUrl((banners.get(item)).getRurl());
                urlOpener.setOpenMode(1);
                urlOpener.open();
            }
        });
        apvBanner.setVisibility(View.VISIBLE);
    }

    protected void updateStatusBar() {
        com.jaeger.library.StatusBarUtil.a(this, 0, viewNeedOffset);
    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.activity_left_in, 0);
        // Types below 10 are zero-padded to two digits: type "3" reports "ZJ_P_03", and "12"
        // reports "ZJ_P_12". The type must parse as an int, or parseInt throws.
        ReportUtil.report("ZJ_P_" + (Integer.parseInt(messageItem.getType()) >= 10 ? messageItem.getType() : "0" + messageItem.getType()));
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, R.anim.activity_right_out);
    }

    /**
     * greenrobot EventBus delivers onEventMainThread on the main thread, so views can be touched
     * directly.
     */
    public void onEventMainThread(EventBusType<Integer> event) {
        switch (event.getId()) {
            case 77825: {
                // Event 77825 starts the refresh countdown only when it is idle, so repeated
                // events do not restart it.
                if (!countdownTimer.isRunning()) {
                    countdownTimer.start();
                }
                break;
            }
            case 131089: {
                // Events 131089, 131090 and 131091 set status "3", "5" and "1" on the message
                // whose id is the event data.
                String msgid = String.valueOf(event.getData());
                if (!StringUtil.isEmpty(msgid)) {
                    updateMessageStatus(msgid, "3");
                }
                break;
            }
            case 131090: {
                String msgid = String.valueOf(event.getData());
                if (!StringUtil.isEmpty(msgid)) {
                    updateMessageStatus(msgid, "5");
                }
                break;
            }
            case 131091: {
                // 已回答
                String msgid = String.valueOf(event.getData());
                if (!StringUtil.isEmpty(msgid)) {
                    updateMessageStatus(msgid, "1");
                }
                break;
            }
            case 86017:
                // Event 86017 replaces the whole item. Later timer refreshes, reports and the
                // onDestroy event use the new one.
                messageItem = GsonHelper.getGson().fromJson(String.valueOf(event.getData()), MessageItem.class);
                break;
        }
    }

    /**
     * 更新一条消息的状态
     */
    private void updateMessageStatus(String msgId, String status) {
        // 数据库中的更新
        MessageType messageType = MessageType.getMessageType(msgId);
        if (messageType != null) {
            applyStatus(status, messageType).update(App.instance.getDatabase());
        }
        // adapter中的更新
        MessageType messageTypeInList = adapter.findMessage(msgId);
        if (messageTypeInList != null) {
            messageTypeInList = applyStatus(status, messageTypeInList);
            adapter.updateMessage(messageTypeInList);
        }
    }

    private MessageType applyStatus(String status, MessageType messageType) {
        // Both "4" and "5" are stored as "5". Any other status leaves the message unchanged.
        switch (status) {
            case "1":
                messageType.setStatus("1");
                messageType.setStatusText("已回答");
                break;
            case "2":
                messageType.setStatus("2");
                messageType.setStatusText("已过期");
                break;
            case "3":
                messageType.setStatus("3");
                messageType.setStatusText("已拒绝");
                break;
            case "4":
            case "5":
                messageType.setStatus("5");
                messageType.setStatusText("已举报");
                break;
        }
        return messageType;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports this type's final unread count as event 81922. The type must parse as an int.
        Map<String, Integer> map = new HashMap<>();
        map.put("type", Integer.parseInt(messageItem.getType()));
        map.put("unreadCount", messageItem.getUnreadCount());
        EventBus.getDefault().post(new EventBusType<>(81922, map));
        // Cancelling the timer here stops onFinish from requesting and redrawing after the
        // activity is gone.
        countdownTimer.cancel();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (disposables != null)
            disposables.clear();
    }

    /**
     * The composite is created lazily on first use. onDestroy clears it only if it exists.
     */
    protected void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    @Override
    public void onItemLongClick(View v, MessageType messageType, int position) {

    }

    /**
     * Runs 31000 ms with 1000 ms ticks and refreshes once when it finishes. It is created with the
     * activity but only started by event 77825.
     */
    final NewMessageListActivity.MessageRefreshTimer countdownTimer = new NewMessageListActivity.MessageRefreshTimer(30 * 1000 + 1000, 1000);

    protected void setupLoadMore() {
        loadMoreReady = true;
        ultimateMessageList.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                onLoadMore(itemsCount, maxLastVisiblePosition);
            }
        });
    }

    private void onLoadMore(int itemsCount, int maxLastVisiblePosition) {
        loadMessages();
    }

    /**
     * Stops further load-more calls and switches the footer to its end state: progress and loading
     * hidden, end row shown.
     */
    public void showLoadMoreEnd() {
        ultimateMessageList.disableLoadmore();
        adapter.notifyDataSetChanged();
        adapter.setCustomLoadMoreView(bottomProgressView);
        bottomProgressView.findViewById(R.id.bottomProgressBar).setVisibility(View.INVISIBLE);
        bottomProgressView.findViewById(R.id.bottomLoading).setVisibility(View.INVISIBLE);
        bottomProgressView.findViewById(R.id.ll_bottom_progress).setVisibility(View.VISIBLE);
    }

    public class MessageRefreshTimer extends CountDownHelper {

        public MessageRefreshTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            Logger.log("TAG", "Timer");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Logger.log("TAG", millisUntilFinished + "");
        }

        @Override
        public void onFinish() {
            // Repeats the newer-than-last-IDX request. On success it redraws from the first
            // page, and failures are ignored.
            HashMap<String, String> params = new HashMap<>();
            params.put("type", messageItem.getType());
            params.put("IDX", MessageType.getLastIDX(messageItem.getType()));
            presenter.getMessages(params, new RequestCallback<ArrayList<MessageType>>() {
                @Override
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                public void onSuccess(ArrayList<MessageType> messageTypes) {
                    if (NewMessageListActivity.this == null) {
                        return;
                    }
                    pageOffset = 0;
                    showMessages(messageTypes);
                }

                @Override
                public void onFailure(Exception e) {
                }
            });
        }
    }

    /**
     * Only a live success (not from cache) with load-more ready re-arms the footer and appends the
     * next local page.
     */
    public void finishLoading(boolean success, boolean isFromCache) {
        if (success) {
            if (!isFromCache) {
                if (loadMoreReady) {
                    bottomProgressView.findViewById(R.id.bottomProgressBar).setVisibility(View.VISIBLE);
                    bottomProgressView.findViewById(R.id.bottomLoading).setVisibility(View.GONE);
                    bottomProgressView.findViewById(R.id.ll_bottom_progress).setVisibility(View.INVISIBLE);
                    ultimateMessageList.reenableLoadmore(bottomProgressView);
                    loadMessages();
                }
            }
            // The load-more footer counts as an adapter item, so it is subtracted. For example, a
            // count of 1 with the footer set means no messages and shows the empty view.
            if (adapter.getItemCount() - (adapter.getCustomLoadMoreView() != null ? 1 : 0) <= 0) {
                showEmptyView();
            } else {
                hideEmptyView();
            }
        }
        ultimateMessageList.setRefreshing(false);
    }

    private void onChildMenuItemClicked(MessageItem.ChildrenMenuBean bean, View v) {
        // Entries without children act directly. Entries with children open a popup listing them.
        if (bean.getChildrenMenu() == null) {
            // 文字点击
            handleChildMenuAction(bean);
        } else {
            // 文字+剪头点击
            showSubMenuPopup(v, bean);
        }
    }

    private View buildSubMenuView(MessageItem.ChildrenMenuBean bean) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_message_menu, null);
        LinearLayout linearLayout = view.findViewById(R.id.ll_message_menu);
        for (MessageItem.ChildrenMenuBean childrenMenuBean : bean.getChildrenMenu()) {
            TextView textView = new TextView(context);
            LinearLayout.LayoutParams param =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dp2px(context, 40));
            textView.setLayoutParams(param);
            textView.setGravity(Gravity.CENTER);
            textView.setClickable(true);
            textView.setText(childrenMenuBean.getName());
            textView.setOnClickListener(v -> onSubMenuItemClick(childrenMenuBean, v));
            linearLayout.addView(textView);
        }
        return view;
    }

    private void onSubMenuItemClick(MessageItem.ChildrenMenuBean bean, View v) {
        Uri uri = Uri.parse(bean.getAction());
        ReportUtil.report("ZJ_B_" + bean.getMenuid());
        // Only map and http(s) actions act and dismiss the popup. Other schemes leave it open.
        if ("map".equals(uri.getScheme())) {
            Intent intent = new Intent();
            intent.setAction(bean.getAction().replace(uri.getScheme() + "://", "").replace("/", "."));
            intent.putExtra("FragmentActivity.FRAGMENT_NAME", StatisticsFragment.class.getName());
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

    private void showSubMenuPopup(View v, MessageItem.ChildrenMenuBean bean) {
        View view = buildSubMenuView(bean);
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A non-null background lets touches outside dismiss the popup on older platform versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // measure(0, 0) passes UNSPECIFIED specs, giving the content's natural size before the
        // popup is shown.
        view.measure(0, 0);
        // For example, a 200px popup over a 120px anchor shifts -40px on x. A 160px popup over a
        // 48px anchor gets a y offset of -208, which places it above the anchor instead of below
        // it.
        int addWidth = (v.getWidth() - popupWindow.getContentView().getMeasuredWidth()) / 2;
        int addHeigth = popupWindow.getContentView().getMeasuredHeight() + v.getHeight();
        PopupWindowCompat.showAsDropDown(popupWindow, v, addWidth, -addHeigth, Gravity.START);
    }

    private void handleChildMenuAction(MessageItem.ChildrenMenuBean bean) {
        String action = bean.getAction();
        ReportUtil.report("ZJ_B_" + bean.getMenuid());
        Uri uri = Uri.parse(action);
        if ("map".equals(uri.getScheme())) {
            // A map action containing both "authorLiveMsg" and "send" goes through the config
            // check instead of a direct intent.
            if (action.contains("authorLiveMsg") && action.contains("send")) {
                // 心声发布页
                openLiveMsgPublish();
            } else {
                Intent intent = new Intent();
                intent.setAction(action.replace(uri.getScheme() + "://", "").replace("/", "."));
                intent.putExtra("url", HttpTool.Url.HBSTAT.toString() + "?dateId=");
                intent.putExtra("Message3Fragment.MESSAGE_TYPE", GsonHelper.getGson().toJson(bean));
                startActivity(intent);
            }
        } else if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            Intent intent = new Intent(context, BaseWebViewActivity.class);
            intent.putExtra("url", uri.toString());
            startActivity(intent);
        }
    }

    private void openLiveMsgPublish() {
        HashMap<String, String> params = new HashMap<>();
        // Publishing opens only when the config allows it. Otherwise its tip is shown, and request
        // failures show nothing.
        presenter.getAuthorTalkConfig(params, new RequestCallback<AuthorTalkConfig>() {
            @Override
            public void onSuccess(AuthorTalkConfig authorTalkConfig) {
                if (!authorTalkConfig.getCanCreateLiveMsg()) {
                    ToastHelper.showToast(authorTalkConfig.getCannotCreateTips());
                } else {
                    Intent intent = new Intent(context, AuthorTalkPublishActivity.class);
                    intent.putExtra("actIsOpen", authorTalkConfig.getActIsOpen());
                    intent.putExtra("picIsOpen", authorTalkConfig.getPicIsOpen());
                    intent.putExtra("allowDayMsgNum", authorTalkConfig.getAllowDayMsgNum());
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
    }
}
