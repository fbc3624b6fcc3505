/*
 * Shows the author's own posts in a pull-to-refresh, load-more list, with a button to publish a
 * new post and the author's avatar at the top. A presenter set up in setupRecyclerView does all
 * loading and deleting, and it reports back through showTalks, appendTalks, updateLoadState,
 * onLoadComplete, showStopPage and showError. Those methods push data into the adapter and switch
 * the footer, the empty view and the refresh spinner. The adapter sends taps back through
 * onTalkClicked and onTalkAction, and its item count through onCountChanged. EventBus events keep
 * single posts in step with changes made on other screens, which is why registering in onCreate is
 * paired with unregistering in onDestroy.
 */
package com.app.activity.me.authortalk;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.mvp.contract.authortalk.AuthorTalkListPresenter;
import com.app.mvp.contract.authortalk.AuthorTalkListView;
import com.app.adapters.authortalk.AuthorTalkListAdapter;
import com.app.application.App;
import com.app.base.RxBaseActivity;
import com.app.beans.authortalk.AuthorTalk;
import com.app.beans.authortalk.AuthorTalkConfig;
import com.app.beans.event.EventBusType;
import com.app.beans.me.AuthorInfo;
import com.app.commponent.HttpTool;
import com.app.commponent.PerManager;
import com.app.network.ApiCallbacks;
import com.app.network.HttpRequester;
import com.app.report.ReportUtils;
import com.app.utils.DateUtils;
import com.app.utils.DensityUtils;
import com.app.utils.GsonUtils;
import com.app.utils.ImageLoader;
import com.app.utils.SpUtils;
import com.app.view.AvatarImage;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.app.view.recyclerview.DefaultEmptyView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import me.iwf.photopicker.PhotoPreview;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 作者说列表页
 */

