/*
 * Shows one message category, passed in as JSON under the "Message3Fragment.MESSAGE_ITEM" extra,
 * as a paged list under a collapsing header, with an optional bottom menu bar. initData parses the
 * category and builds the views and adapter, then initListeners starts refreshMessages, which
 * loads banners and the first page and hands the records to bindRecords. loadMore fetches later
 * pages from nextStartIndex, and bindRecords can call it itself when the first page is short. Taps
 * on list items and menu entries become intents chosen by URI scheme. EventBus events update item
 * statuses or the cached category, and onDestroy posts the category's unread count.
 */
package com.app.main.message.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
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

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.PopupWindowCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.adapters.message.MessageListNewModeAdapter;
import com.app.beans.event.EventBusType;
import com.app.beans.me.ListModel;
import com.app.beans.message.MessageBanner;
import com.app.beans.message.MessageContentBean;
import com.app.beans.message.MessageItem;
import com.app.commponent.HttpTool;
import com.app.commponent.PerManager;
import com.app.activity.base.BaseWebViewActivity;
import com.app.main.me.base.LoadMoreListActivity;
import com.app.main.message.fragment.ConsultSendFragment;
import com.app.network.HttpResponse;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.report.ReportUtils;
import com.app.utils.ActionPopup;
import com.app.utils.DensityUtils2;
import com.app.utils.DrawableUtils;
import com.app.utils.FileUtils;
import com.app.utils.ImageLoader;
import com.app.utils.JsonUtils;
import com.app.utils.Logger;
import com.app.utils.ScreenUtils;
import com.app.utils.StringUtils;
import com.app.utils.ViewUtils;
import com.app.view.AvatarImage;
import com.app.view.GuidanceView;
import com.app.view.ToastHelper;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.reflect.TypeToken;
import com.ixlefen.authorapp.R;
import com.zhihu.matisse.Matisse;

import app.api.MessageApi;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import com.app.utils.prefs.PreferenceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


import com.app.network.RetrofitClient;
import video.upload.net.UploadTask;
import com.app.network.ApiResult;

import io.reactivex.Flowable;

/**
 * The paged list base supplies items, adapter, mRv, mSwipeRefreshLayout, hasMore and the
 * refreshData/loadMore hooks used here, since none of them is declared in this class. Implementing
 * the adapter's ItemClickListener routes row taps back to onItemClick and onItemAction.
 */