public class AuthorTalkListActivity extends RxBaseActivity<AuthorTalkListPresenter>
        implements AuthorTalkListView, AuthorTalkListAdapter.OnTalkActionListener, AuthorTalkListAdapter.OnCountChangedListener {

    @BindView(R.id.toolbar)
    CustomToolBar toolbar;

    @BindView(R.id.authortalk_stop_page)
    DefaultEmptyView authorTalkStopLL;

    @BindView(R.id.recyclerview)
    UltimateRecyclerView recyclerView;

    /**
     * Looked up inside the recycler view only after setEmptyView has inflated its wrapper layout,
     * so it cannot be bound with the other fields.
     */
    DefaultEmptyView emptyView;

    /**
     * Footer row with three children (bottomProgressBar, bottomLoading, ll_bottom_progress); which
     * of them is visible shows the load-more state.
     */
    RelativeLayout bottomProgressView;

    LinearLayoutManager layoutManager;

    @BindView(R.id.new_authortalk_button)
    LinearLayout newAuthorTalkLL;

    private AuthorTalkListAdapter adapter;

    /**
     * Set to true in enableLoadMore and never cleared in this class; updateLoadState checks it
     * before re-arming load-more.
     */
    private boolean loadMoreEnabled;

    @BindView(R.id.avatarImage)
    AvatarImage avatarImage;

    /**
     * Kept so the asynchronous avatar callback can tell whether the activity is gone, because
     * onDestroy sets it to null.
     */
    private Context context;

    @BindView(R.id.year_hint_tv)
    TextView yearHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authortalklist);
        ButterKnife.bind(this);
        context = this;
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setTitle(R.string.my_dashboard);
        toolbar.setBackButtonOnClickListener(view -> onBackClicked(view));
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Drawable bg = getResources().getDrawable(R.drawable.add_bg_light);
        // Bounds are 10dp narrower and 20dp taller than the drawable's own size; e.g. a 100x40 px
        // drawable at density 2 gets 80x80 px bounds.
        bg.setBounds(0, 0, bg.getMinimumWidth() - DensityUtils.dp2px(context, 10.0F), bg.getMinimumHeight() + DensityUtils.dp2px(context, 20.0F));
        newAuthorTalkLL.setBackground(bg);

        // This also creates the presenter and starts the first load, so it must run after
        // ButterKnife.bind has filled the view fields.
        setupRecyclerView();
    }


    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * The order matters: the empty view can only be found after setEmptyView, the footer is added
     * before any data arrives, and the presenter must exist before loadTalks is called.
     */
    private void setupRecyclerView() {
        adapter = new AuthorTalkListAdapter(this);
        adapter.setCountListener((AuthorTalkListAdapter.OnCountChangedListener) this);
        adapter.setActionListener((AuthorTalkListAdapter.OnTalkActionListener) this);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setEmptyView(R.layout.view_empty_view_wrapper);
        emptyView = (DefaultEmptyView) recyclerView.findViewById(R.id.empty_page);
        emptyView.setMsg(getResources().getString(R.string.authortalk_empty_msg));
        emptyView.setErrorButtonText(getResources().getString(R.string.new_authortalk));
        emptyView.setErrorClickListener(view -> onEmptyButtonClicked(view));
        recyclerView.setAdapter(adapter);

        bottomProgressView = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.view_custom_bottom_progressbar, null);
        // Starting state of the footer is just the spinner; onLoadComplete and updateLoadState
        // switch it later.
        bottomProgressView.findViewById(R.id.bottomProgressBar).setVisibility(View.VISIBLE);
        bottomProgressView.findViewById(R.id.bottomLoading).setVisibility(View.GONE);
        bottomProgressView.findViewById(R.id.ll_bottom_progress).setVisibility(View.INVISIBLE);
        adapter.addFooterView(bottomProgressView);

        enableLoadMore();
        setupRefresh();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            // 顶部显示第一个可见条目的年份
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Child 0 is the topmost visible row; if the list is scrolled to position 0 or no
                // position is found (-1), the year hint is hidden.
                int firstChildPosition = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0));
                if (firstChildPosition > 0) {
                    yearHint.setVisibility(View.VISIBLE);
                    // The row's adapter position is passed to getTalk as it stands; e.g. a top row
                    // at position 5 shows the year of the talk at index 5 followed by 年.
                    AuthorTalk authorTalk = ((AuthorTalkListAdapter) recyclerView.getAdapter()).getTalk(firstChildPosition);
                    yearHint.setText(DateUtils.formatYear(authorTalk.getCreateTime()) + "年");
                } else {
                    yearHint.setVisibility(View.GONE);
                }
            }
        });
        setPresenter(new AuthorTalkListPresenterImpl(this));
        // The empty view is hidden and the spinner turned on so the first load shows progress and
        // not the empty message.
        recyclerView.hideEmptyView();
        recyclerView.setRefreshing(true);
        presenter.loadTalks();
    }

    private void onEmptyButtonClicked(View view) {
        newAuthorTalk();
    }


    protected void enableLoadMore() {
        loadMoreEnabled = true;
        recyclerView.setOnLoadMoreListener((itemsCount, maxLastVisiblePosition) -> onLoadMore(itemsCount, maxLastVisiblePosition));
    }

    private void onLoadMore(int itemsCount, int maxLastVisiblePosition) {
        presenter.loadMoreTalks();
    }

    /**
     * Called when the list has no more pages: load-more is turned off and the footer shows only
     * ll_bottom_progress, with both spinners hidden.
     */
    @Override
    public void onLoadComplete() {
        recyclerView.disableLoadmore();
        adapter.notifyDataSetChanged();
        adapter.addFooterView(bottomProgressView);
        bottomProgressView.findViewById(R.id.bottomProgressBar).setVisibility(View.INVISIBLE);
        bottomProgressView.findViewById(R.id.bottomLoading).setVisibility(View.INVISIBLE);
        bottomProgressView.findViewById(R.id.ll_bottom_progress).setVisibility(View.VISIBLE);
    }

    private void onRefresh() {
        presenter.refreshTalks();
    }

    protected void setupRefresh() {
        recyclerView.setDefaultOnRefreshListener(() -> onRefresh());
    }

    /**
     * Only successful loads change the footer and the empty view; the refresh spinner is stopped
     * in every case.
     */
    @Override
    public void updateLoadState(boolean isSuccess, boolean refresh) {
        if (isSuccess) {
            // After a successful non-refresh load, the footer goes back to its spinner, load-more
            // is re-armed and the next page is requested straight away.
            if (!refresh && loadMoreEnabled) {
                bottomProgressView.findViewById(R.id.bottomProgressBar).setVisibility(View.VISIBLE);
                bottomProgressView.findViewById(R.id.bottomLoading).setVisibility(View.GONE);
                bottomProgressView.findViewById(R.id.ll_bottom_progress).setVisibility(View.INVISIBLE);
                recyclerView.reenableLoadmore(bottomProgressView);
                presenter.loadMoreTalks();
            }
            // The footer counts in getItemCount, so it is subtracted; e.g. a footer and no talks
            // gives 1 - 1 = 0 and shows the empty view.
            if (adapter.getItemCount() - (adapter.getFooterView() != null ? 1 : 0) <= 0) {
                recyclerView.showEmptyView();
            } else {
                recyclerView.hideEmptyView();
            }
        }
        recyclerView.setRefreshing(false);
    }

    @Override
    protected void onResume() {
        // The avatar is reloaded on each resume so a change made on another screen shows when the
        // user comes back.
        super.onResume();
        loadAvatar();
    }

    /**
     * Every handled case except the first expects the event data to be a talk id as a decimal
     * String and parses it to a long. One case reloads the whole list, one removes a talk, and
     * four change the cached talk's comment or like count by one and hand it to addTalk so the
     * adapter redraws it. Event ids not listed are ignored.
     */
    public void onEventMainThread(EventBusType<Object> event) {
        switch (event.getId()) {
            case 131073:
                presenter.refreshTalks();
                break;
            case 131074:
                removeTalk(Long.valueOf((String) event.getData()));
                break;
            case 131075:
                AuthorTalk commentsDeletTalk = adapter.findTalk(Long.valueOf((String) event.getData()));
                if (commentsDeletTalk != null) {
                    commentsDeletTalk.setCommentCount(commentsDeletTalk.getCommentCount() - 1);
                }
                addTalk(commentsDeletTalk);
                break;
            case 131078:
                AuthorTalk commentsAddTalk = adapter.findTalk(Long.valueOf((String) event.getData()));
                if (commentsAddTalk != null) {
                    commentsAddTalk.setCommentCount(commentsAddTalk.getCommentCount() + 1);
                }
                addTalk(commentsAddTalk);
                break;
            case 131077:
                AuthorTalk commentsLiketalk = adapter.findTalk(Long.valueOf((String) event.getData()));
                if (commentsLiketalk != null) {
                    commentsLiketalk.setLikeCount(commentsLiketalk.getLikeCount() + 1);
                }
                addTalk(commentsLiketalk);
                break;
            case 131076:
                AuthorTalk commentDeleteTalk = adapter.findTalk(Long.valueOf((String) event.getData()));
                if (commentDeleteTalk != null) {
                    commentDeleteTalk.setLikeCount(commentDeleteTalk.getLikeCount() - 1);
                }
                addTalk(commentDeleteTalk);
                break;
        }
    }

    /**
     * A cached copy of the author's profile is used first, so the network is only called when no
     * usable cached copy exists.
     */
    private void loadAvatar() {
        AuthorInfo info = new AuthorInfo();
        try {
            // If parsing throws or Gson returns null, the author info is fetched from the
            // network instead.
            info = GsonUtils.getGson().fromJson(SpUtils.getString(App.getInstance().getApplicationContext(), PerManager.Key.ME_INFO.toString(), ""), AuthorInfo.class);
        } catch (Exception e) {
            info = null;
        }
        if (info != null) {
            ImageLoader.load(this, info.getAvatar(), avatarImage, R.mipmap.default_avatar);
        } else {
            fetchAuthorInfo();
        }
    }

    /**
     * Replaces the whole list with the given talks rather than adding to it.
     */
    @Override
    public void showTalks(List<AuthorTalk> talks) {
        recyclerView.setRefreshing(false);
        adapter.setTalks(talks);
    }

    /**
     * Delegates to the adapter's updateTalk, which redraws an existing entry.
     */
    @Override
    public void addTalk(AuthorTalk authorTalk) {
        adapter.updateTalk(authorTalk);
    }

    @Override
    public void appendTalks(List<AuthorTalk> talks) {
        adapter.appendTalks(talks);
    }

    @Override
    public void showError(String errorMsg) {
        ToastHelper.showToast(errorMsg);
        recyclerView.setRefreshing(false);
    }

    /**
     * The adapter entry is removed first, and the presenter is then told which id was removed.
     */
    @Override
    public void removeTalk(long talkId) {
        adapter.removeTalk(talkId);
        presenter.onTalkRemoved(talkId);
    }

    /**
     * Swaps the list for the stop page and hides the publish button, so the user cannot start a
     * new post from here.
     */
    @Override
    public void showStopPage() {
        if (authorTalkStopLL != null) {
            authorTalkStopLL.setVisibility(View.VISIBLE);
        }
        recyclerView.setRefreshing(false);
        recyclerView.setVisibility(View.INVISIBLE);
        newAuthorTalkLL.setVisibility(View.GONE);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        recyclerView.setRefreshing(refreshing);
    }

    /**
     * Runs both from this button and from the empty view's button. The presenter's answer arrives
     * in handleTalkConfig.
     */
    @OnClick(R.id.new_authortalk_button)
    void newAuthorTalk() {
        ReportUtils.reportEvent("ZJ_E32");
        presenter.checkCanCreateTalk();
    }

    @Override
    public void handleTalkConfig(AuthorTalkConfig config) {
        // When posting is not allowed, only the config's tip text is shown and no screen is
        // opened.
        if (!config.getCanCreateLiveMsg()) {
            ToastHelper.showToast(config.getCannotCreateTips());
        } else {
            Intent intent = new Intent(this, AuthorTalkPublishActivity.class);
            // The three config values are passed as extras, so the publish screen must read the
            // same keys.
            intent.putExtra("actIsOpen", config.getActIsOpen());
            intent.putExtra("picIsOpen", config.getPicIsOpen());
            intent.putExtra("allowDayMsgNum", config.getAllowDayMsgNum());
            startActivity(intent);
        }
    }


    // 处理关于作者说item点击事件
    @Override
    public void onTalkClicked(View v, AuthorTalk authorTalk) {
       // The talk travels as a JSON string under this extra key, so the detail screen has to parse
       // the same key back into an AuthorTalk.
       Intent intent = new Intent(this, AuthorTalkDetailActivity.class);
       intent.putExtra("AuthorTalkDetailActivity.AUTHOR_TALK", GsonUtils.getGson().toJson(authorTalk));
       startActivity(intent);
    }

    @Override
    public void onTalkAction(View v, AuthorTalk authorTalk) {
        // The three image views map to indexes 0, 1 and 2 (the third uses its wrapper's id);
        // "more" opens the delete menu.
        switch (v.getId()) {
            case R.id.image_first:
                // 查看第一张图片
                openImagePreview(authorTalk, 0);
                break;
            case R.id.image_second:
                openImagePreview(authorTalk, 1);
                break;
            case R.id.image_third_wrapper:
                openImagePreview(authorTalk, 2);
                break;
            case R.id.more:
                new MaterialDialog.Builder(this)
                        .items(R.array.delete_or_not)
                        .itemsCallback((materialDialog, view, i, charSequence) -> onDeleteChoice(authorTalk, materialDialog, view, i, charSequence))
                        .show();
                break;
        }
    }

    /**
     * Item 0 of delete_or_not opens a second dialog to confirm the delete; item 1 only closes the
     * menu.
     */
    private void onDeleteChoice(AuthorTalk authorTalk, MaterialDialog dialog, View view, int i, CharSequence charSequence) {
        switch (i) {
            case 0:
                dialog.dismiss();
                new MaterialDialog.Builder(this)
                        .content("确认删除该条作家动态")
                        .contentColor(getResources().getColor(com.zhihu.matisse.R.color.global_main_text_black))
                        .positiveText("删除")
                        .negativeText("取消")
                        .onPositive((materialDialog, dialogAction) -> confirmDelete(authorTalk, materialDialog, dialogAction))
                        .onNegative((materialDialog, dialogAction) -> dismissDialog(materialDialog, dialogAction))
                        .show();
                break;
            case 1:
                dialog.dismiss();
                break;
        }
    }

    /**
     * This class does not remove the talk from the list here; it only asks the presenter to delete
     * it by id.
     */
    private void confirmDelete(AuthorTalk authorTalk, MaterialDialog dialog, DialogAction dialogAction) {
        dialog.dismiss();
        presenter.deleteTalk(authorTalk.getId());
    }

    private static void dismissDialog(MaterialDialog dialog, DialogAction dialogAction) {
        dialog.dismiss();
    }

    /**
     * 打开图片预览
     */
    public void openImagePreview(AuthorTalk authorTalk, int index) {
        if (authorTalk != null && authorTalk.getContentBlock() != null && authorTalk.getContentBlock().getImgs() != null) {
            int size = authorTalk.getContentBlock().getImgs().size();
            if (size > 0 && index > -1 && index < Math.min(size, 3)) {
                // The preview gets its own ArrayList built from the talk's image list.
                ArrayList photos = new ArrayList<>(authorTalk.getContentBlock().getImgs());
                PhotoPreview.builder()
                        .setPhotos(photos)
                        .setCurrentItem(index)
                        .setShowDeleteButton(false)
                        .start(this);
            }
        }
    }


    /**
     * Requests the author's info with no parameters; only a successful reply changes the avatar,
     * and a failure is silently ignored.
     */
    private void fetchAuthorInfo() {
        HttpRequester httpClient = new HttpRequester(context);
        HashMap<String, String> params = new HashMap<>();
        httpClient.request(HttpTool.Url.GET_AUTHOR_INFO.toString(), params, new ApiCallbacks.HttpCallback<AuthorInfo>() {
            @Override
            public void onSuccess(AuthorInfo response) {
                // A null context means onDestroy has already run, so no image is loaded into a
                // destroyed screen.
                if (response != null && context != null) {
                    ImageLoader.load(context, response.getAvatar(), avatarImage, R.mipmap.default_avatar);
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    @Override
    public void onCountChanged(int count) {
        // When the list is empty the empty view shows its own new-post button, so this button is
        // hidden to avoid showing two of them.
        if (count == 0) {
            newAuthorTalkLL.setVisibility(View.GONE);
        } else {
            newAuthorTalkLL.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering events to a destroyed activity, and
        // clearing context makes a pending avatar callback do nothing.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        context = null;
    }
}