public class MessageListNewModeActivity extends LoadMoreListActivity<MessageContentBean, MessageListNewModeAdapter> implements MessageListNewModeAdapter.ItemClickListener {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_header)
    ImageView ivHeader;
    @BindView(R.id.iv_header_icon)
    AvatarImage ivHeaderIcon;
    @BindView(R.id.tv_message_name)
    TextView tvMessageName;
    @BindView(R.id.ll_menu)
    LinearLayout llMenu;
    @BindView(R.id.toolbar_1)
    Toolbar toolbar;
    @BindView(R.id.ll_appBar)
    LinearLayout llAppBar;
    @BindView(R.id.view_need_offset)
    CoordinatorLayout viewNeedOffset;
    @BindView(R.id.toolbar_divider)
    View toolbar_divider;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.defaultEmptyView)
    LinearLayout defaultEmptyView;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.ll_top)
    LinearLayout llTop;
    @BindView(R.id.rl_new_message_guide)
    RelativeLayout mRLNewGuide;
    /**
     * Set to this in initData and used for inflating views, building intents, tinting drawables
     * and dp conversion, so it must be assigned before initViews runs.
     */
    private Context context;
    // 头部折叠布局状态
    private CollapsingToolbarLayoutState toolbarState;

    /**
     * Filled from the media picker result in onActivityResult; only the first path is ever read.
     */
    List<String> pickedPaths;
    // 新的开始的index
    long nextStartIndex;
    // 是否有轮播图
    boolean hasBanner = false;

    /**
     * Created anew for each action whose scheme is neither map nor http/https; onDestroy releases
     * the last one created.
     */
    ActionPopup actionHandler;

    /**
     * Built in initViews and dismissed on back or when the more button is tapped.
     */
    private GuidanceView guidanceView;

    private MessageApi messageRepository;
    LinearLayoutManager layoutManager;
    /**
     * The category shown. It is parsed from the intent, may be swapped for the server copy of the
     * same type during a refresh, and is replaced by event 86017; its type keys every request and
     * report.
     */
    private MessageItem messageItem;
    /**
     * Holds the latest submenu popup so handleSubMenuClick can dismiss it after it starts a
     * screen.
     */
    PopupWindow popupWindow;

    // 处理底部菜单项的跳转
    private void handleMenuAction(MessageItem.ChildrenMenuBean item) {
        String content = item.getAction();
        ReportUtils.reportClick("messagedetail","type",messageItem.getType(),"action",item.getMenuid());
        // Only map and http/https schemes are handled; any other action does nothing.
        Uri uri = Uri.parse(content);
        if ("map".equals(uri.getScheme())) {
            // The screen is launched unless the action contains both "authorLiveMsg" and "send";
            // when both occur, the tap only gets reported.
            if (!content.contains("authorLiveMsg") || !content.contains("send")) {
                Intent intent = new Intent();
                intent.setAction(content.replace(uri.getScheme() + "://", "").replace("/", "."));
                intent.putExtra("url", HttpTool.Url.HBSTAT.toString() + "?dateId=");
                intent.putExtra("Message3Fragment.MESSAGE_TYPE", JsonUtils.getInstance().toJson(item));
                startActivity(intent);
            }
        } else if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            Intent intent = new Intent(context, BaseWebViewActivity.class);
            intent.putExtra("url", uri.toString());
            startActivity(intent);
        }
    }

    /**
     * Leaf entries, which have no children, act at once; entries with children open a popup
     * submenu anchored on the tapped cell.
     */
    private void onMenuClick(MessageItem.ChildrenMenuBean item, View view) {
        if (item.getChildrenMenu() == null) {
            handleMenuAction(item);
        } else {
            showPopupMenu(view, item);
        }
    }

    // 加载消息列表
    private void loadMessageList() {
        // Requests the next page from nextStartIndex on the io scheduler and delivers it on the
        // main thread, registering the subscription with addDisposable like the other requests.
        addDisposable(messageRepository.getMessageContents(messageItem.getType(),nextStartIndex)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ListModel<MessageContentBean>>() {
                    @Override
                    public void accept(ListModel<MessageContentBean> messageGroup) throws Exception {
                        // isEnd false means more pages exist, and the adapter is told so it can
                        // show its loading footer.
                        hasMore = !messageGroup.isEnd();
                        adapter.setHasMore(hasMore);
                        nextStartIndex = messageGroup.getNextStartIndex();

                        // The cast relies on getRecords returning an ArrayList; with refresh
                        // false, bindRecords appends the page to what is shown.
                        ArrayList<MessageContentBean> bodys = (ArrayList<MessageContentBean>) messageGroup.getRecords();
                        bindRecords(bodys, false);
                    }
                }, new ErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException e) {
                        super.onNetError(e);
                        // Setting hasMore back to true after a failure lets a later scroll retry,
                        // and because nextStartIndex was not advanced the same page is requested.
                        hasMore = true;
                    }

                    @Override
                    public void onServerError(ServerException e) {
                        ToastHelper.showToast(e.getMessage());
                        hasMore = true;
                    }
                }));
    }

    /**
     * Cancels the requests still running before starting a fresh load, and returns with nothing
     * loaded when no category was parsed.
     */
    private void refreshMessages() {
        disposeRequests();
        if (messageItem == null)
            return;
        // An empty home cache makes the chain first fetch the full category list and take the
        // server's copy of this type; with a cache, the category from the intent is used as it is.
        String cache = (String) PreferenceUtils.getPreference("PERSISTENT_DATA",
                PerManager.Key.MESSAGE_HOME.toString(), "");

        if(StringUtils.isEmpty(cache)) {
            addDisposable(messageRepository.getMessageItems()
                    .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Function<List<MessageItem>, Flowable<List<MessageBanner>>>() {
                        @Override
                        public Flowable<List<MessageBanner>> apply(List<MessageItem> messageItems) throws Exception {
                            // Matches by type and stops at the first match; when the list is empty
                            // or has no match, the category from the intent stays in place.
                            if(messageItems != null && messageItems.size() > 0){
                                for(MessageItem msg : messageItems){
                                    if(messageItem.getType().equals(msg.getType())){
                                        messageItem = msg;
                                        adapter.setMessageItem(messageItem);
                                        break;
                                    }
                                }
                            }
                            // Chaining the banner request keeps the order fixed: content is
                            // requested only after banners are known, so hasBanner is final before
                            // bindRecords reads it.
                            return messageRepository.getMessageBannersByType(messageItem.getType())
                                    .subscribeOn(io.reactivex.schedulers.Schedulers.io());
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Function<List<MessageBanner>, Flowable<ListModel<MessageContentBean>>>() {
                        @Override
                        public Flowable<ListModel<MessageContentBean>> apply(List<MessageBanner> banners) throws Exception {
                            // An empty or null banner list clears hasBanner, so a refresh that
                            // loses its banners also drops the 1001 placeholder.
                            if (banners != null && banners.size() > 0) {
                                adapter.setBanners(banners);
                                hasBanner = true;
                            } else {
                                hasBanner = false;
                            }
                            // A refresh always asks for the first page, start index 0.
                            return messageRepository.getMessageContents(messageItem.getType(), 0L)
                                    .subscribeOn(io.reactivex.schedulers.Schedulers.io());
                        }
                    })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ListModel<MessageContentBean>>() {
                        @Override
                        public void accept(ListModel<MessageContentBean> messageGroup) throws Exception {
                            hasMore = !messageGroup.isEnd();
                            adapter.setHasMore(hasMore);
                            nextStartIndex = messageGroup.getNextStartIndex();

                            ArrayList<MessageContentBean> bodys = (ArrayList<MessageContentBean>) messageGroup.getRecords();
                            // refresh true makes bindRecords clear and replace the whole list and
                            // stop the refresh spinner.
                            bindRecords(bodys, true);
                        }
                    }, new ErrorCallback() {
                        @Override
                        public void onNetError(ExceptionHandler.NetException e) {
                            super.onNetError(e);
                            // On failure only the spinner is stopped; the list already shown stays
                            // unchanged.
                            mSwipeRefreshLayout.finishRefresh();
                        }

                        @Override
                        public void onServerError(ServerException e) {
                            ToastHelper.showToast(e.getMessage());
                            mSwipeRefreshLayout.finishRefresh();
                        }
                    }));

        } else {
            // Same banner, then content chain as above, without reloading the category list first.
            addDisposable(messageRepository.getMessageBannersByType(messageItem.getType())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Function<List<MessageBanner>, Flowable<ListModel<MessageContentBean>>>() {
                        @Override
                        public Flowable<ListModel<MessageContentBean>> apply(List<MessageBanner> banners) throws Exception {
                            if (banners != null && banners.size() > 0) {
                                adapter.setBanners(banners);
                                hasBanner = true;
                            } else {
                                hasBanner = false;
                            }
                            return messageRepository.getMessageContents(messageItem.getType(), 0L)
                                    .subscribeOn(io.reactivex.schedulers.Schedulers.io());
                        }
                    })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ListModel<MessageContentBean>>() {
                        @Override
                        public void accept(ListModel<MessageContentBean> messageGroup) throws Exception {
                            hasMore = !messageGroup.isEnd();
                            adapter.setHasMore(hasMore);
                            nextStartIndex = messageGroup.getNextStartIndex();

                            ArrayList<MessageContentBean> bodys = (ArrayList<MessageContentBean>) messageGroup.getRecords();
                            bindRecords(bodys, true);
                        }
                    }, new ErrorCallback() {
                        @Override
                        public void onNetError(ExceptionHandler.NetException e) {
                            super.onNetError(e);
                            mSwipeRefreshLayout.finishRefresh();
                        }

                        @Override
                        public void onServerError(ServerException e) {
                            ToastHelper.showToast(e.getMessage());
                            mSwipeRefreshLayout.finishRefresh();
                        }
                    }));
        }
    }

    /**
     * Builds the bottom menu bar from the category's child menu and passes the category to the
     * adapter when it has guidance entries.
     */
    private void setupMenu() {
        if(messageItem.getGuidance()!= null && messageItem.getGuidance().size()>0 ){
            adapter.setMessageItem(messageItem);
        }
        // With no child menu the bar is hidden and nothing is inflated; initViews adds the extra
        // list padding only when at least one child menu exists.
        if (messageItem == null || messageItem.getChildrenMenu() == null) {
            llMenu.setVisibility(View.GONE);
            return;
        } else {
            llMenu.setVisibility(View.VISIBLE);
        }
        for (MessageItem.ChildrenMenuBean item : messageItem.getChildrenMenu()) {
            // Each cell is built inside its own try, so a failing entry is skipped and the other
            // cells are still added.
            try {
                LinearLayout textView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_message_list_menu_text, null);
                // Width 0 with weight 1 shares the bar equally and -1 is MATCH_PARENT height;
                // three entries each take a third of the width.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -1);
                params.weight=1f;
                textView.setLayoutParams(params);
                TextView name=textView.findViewById(R.id.tv_menu_text);
                ImageView img=textView.findViewById(R.id.iv_menu_image);
                name.setText(item.getName());
                // The arrow image stays only on entries that have children, the ones that open a
                // popup instead of acting at once.
                if(item.getChildrenMenu()==null){
                    img.setVisibility(View.GONE);
                }
                textView.setOnClickListener(v -> onMenuItemClick(item, v));
                llMenu.addView(textView);
                // An exposure report is sent once for each cell actually added.
                ReportUtils.reportExposure("messagedetail","type",messageItem.getType(),"action",item.getMenuid());
            } catch (RuntimeException e) {

            }
        }
    }

    /**
     * The order matters: messageItem must be parsed before initViews, which reads its name and
     * images. The isRegistered check keeps a repeated call from registering twice, and a runtime
     * exception anywhere here is printed and the rest of the setup skipped.
     */
    @Override
    protected void initData() {
        try {
            context = this;
            if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
                de.greenrobot.event.EventBus.getDefault().register(this);
            }
            messageRepository = new MessageApi();
            String mItem = getIntent().getStringExtra("Message3Fragment.MESSAGE_ITEM");
            messageItem = JsonUtils.getInstance().fromJson(mItem, MessageItem.class);
            // Only category type "50" calls UploadTask.preUpload; the null check covers a missing
            // or unparsable extra.
            if (messageItem != null && messageItem.getType().equals("50")) {
                UploadTask.preUpload(MessageListNewModeActivity.this, 1, 2);
            }
            initViews();
            setupAppBarListener();
            // Method references send both toolbar buttons to handlers that report and then
            // navigate.
            ivBack.setOnClickListener(this::onBackClick);
            ivMore.setOnClickListener(this::onMoreClick);
        } catch (RuntimeException ignore) {
            ignore.printStackTrace();
        }
    }

    //初始化
    private void initViews() {
        tvMessageName.setText(messageItem.getName());
        tvName.setText(messageItem.getName());
        ImageLoader.load(messageItem.getHeadItemImg(), ivHeader);
        ImageLoader.loadWithError(messageItem.getHeadItemIcon(), ivHeaderIcon, R.drawable.message_item_error);
        // The adapter receives the base class's items list, the same list bindRecords clears and
        // refills.
        adapter = new MessageListNewModeAdapter(this, items);
        adapter.setItemClickListener(this);
        layoutManager = new LinearLayoutManager(this);
        mRv.setLayoutManager(layoutManager);
        mRv.setAdapter(adapter);
        // When there is at least one child menu the list gets 50dp more bottom padding so its last
        // rows can scroll clear of the menu bar.
        if (!(messageItem == null || messageItem.getChildrenMenu() == null) && messageItem.getChildrenMenu().size() > 0) {
            mRv.setPadding(mRv.getPaddingLeft(), mRv.getPaddingTop(), mRv.getPaddingRight(), mRv.getPaddingBottom()+DensityUtils2.dpToPx(50));
        }

        setupMenu();
        ScreenUtils.setImmersiveStatusBar(this);
        // With an immersive status bar the content is drawn under it, so the toolbar, the app bar
        // row and the guide container each get the status bar height added to their top padding,
        // for example 0 becomes 24px with a 24px bar.
        int statusBarHeight = ScreenUtils.getStatusBarHeight(this);
        toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop() + statusBarHeight, toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        llAppBar.setPadding(llAppBar.getPaddingLeft(), llAppBar.getPaddingTop() + statusBarHeight, llAppBar.getPaddingRight(), llAppBar.getPaddingBottom());
        mRLNewGuide.setPadding(mRLNewGuide.getPaddingLeft(), mRLNewGuide.getPaddingTop() + statusBarHeight, mRLNewGuide.getPaddingRight(), mRLNewGuide.getPaddingBottom());

        guidanceView = new GuidanceView(this, PerManager.Key.IS_SHOW_MESSAGE_SETTING_GUIDANCE.toString());
        // The guide is shown while this preference is true, which is the default when it was never
        // set; GuidanceView is built with the same key.
        boolean isShowGuidance = (Boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.IS_SHOW_MESSAGE_SETTING_GUIDANCE.toString(), true);
        if(isShowGuidance){
            guidanceView.setText(R.string.message_top_and_setting);
            guidanceView.setArrowMargins(GuidanceView.Location.RIGHT, 0, 0, 4.0f, 0);
            guidanceView.setMargins(GuidanceView.Location.RIGHT, 0, 0, 17.0f, 0);
            // End gravity together with the right margins places the bubble and its arrow at the
            // right end of the guide container.
            mRLNewGuide.setGravity(Gravity.END);
            mRLNewGuide.addView(guidanceView);
        }
    }

    @Override
    protected void loadMore() {
        // Also reached straight from bindRecords when the first page is short, so each call sends
        // a load-more report.
        ReportUtils.reportLoadMore("messagedetail","type",messageItem.getType());
        loadMessageList();
    }

    @Override
    protected void refreshData() {
        // Called by the base on pull to refresh; the first load comes from initListeners instead.
        ReportUtils.reportRefresh("messagedetail","type",messageItem.getType(),"");
        refreshMessages();
    }

    // 绑定列表数据，refresh 为 true 时替换整个列表
    private void bindRecords(ArrayList<MessageContentBean> list, boolean refresh) {
        // A refresh stops the spinner and empties items before the new page and placeholders are
        // added.
        if (refresh) {
            mSwipeRefreshLayout.finishRefresh();
            items.clear();
            // 在列表头部插入占位条目：1002 空列表，1001 轮播图，1000 引导
            if (list != null && list.size() <= 0) {
                list.add(0, new MessageContentBean("1002"));
            }
            // Each placeholder goes in at index 0, so the final order is 1000, 1001, 1002, then
            // records; an empty page with banners and guidance ends as [1000, 1001, 1002].
            if (hasBanner) {
                list.add(0, new MessageContentBean("1001"));
            }
            if (messageItem.getGuidance() != null && messageItem.getGuidance().size() > 0) {
                list.add(0, new MessageContentBean("1000"));
            }
            // Because an empty non-null page always gets the 1002 entry, the empty view is reached
            // only when the page is null and no placeholder was inserted.
            if (list != null && list.size() > 0) {
                adapter.replaceItems(list);
                items.addAll(list);
                hideEmptyView3();
                // Posting defers the footer update to the view's message queue, after the
                // replacement has been handed to the adapter.
                mRv.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setLoadingFooter(canLoadMore());
                    }
                });
            } else {
                showEmptyView();
            }
            // The category's unread count becomes the sum of its guidance counts, for example 2
            // and 3 give 5, or 0 without guidance; onDestroy posts this value.
            if (messageItem.getGuidance() != null && messageItem.getGuidance().size() > 0) {
                int unreadCount = 0;
                for (MessageItem.GuidanceBean guidance : messageItem.getGuidance()) {
                    unreadCount += guidance.getUnreadCount();
                }
                messageItem.setUnreadCount(unreadCount);
            } else {
                messageItem.setUnreadCount(0);
            }
            // 首页不足一页时直接加载下一页
            if (hasMore && list != null && list.size() < 10) {
                // The size includes placeholders, so 7 records plus a banner row give 8, which is
                // under 10 and loads the next page at once; hasMore is cleared first and set again
                // by that page's response.
                hasMore = false;
                loadMore();
            }
        } else {
            // Appending needs no placeholders; both the adapter and items get the page so they
            // stay the same length.
            adapter.appendItems(list);
            items.addAll(list);
        }
    }

    // 展开头部
    private void expandToolbar() {
        // The state check makes the icon tinting and flag changes run only on a transition, not on
        // every offset callback.
        if (toolbarState != CollapsingToolbarLayoutState.EXPANDED) {// 展开
            toolbarState = CollapsingToolbarLayoutState.EXPANDED;
            tvName.setVisibility(View.INVISIBLE);
            toolbar_divider.setVisibility(View.GONE);
            ivBack.setImageDrawable(DrawableUtils.getTintedDrawable(context, R.drawable.ic_arrow_back, R.color.white));
            ivMore.setImageDrawable(DrawableUtils.getTintedDrawable(context, R.drawable.ic_more_vert, R.color.white));
            // 状态栏字体变白
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }

    private void collapseToolbar() {
        // Collapsed shows the title and gray icons; the divider appears only in dark mode.
        if (toolbarState != CollapsingToolbarLayoutState.COLLAPSED) { // 折叠
            tvName.setVisibility(View.VISIBLE);
            if (ViewUtils.isDarkMode()) {
                toolbar_divider.setVisibility(View.VISIBLE);
            } else {
                toolbar_divider.setVisibility(View.GONE);
            }
            toolbarState = CollapsingToolbarLayoutState.COLLAPSED;
            ivBack.setImageDrawable(DrawableUtils.getTintedDrawable(context, R.drawable.ic_arrow_back, com.zhihu.matisse.R.color.gray_5));
            ivMore.setImageDrawable(DrawableUtils.getTintedDrawable(context, R.drawable.ic_more_vert, com.zhihu.matisse.R.color.gray_5));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // In light mode the light status bar flag is added so the status bar icons turn
                // dark over the collapsed toolbar; in dark mode they stay light.
                if (ViewUtils.isDarkMode()) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                } else {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            }
        }
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_new_mode_message_list);
    }

    @Override
    protected void initListeners() {
        // Starts the first load once the views and adapter from initData exist.
        refreshMessages();
    }

    private void setupAppBarListener() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when fully expanded and negative while collapsing. Collapse
                // starts at half the scroll range minus 20dp: with a 600px range and 20dp equal to
                // 60px, it applies once the offset reaches -240.
                if (verticalOffset == 0) {
                    expandToolbar();
                }
                else if(Math.abs(verticalOffset) >= (appBarLayout.getTotalScrollRange() / 2 - DensityUtils2.dp2px(context, 20))){
                    collapseToolbar();
                }
                else {
                    // Between the two thresholds the title and divider are hidden, as when
                    // expanded, but the icons keep the tint they last had.
                    if (toolbarState != CollapsingToolbarLayoutState.INTERNEDIATE) {// 中间状态
                        tvName.setVisibility(View.INVISIBLE);
                        toolbar_divider.setVisibility(View.GONE);
                        toolbarState = CollapsingToolbarLayoutState.INTERNEDIATE;
                        // 状态栏字体变白
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        }
                    }
                }
            }
        });
    }

    /**
     * EventBus calls this method by name on the main thread; the event id picks the action and the
     * data is read as a string.
     */
    public void onEventMainThread(EventBusType<Integer> event) {
        switch (event.getId()) {
            case 86017: {// 更新消息分组并写回缓存
                // The payload is the JSON of a MessageItem; it replaces the current category and,
                // when a home cache exists, the cached entry with the same type, so a later
                // refresh takes the cached path with it.
                String content = String.valueOf(event.getData());
                messageItem = JsonUtils.getInstance().fromJson(content, MessageItem.class);
                try {
                    String cache = (String) PreferenceUtils.getPreference("PERSISTENT_DATA",
                            PerManager.Key.MESSAGE_HOME.toString(), "");
                    if (!StringUtils.isEmpty(cache)) {
                        // When no cached entry has this type the list is written back unchanged; a
                        // parse failure is printed and the cache left as it was.
                        List<MessageItem> messageList = (List<MessageItem>) JsonUtils.getInstance().fromJson(cache, new TypeToken<List<MessageItem>>() {
                        }.getType());
                        if (messageList != null && messageList.size() > 0) {
                            for (int i = 0; i < messageList.size(); i++) {
                                if (messageList.get(i).getType().equals(messageItem.getType())) {
                                    messageList.set(i, messageItem);
                                    break;
                                }
                            }
                        }
                        cache = JsonUtils.getInstance().toJson(messageList);
                        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.MESSAGE_HOME.toString(), cache);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // Events 131089, 131090 and 131091 set a loaded question to status "3", "5" and "1",
            // which applyStatus labels rejected, reported and answered; an empty id does nothing.
            case 131089: {
                String questionId = String.valueOf(event.getData());
                if (!StringUtils.isEmpty(questionId)) {
                    updateMessageStatus(questionId, "3");
                }
                break;
            }
            case 131090: {
                String questionId = String.valueOf(event.getData());
                if (!StringUtils.isEmpty(questionId)) {
                    updateMessageStatus(questionId, "5");
                }
                break;
            }
            case 131091: {
                String questionId = String.valueOf(event.getData());
                if (!StringUtils.isEmpty(questionId)) {
                    updateMessageStatus(questionId, "1");
                }
                break;
            }
            default:
                break;
        }

    }

    /**
     * These two toggle between the list and the empty view so only one of them is visible at a
     * time.
     */
    private void hideEmptyView3() {
        defaultEmptyView.setVisibility(View.GONE);
        mRv.setVisibility(View.VISIBLE);
    }

    private void showEmptyView() {
        defaultEmptyView.setVisibility(View.VISIBLE);
        mRv.setVisibility(View.GONE);
    }

    // 第八条点确认拒绝
    private void onRejectConfirmed(MessageContentBean data, MaterialDialog dialog, DialogAction which) {
        // A failing dismiss is swallowed so the reject request is still sent.
        try {
            dialog.dismiss();
        } catch (RuntimeException ignore) {
        }
        rejectQuestion(data);
    }

    // 更新对应问题的状态
    private void updateMessageStatus(String messageId, String status) {
        // Items are found by question id; when that question is not in the loaded list nothing
        // changes.
        MessageContentBean contentBean = adapter.findByQuestionId(messageId);
        if(contentBean != null){
            MessageContentBean bean = applyStatus(status, contentBean);
            adapter.updateItem(bean);
        }
    }

    // 按状态码设置状态和状态文字
    private MessageContentBean applyStatus(String status, MessageContentBean data) {
        // The bean is changed in place and returned. Codes "4" and "5" both become status "5", and
        // any code not listed here returns the bean unchanged.
        switch (status) {
            case "1":
                data.setStatus("1");
                data.setStatusText("已回答");
                return data;
            case "4":
            case "5":
                data.setStatus("5");
                data.setStatusText("已举报");
                return data;
            case "3":
                data.setStatus("3");
                data.setStatusText("已拒绝");
                return data;
            case "2":
                data.setStatus("2");
                data.setStatusText("已过期");
                return data;
        }
        return data;
    }

    @Override
    public void onItemClick(View clickedView, final MessageContentBean item, final int position) {
        // The clicked child view's id picks the action, so one row can hold several tappable
        // parts.
        switch (clickedView.getId()) {
            case R.id.tv_message_nine_reply:
                Intent intent = new Intent(this, ReplyGodTalkCommentActivity.class);
                intent.putExtra("Message3Fragment.MESSAGE_TYPE", JsonUtils.getInstance().toJson(item));
                startActivity(intent);
                break;
            case R.id.tv_eight_select_one:
                ReportUtils.reportEvent("ZJ_B11");
                try {
                    // The dialog is built only while the activity is not finishing, since showing
                    // a dialog on a finishing activity can fail; other runtime failures are
                    // swallowed.
                    if (!isFinishing()) {
                        new MaterialDialog.Builder(context)
                                .content("确认拒绝回答该问题吗？")
                                .contentColor(this.getResources().getColor(com.zhihu.matisse.R.color.gray_6))
                                .positiveText("拒绝")
                                .negativeText("取消")
                                .onPositive((dialog, which) -> onRejectConfirmed(item, dialog, which))
                                .onNegative((dialog, which) -> dismissDialog(dialog, which))
                                .show();
                    }
                } catch (RuntimeException ex) {
                }
                break;
            case R.id.tv_eight_select_two:
                ReportUtils.reportEvent("ZJ_B10");
                // The detail screen gets the question id and the item's rightid.
                Intent intentEight = new Intent(context, GodTalkDetailActivity.class);
                intentEight.putExtra("GodTalkDetailActivity.GOD_TALK_ID", item.getQuestionId());
                intentEight.putExtra("GodTalkDetailActivity.GOD_TALK_COMMENT", item.getRightid());
                startActivity(intentEight);
                break;
            case R.id.tv_message_fifteen_name:
            case R.id.ai_message_fifteen_head:
                Uri uri = Uri.parse(item.getUserAction());
                String userAction = item.getUserAction();
                String authorId = "";
                if (userAction.contains("?") && userAction.contains("authorid")) {
                    userAction = userAction.substring(0, userAction.indexOf("?"));
                    authorId = uri.getQueryParameter("authorid");
                }
                // Only the authorapp scheme launches a screen; other user actions are ignored.
                if ("authorapp".equals(uri.getScheme())) {
                    Intent intentUser = new Intent();
                    intentUser.setAction(userAction.replace("://", ".").replace("/", ".").replace("/", "."));
                    intentUser.putExtra("CAUTHOR_ID", authorId);
                    startActivity(intentUser);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Used for the negative button; dismiss failures are swallowed.
     */
    private static void dismissDialog(MaterialDialog dialog, DialogAction which) {
        try {
            dialog.dismiss();
        } catch (RuntimeException ignore) {
        }
    }

    @Override
    public void onItemAction(View clickedView, final MessageContentBean item, final int position) {
        String content = item.getAction();

        // Rows with an empty action are ignored.
        if (StringUtils.isEmpty(content)) return;
        Uri uri = Uri.parse(content);

        if(content.contains("geniusTalk/qadetail")){
            ReportUtils.reportEvent("ZJ_B12");
        }
        if ("map".equals(uri.getScheme())) {
            // The envelope check comes first, so an action containing both "hongbao" and
            // "geniusTalk" opens the envelope screen; other map actions do nothing.
            if (content.contains("hongbao")) {//点击红包消息列表进行跳转
                Intent intentEnvelope = new Intent();
                intentEnvelope.setAction(content.replace(uri.getScheme() + "://", "").replace("/", "."));
                intentEnvelope.putExtra("Message3Fragment.MESSAGE_TYPE", JsonUtils.getInstance().toJson(item));
                intentEnvelope.putExtra("position", position - 1);
                // The item's date is appended to the stats URL, and an empty data id is sent as
                // "01".
                intentEnvelope.putExtra("url", HttpTool.Url.HBSTAT.toString() + "?dateId=" + item.getDate());
                intentEnvelope.putExtra("ENVELOPE_TYPE_NAME", item.getDataName());
                intentEnvelope.putExtra("ENVELOPE_ID", StringUtils.isEmpty(item.getDataId()) ? "01" : item.getDataId());
                intentEnvelope.putExtra("ENVELOPE_RULE_TYPE", item.getRuleType());
                this.startActivity(intentEnvelope);
            } else if(content.contains("geniusTalk") || content.contains("authorLiveMsg")){
                Intent intentGodTalk = new Intent();
                intentGodTalk.setAction(content.replace(uri.getScheme() + "://", "").replace("/", "."));
                intentGodTalk.putExtra("Message3Fragment.MESSAGE_TYPE", JsonUtils.getInstance().toJson(item));
                intentGodTalk.putExtra("position", position - 1);
                // The question id is sent when present, otherwise the data id.
                intentGodTalk.putExtra("GodTalkDetailActivity.GOD_TALK_ID", !StringUtils.isEmpty(item.getQuestionId()) ? item.getQuestionId() : item.getDataId());
                intentGodTalk.putExtra("GodTalkDetailActivity.GOD_TALK_TOP_COMMENT_ID", item.getCommentId());
                startActivity(intentGodTalk);
            }

        } else if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            Intent intent = new Intent();
            intent.setClass(context, BaseWebViewActivity.class);
            intent.putExtra("url", uri.toString());
            startActivity(intent);
        } else {
            // Any other scheme goes to a new ActionPopup, which replaces the reference that
            // onDestroy releases.
            actionHandler = new ActionPopup(this);
            actionHandler.setUrl(item.getAction());
            actionHandler.show();
        }
    }



    private void showPopupMenu(View anchorView, MessageItem.ChildrenMenuBean item) {
        try {
            int offsetX;
            int offsetY;

            //设置contentView
            View contentView = buildSubMenuView(item);
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            // Measuring with UNSPECIFIED gives the content's natural size before it is shown,
            // which the offsets below need.
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

            // Centres the popup horizontally on the anchor. For example, content 80px wide on a
            // 120px anchor gives an offset of 20, and 160px wide gives -20.
            offsetX = (anchorView.getWidth() - popupWindow.getContentView().getMeasuredWidth()) / 2;
            // Moving up by the content height plus the anchor height puts the popup above the
            // anchor: a 50px anchor with 120px content gives -170.
            offsetY = -(popupWindow.getContentView().getMeasuredHeight() + anchorView.getHeight());

            // A runtime failure while building or showing the popup is swallowed, and no menu
            // appears.
            PopupWindowCompat.showAsDropDown(popupWindow, anchorView, offsetX, offsetY, Gravity.START);
        } catch (RuntimeException e) {
        }
    }

    private void handleSubMenuClick(MessageItem.ChildrenMenuBean item, View view) {
        try {
            // The popup is dismissed only after a map or http/https action starts a screen; any
            // other scheme leaves it open.
            Uri uri = Uri.parse(item.getAction());
            ReportUtils.reportClick("messagedetail","type",messageItem.getType(),"action",item.getMenuid());
            if ("map".equals(uri.getScheme())) {
                Intent intent = new Intent();
                intent.setAction(item.getAction().replace(uri.getScheme() + "://", "").replace("/", "."));
                // Map submenu actions always ask for ConsultSendFragment, whatever the entry.
                intent.putExtra("FragmentActivity.FRAGMENT_NAME", ConsultSendFragment.class.getName());
                intent.putExtra("url", HttpTool.Url.HBSTAT.toString() + "?dateId=");
                startActivity(intent);
                if (popupWindow != null)
                    popupWindow.dismiss();
            } else if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                Intent intent = new Intent(context, BaseWebViewActivity.class);
                intent.putExtra("url", uri.toString());
                startActivity(intent);
                if (popupWindow != null)
                    popupWindow.dismiss();
            }
        } catch (RuntimeException e) {
        }
    }

    private View buildSubMenuView(MessageItem.ChildrenMenuBean item) {
        View view;
        // One 40dp-high TextView with wrap width is added per child entry, each reporting an
        // exposure and routing taps to handleSubMenuClick.
        view = LayoutInflater.from(this).inflate(R.layout.layout_message_menu, null);
        LinearLayout popMenuRootView = view.findViewById(R.id.ll_message_menu);
        for (MessageItem.ChildrenMenuBean itemBean : item.getChildrenMenu()) {
            try {
                TextView textView = new TextView(context);
                textView.setLayoutParams(new LinearLayout.LayoutParams(-2, DensityUtils2.dp2px(context, 40)));
                textView.setGravity(Gravity.CENTER);
                textView.setClickable(true);
                textView.setText(itemBean.getName());
                textView.setOnClickListener(v -> handleSubMenuClick(itemBean, v));
                popMenuRootView.addView(textView);
                ReportUtils.reportExposure("messagedetail","type",messageItem.getType(),"action",itemBean.getMenuid());
            } catch (RuntimeException e) {

            }
        }
        return view;
    }

    // 拒绝回答问题
    private void rejectQuestion(MessageContentBean data) {
        // Each callback below hides the loading state again, on success or either kind of error.
        showLoading(false);
        addDisposable(RetrofitClient.getInstance()
                .getGodTalkApi()
                .refuseQuestion(data.getQuestionId())
                .map(new Function<HttpResponse, ApiResult>() {
                    @Override
                    public ApiResult apply(HttpResponse httpResponse) throws Exception {
                        // Code 2000 is success; every other code becomes a ServerException so
                        // onServerError shows its message.
                        if(httpResponse.getCode() == 2000){
                            return new ApiResult(2000, httpResponse.getInfo());
                        }else {
                            throw new ServerException(httpResponse.getCode(), httpResponse.getInfo());
                        }
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult httpResponse) throws Exception {
                        hideLoading();
                        // After the server accepts, the local row is marked "3" so it shows as
                        // rejected without a reload.
                        updateMessageStatus(data.getQuestionId(), "3");
                        ToastHelper.showToast(httpResponse.getMessage());
                    }
                }, new ErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException e) {
                        super.onNetError(e);
                        hideLoading();
                    }

                    @Override
                    public void onServerError(ServerException e) {
                        hideLoading();
                        ToastHelper.showToast(e.getMessage());
                    }
                }));

    }

    private void onMoreClick(View v) {
        if(guidanceView != null)
            guidanceView.dismiss();
        // Opens the settings screen with the current category as JSON and dismisses the guide
        // first.
        ReportUtils.reportAction("messagedetail","type",messageItem.getType(),"more");
        Intent intent = new Intent(context, MessageSettingActivity.class);
        intent.putExtra("Message3Fragment.MESSAGE_ITEM", JsonUtils.getInstance().toJson(messageItem));
        startActivity(intent);
    }

    private void onMenuItemClick(MessageItem.ChildrenMenuBean item, View view) {
        onMenuClick(item,view);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a successful result for request code 3555 is handled: type 2 sends a video path,
        // preferring the compressed one, and type 1 sends an image after it passes the size
        // checks.
        if (resultCode == Activity.RESULT_OK && requestCode == 3555) {
            Intent intent = new Intent(context, AddIntermediatePagesActivity.class);
            pickedPaths = Matisse.obtainPathResult(data);
            if (Matisse.obtainType(data) == 2) {
                intent.putExtra("VIDEO_URL", !StringUtils.isEmpty(Matisse.obtainCompressPath(data)) ? Matisse.obtainCompressPath(data) : pickedPaths.get(0));
                intent.putExtra("VIDEO_DURATION", Matisse.obtainDuration(data));
                startActivity(intent);
            } else if (Matisse.obtainType(data) == 1) {
                try {
                    String imagePath = pickedPaths.get(0);
                    if(StringUtils.isEmpty(imagePath))
                        return;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inJustDecodeBounds reads only the width and height, without allocating the
                    // bitmap.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imagePath, options);
                    int imgHeight = options.outHeight;
                    int imgWidth = options.outWidth;
                    Logger.debug("MessageListNewModeActivity", "image width: " + imgWidth + ", height: " + imgHeight);

                    // Either side over 15000 pixels is rejected.
                    if (imgHeight > 15000 || imgWidth > 15000) {
                        ToastHelper.showResToastOnView(R.string.image_too_long, viewNeedOffset);
                        return;
                    }
                    double ratio = 1.0;
                    double l = ratio * imgWidth / imgHeight;
                    // A side more than 25 times the other is rejected: 500 by 13000 gives 26 and
                    // fails, 500 by 12000 gives 24 and passes.
                    if ( l > 25 ||  ratio * imgHeight / imgWidth > 25) {
                        ToastHelper.showResToastOnView(R.string.image_too_long, viewNeedOffset);
                        return;
                    }

                    Long filesize = FileUtils.getFileSize(new File(imagePath));
                    Logger.debug("MessageListNewModeActivity", "image size: "+filesize);
                    // The limit is 5 * 1024 * 1024 = 5,242,880 bytes; larger files show a toast
                    // instead of opening the next screen.
                    if (filesize > 5 * 1024 * 1024) {
                        ToastHelper.showResToastOnView(R.string.image_too_large, viewNeedOffset);
                        return;
                    }
                    intent.putExtra("IMAGE_URL", pickedPaths.get(0));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The base still receives every result, handled here or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(guidanceView != null){
            guidanceView.dismiss();
        }
        // The return report is sent after the base back handling, and it reads messageItem.
        ReportUtils.reportAction("messagedetail","type",messageItem.getType(),"return");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The adapter's category is used when it carries guidance, since refreshMessages may
            // have handed it a newer copy with a different unread count.
            if (adapter.getMessageItem() !=null && adapter.getMessageItem().getGuidance() != null && adapter.getMessageItem().getGuidance().size() >0 ) {
                messageItem = adapter.getMessageItem();
            }
            Map<String, Integer> data = new HashMap<>();
            // parseInt needs a numeric type; event 81922 carries the type and the unread count
            // that bindRecords computed.
            data.put("type", Integer.parseInt(messageItem.getType()));
            data.put("unreadCount", messageItem.getUnreadCount());
            de.greenrobot.event.EventBus.getDefault().post(new EventBusType<>(81922, data));
            llMenu.removeAllViews();
            // A NullPointerException anywhere here is printed, and the steps after it,
            // unregistering included, are skipped.
            if (de.greenrobot.event.EventBus.getDefault().isRegistered(this))
                de.greenrobot.event.EventBus.getDefault().unregister(this);
            if (actionHandler != null)
                actionHandler.release();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Plays the slide-out exit animation when the screen goes to the background.
        overridePendingTransition(0, R.anim.activity_right_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.activity_left_in, 0);
        if(messageItem != null) {
            ReportUtils.reportExposure("messagedetail","type",messageItem.getType(),"type",messageItem.getType());
            // Single-digit types get a leading zero: "5" gives "ZJ_P_05", while "50" gives
            // "ZJ_P_50".
            ReportUtils.reportEvent("ZJ_P_" + (Integer.parseInt(messageItem.getType()) >= 10 ? messageItem.getType() : "0" + messageItem.getType()));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // ToolBar状态记录
    private enum CollapsingToolbarLayoutState {
        EXPANDED,   // 展开
        COLLAPSED,  // 折叠
        INTERNEDIATE    // 中间状态
    }
}
