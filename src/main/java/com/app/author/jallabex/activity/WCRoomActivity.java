/*
 * Runs one writing-competition room screen: a grid of member slots, a chat message list, a start
 * or ready button, and an off-screen invite card that is saved as an image for sharing. onCreate
 * parses the room id from the intent, binds the views and the presenter, and asks the presenter
 * for users, messages and the author. Results come back through the view callbacks showRoomUsers,
 * showRoomMessages, showAuthor, showTags and resetInput. showRoomUsers replaces mRoomInfo, which
 * then drives the start button, the share card and the adapter's edit mode. The shared
 * RoomStatusManager.roomStatus decides on resume and on back whether to leave and whether the
 * float window shows, and once the room leaves status 1 a one-shot 10 second countdown finishes
 * the activity.
 */
package com.app.author.jallabex.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.app.activity.base.MenuActivity;
import com.app.activity.me.homepage.UserHomePageActivity;
import com.app.application.App;
import com.app.author.floatwindow.FloatWindowManager;
import com.app.author.writecompetition.adapter.roomdetail.WCRoomDetailRecyclerAdapter;
import com.app.base.RxBaseActivity;
import com.app.beans.event.EventBusType;
import com.app.beans.me.AuthorInfo;
import com.app.beans.me.UserInfo;
import com.app.beans.web.WebViewMenuBean;
import com.app.beans.writecompetition.WCRoomConfigBean;
import com.app.beans.writecompetition.WCRoomMessageListBean;
import com.app.beans.writecompetition.WCRoomStatusBean;
import com.app.beans.writecompetition.WCRoomUserListBean;
import com.app.commponent.PerManager;
import com.app.report.EventTracker;
import com.app.utils.GsonUtil;
import com.app.utils.ImageLoadUtils;
import com.app.utils.NetworkUtils2;
import com.app.utils.ShapeUtils;
import com.app.utils.ShareUtil;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.app.utils.DensityUtils;
import com.app.view.customview.view.RefreshAndLoadMoreView;
import com.app.view.customview.viewgroup.GridFlowLayout;
import com.app.view.recyclerview.DefaultEmptyViewCenter;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import app.calendar.DialogUtil;
import app.jallabex.contract.WCRoomPresenter;
import app.jallabex.contract.WCRoomView;
import app.author.competition.room.CompetitionDialogs;
import app.author.competition.room.RoomStatusManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 写作大赛房间
 */

public class WCRoomActivity extends RxBaseActivity<WCRoomPresenter> implements WCRoomView {


    @BindView(R.id.toolbar)
    CustomToolBar mToolBar;

    @BindView(R.id.ralmv_room)
    RefreshAndLoadMoreView mRALMVRoom;

    @BindView(R.id.tv_start_game)
    TextView mTvStartGame;

    @BindView(R.id.gfl_room)
    GridFlowLayout mGridFlowLayout;
    @BindView(R.id.iv_close_open)
    ImageView mIvCloseOpen;
    /**
     * Parsed from the ROOM_ID string extra in onCreate and used as the key for every presenter
     * request, the toolbar title and the share card number; it stays 0 only when the intent itself
     * is null.
     */
    private int mRoomId;
    private WCRoomDetailRecyclerAdapter mAdapter;
    /**
     * Same object as this, set in onCreate, and used as the context for the permission requests
     * and dialogs started from lambdas.
     */
    private Activity mActivity;
    /**
     * 是否有启动过10秒倒计时
     */
    private boolean mCountdownStarted;
    /**
     * 是否在倒数10秒
     */
    private boolean mCountingDown;
    /**
     * The one list the adapter renders; showRoomMessages changes it in place, with index 0 the
     * oldest message and the last index the newest, and their idx values serve as paging cursors.
     */
    private WCRoomMessageListBean mMessageList = new WCRoomMessageListBean();
    /**
     * Starts as an empty bean so setupRecyclerView and isRoomCreator can read it before the first
     * server response; showRoomUsers replaces it as a whole.
     */
    private WCRoomUserListBean mRoomInfo = new WCRoomUserListBean();
    private Unbinder mUnbinder;
    /**
     * Decremented once per handler tick: ticks show 10, 9 … 1 about one second apart, and the tick
     * after the one that shows 1 finds 0 and finishes the screen.
     */
    private int mCountdownSeconds = 10;
    /**
     * 是否是第一次打开activity
     */
    private boolean mFirstResume = true;
    @BindView(R.id.ll_speak)
    LinearLayout mLlSpeak;
    @BindView(R.id.tv_invite)
    TextView mTvInvite;
    @BindView(R.id.devc_empty_view)
    DefaultEmptyViewCenter mNoNetWorkView;
    @BindView(R.id.view_shadow)
    View mShadowView;

    @BindView(R.id.iv_share_bg)
    ImageView mIvShareBg;
    @BindView(R.id.tv_share_mode)
    TextView mTvShareMode;
    @BindView(R.id.tv_share_house_number)
    TextView mTvShareHouseNumber;
    @BindView(R.id.tv_room_detail)
    TextView mTvRoomDetail;
    @BindView(R.id.tv_mode_detail)
    TextView mTvModeDetail;
    @BindView(R.id.iv_author_avatar)
    ImageView mIvAuthorAvatar;
    @BindView(R.id.tv_author_name)
    TextView mTvAuthorName;

    /**
     * Created with the no-argument constructor during activity construction, so it posts to the
     * main looper; message 0 is the only one handled, and each tick schedules the next one 1000 ms
     * later.
     */
    private Handler mCountdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Keeps the button disabled for the whole countdown so start or ready can't be
                // sent again.
                mTvStartGame.setClickable(false);
                if (mCountdownSeconds > 0) {
                    mTvStartGame.setBackground(getResources().getDrawable(R.drawable.shape_coner4_0067e5));
                    mTvStartGame.setText(getResources().getString(R.string.competition_djs) + mCountdownSeconds);
                    mTvStartGame.setAlpha(0.4f);
                    mCountdownSeconds--;
                    sendEmptyMessageDelayed(0, 1000);
                } else {
                    // Cleared before finishing so the back-navigation check in onResume is no
                    // longer held off.
                    mCountingDown = false;
                    mTvStartGame.setBackgroundColor(getResources().getColor(R.color.white));
                    mTvStartGame.setText(getResources().getString(R.string.competition_on));
                    mTvStartGame.setTextColor(getResources().getColor(R.color.gray_4));
                    removeCallbacksAndMessages(null);
                    // The room always closes at the end of the countdown, whatever screen the user
                    // is on.
                    WCRoomActivity.this.finish();
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 17 matches the startActivityForResult call in onSettingClick; a result code
        // of 1 from the settings screen closes this room too.
        if (requestCode == 17 && resultCode == 1) {
            this.finish();
        }
    }

    /**
     * Runs from the positive button of the storage dialog in shareInviteCard and asks for both
     * write and read permission; a denial opens a go-to-settings dialog, and a grant triggers
     * nothing further, so the share runs on the next tap.
     */
    private void requestStoragePermissionForSave(DialogInterface dialog, int which) {
        new RxPermissions(mActivity)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(granted -> showSaveStoragePermissionTip(granted));
    }

    /**
     * Same request as for the empty-slot card, but reached from the invite button's dialog.
     */
    private void requestStoragePermissionForShare(DialogInterface dialog, int which) {
        new RxPermissions(mActivity)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(granted -> showShareStoragePermissionTip(granted));
    }

    /**
     * Acts only on denial; it declares Exception so it fits the subscribe consumer lambda.
     */
    private void showSaveStoragePermissionTip(Boolean granted) throws Exception {
        if (!granted) {
            DialogUtil.showGoSettingDialog(mActivity, "请前往设置打开存储权限，以将图片视频等文件保存到手机。");
        }
    }

    private void showShareStoragePermissionTip(Boolean granted) throws Exception {
        if (!granted) {
            DialogUtil.showGoSettingDialog(mActivity, "请前往设置打开存储权限，以将图片视频等文件保存到手机。");
        }
    }

    /**
     * Unbinds the views, leaves EventBus so no events reach a destroyed screen, and drops any
     * pending countdown tick so the handler can't call finish or touch views afterwards.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mCountdownHandler != null) {
            mCountdownHandler.removeCallbacksAndMessages(null);
            mCountdownHandler = null;
        }
    }

    /**
     * Every resume logs the page event; after the first resume the screen leaves through
     * onBackPressed when a room status exists, no countdown is running and the status isn't 1. For
     * example, returning from settings while the status is still 1 keeps the room open.
     */
    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.track("ZJ_P_spellinghome_mainpage");
        // Taken before the flag is cleared so this call still sees that it is the first resume.
        boolean firstResume = mFirstResume;
        if (mFirstResume) {
            mFirstResume = false;
        }
        // With no shared status yet there is nothing to compare, so the screen stays.
        WCRoomStatusBean statusBean = RoomStatusManager.roomStatus;
        if (statusBean == null) {
            return;
        }
        int status = statusBean.getHomeStatus();
        // 在10s倒数选手通知我准备的时候不要回退到房间列表页
        if (!mCountingDown && !firstResume && status != 1) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views are bound before loadRoomData touches them, and the presenter is
        // bound before loadRoomData calls it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wcroom);
        mUnbinder = ButterKnife.bind(this);
        this.mActivity = this;
        bindPresenter(new app.jallabex.presenter.WCRoomPresenter(this));

        // 获取房间号
        Intent intent = getIntent();
        if (intent != null) {
            String roomId = intent.getStringExtra("ROOM_ID");
            try {
                // A null or non-numeric extra makes parseInt throw, which the catch turns into
                // finish; "123" gives room 123. Setup below still runs after finish.
                int id = Integer.parseInt(roomId);
                mRoomId = id;
                loadRoomData();
            } catch (Exception e) {
                e.printStackTrace();
                this.finish();
            }
        }
        // A fresh empty list is installed before the adapter is built, so the size and get calls
        // in refresh, resetInput and the event handler always have a list.
        mMessageList.setHomeMessageInfoVos(new ArrayList<>());
        // Called after the id is parsed, so the title reads, for example, "No.123".
        setupToolBar();
        setupFoldButton();
        setupRecyclerView();
        // The check avoids a second registration if onCreate runs its setup again on the same
        // instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 读取房间数据
     */
    private void loadRoomData() {
        // The spinner shown here is cleared at the start of showRoomMessages.
        mRALMVRoom.setRefreshLoading(true);
        // 获取房间信息
        presenter.fetchRoomUsers(mRoomId);
        presenter.fetchMessages(mRoomId, 1, null, true, true, false);
        presenter.fetchAuthorInfo();
        // Network state is read at call time, and the empty view and its shadow always show or
        // hide together.
        mNoNetWorkView.setVisibility(NetworkUtils2.isNetworkAvailable(App.getAppContext()) ? View.GONE : View.VISIBLE);
        mShadowView.setVisibility(NetworkUtils2.isNetworkAvailable(App.getAppContext()) ? View.GONE : View.VISIBLE);
        // The retry button repeats the user and message fetches through onNetworkRetryClick.
        mNoNetWorkView.setErrorClickListener(v -> onNetworkRetryClick(v));
    }

    /**
     * 设置折叠按钮
     */
    private void setupFoldButton() {
        // The whole fold container acts as the toggle, not only the arrow icon.
        findViewById(R.id.ll_fold_container).setOnClickListener(this::onFoldClick);
    }

    /**
     * 刷新邀请卡片
     */
    private void refreshShareView() {
        // Fills the off-screen invite card that saveScrollViewImage captures. The background is
        // picked per room type 1, 2 or 3, and any other type keeps the image that was set before.
        if (mRoomInfo == null) {
            return;
        }
        mTvShareHouseNumber.setText(String.valueOf(mRoomId));
        mTvModeDetail.setText(buildModeDetailText());
        mTvShareMode.setText(getModeName());
        switch (mRoomInfo.getHoemType()) {
            case 1:
                mIvShareBg.setImageResource(R.drawable.share_time);
                break;
            case 2:
                mIvShareBg.setImageResource(R.drawable.share_number);
                break;
            case 3:
                mIvShareBg.setImageResource(R.drawable.share_chanllenge);
                break;
        }
    }

    /**
     * 设置toolbar
     */
    private void setupToolBar() {
        // The back arrow goes through onBackPressed so the float-window logic runs; the right
        // button opens settings.
        mToolBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        mToolBar.setTitle("No." + mRoomId);
        mToolBar.setRightButton1Icon(R.drawable.ic_tune_vert);
        mToolBar.setBackButtonOnClickListener(v -> onBackClick(v));
        mToolBar.setRightButton1OnClickListener(v -> onSettingClick(v));
    }

    /**
     * 设置消息列表
     */
    private void setupRecyclerView() {
        // Rows are split by a custom drawable instead of the default divider.
        DividerItemDecoration horizontalDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable horizontalDivider = ContextCompat.getDrawable(this, R.drawable.recycler_decoration_room);
        horizontalDecoration.setDrawable(horizontalDivider);
        mRALMVRoom.setItemDecoration(horizontalDecoration);
        // The home id and creator flag come from the initial empty mRoomInfo, so the creator flag
        // is false here; showRoomUsers later sets both through setRoomType and setEditable.
        mAdapter = new WCRoomDetailRecyclerAdapter(this, mMessageList, (app.jallabex.presenter.WCRoomPresenter) presenter, mRoomInfo.getHomeId(), isRoomCreator());
        mRALMVRoom.setAdapter(mAdapter);
        mRALMVRoom.setOnEventListener(new RefreshAndLoadMoreView.OnRefreshListener() {
            @Override
            public void refresh() {
                // Pull-down refetches members and asks for mode 2 messages before the oldest
                // loaded idx, or with a null cursor when empty; showRoomMessages prepends what
                // comes back.
                presenter.fetchRoomUsers(mRoomId);
                presenter.fetchMessages(mRoomId, 2,
                        mMessageList.getHomeMessageInfoVos().size() == 0 ? null
                                : mMessageList.getHomeMessageInfoVos().get(0).getIdx(), true, false, false);
            }

            @Override
            public void loadMore() {

            }
        });
        // Speaking and inviting are wired here with the list because both sit in the bottom bar.
        mLlSpeak.setOnClickListener(this::onSpeakClick);
        mTvInvite.setOnClickListener(this::onInviteButtonClick);
    }

    /**
     * 房间创建者是否是当前用户
     */
    private boolean isRoomCreator() {
        // The first user entry counts as the creator, the same entry showRoomUsers labels as
        // owner; true only for a non-empty author id, a non-empty list and a matching first id.
        String authorid = UserInfo.getAuthorid(App.getInstance());
        if (!TextUtils.isEmpty(authorid) && mRoomInfo.getSpellingHomeUserInfoVos() != null
                && mRoomInfo.getSpellingHomeUserInfoVos().size() > 0 && authorid.equals(mRoomInfo.getSpellingHomeUserInfoVos().get(0).getCauthorid())) {
            return true;
        }
        return false;
    }

    /**
     * 当前用户是否已准备
     */
    private boolean isCurrentUserReady() {
        // Returns the ready state of the entry matching the current author, or false if none
        // matches. It is reached only through showRoomUsers, after a roomInfo with a non-null list
        // has been stored.
        String authorid = UserInfo.getAuthorid(App.getInstance());
        for (WCRoomUserListBean.SpellingHomeUserInfoVosBean vosBean : mRoomInfo.getSpellingHomeUserInfoVos()) {
            if (!TextUtils.isEmpty(authorid) && authorid.equals(vosBean.getCauthorid())) {
                return vosBean.getReadystate() == 1;
            }
        }
        return false;
    }

    /**
     * 网络错误按钮点击回调
     */
    private void onNetworkRetryClick(View v) {
        // Repeats the room and message fetches of loadRoomData, without the spinner or the author
        // fetch, and re-checks the network for the overlay.
        presenter.fetchRoomUsers(mRoomId);
        presenter.fetchMessages(mRoomId, 1, null, true, true, false);
        mNoNetWorkView.setVisibility(NetworkUtils2.isNetworkAvailable(App.getAppContext()) ? View.GONE : View.VISIBLE);
        mShadowView.setVisibility(NetworkUtils2.isNetworkAvailable(App.getAppContext()) ? View.GONE : View.VISIBLE);
    }

    /**
     * 折叠点击回调
     */
    private void onFoldClick(View v) {
        // toggleExpanded returns the new state, and the icon follows it.
        if (mGridFlowLayout.toggleExpanded()) {
            mIvCloseOpen.setImageResource(R.drawable.ic_close);
        } else {
            mIvCloseOpen.setImageResource(R.drawable.ic_open);
        }
    }

    /**
     * 返回点击回调
     */
    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * 设置点击回调
     */
    private void onSettingClick(View v) {
        // 统计设置按钮点击
        EventTracker.track("ZJ_E76");
        // Both guards show the same network toast, including the one for a room with no member
        // data yet.
        if (!NetworkUtils2.isNetworkAvailable(this)) {
            ToastHelper.showToast(getResources().getString(R.string.network_unavailable));
            return;
        }
        if (mRoomInfo == null || mRoomInfo.getSpellingHomeUserInfoVos() == null
                || mRoomInfo.getSpellingHomeUserInfoVos().size() == 0 || mRoomInfo.getSpellingHomeUserInfoVos().get(0) == null) {
            ToastHelper.showToast(getResources().getString(R.string.network_unavailable));
            return;
        }
        WCRoomConfigBean config = RoomStatusManager.roomConfig;
        Intent intent = new Intent(this, WCRoomSettingActivity.class);
        // Creator status is decided here by comparing the current author id with the first member
        // entry.
        intent.putExtra("IS_ROOM_CREATER", UserInfo.getAuthorid(App.getInstance()).equals(mRoomInfo.getSpellingHomeUserInfoVos().get(0).getCauthorid()));
        intent.putExtra("IS_CREATE_ROOM", false);
        intent.putExtra("COMPETITION_MODE", mRoomInfo.getHoemType());
        intent.putExtra("NUMBER_LIMIT", mRoomInfo.getNumbersLimit());
        intent.putExtra("TARGET_NUMBER_DEFAULT", mRoomInfo.getTargetwords());
        intent.putExtra("TARGET_TIME_DEFAULT", mRoomInfo.getTargetminute());
        intent.putExtra("ROOM_ID", mRoomId);
        intent.putExtra("ROOM_CONFIG", config);
        // Request code 17 is matched in onActivityResult to close this room.
        startActivityForResult(intent, 17);
    }

    /**
     * 显示房间信息
     */
    @Override
    public void showRoomUsers(WCRoomUserListBean roomInfo) {
        // Builds numbersLimit slots. For type 1 the filled slots are the size of the user list;
        // for other types they are getNumbers. Slots after those get an invite tile only while the
        // status is 1. Example: limit 4, type 2, numbers 2 and status 1 gives two member tiles and
        // two invite tiles; with another status only the two member tiles.
        if (roomInfo == null || roomInfo.getSpellingHomeUserInfoVos() == null) {
            return;
        }
        mRoomInfo = roomInfo;
        // Both calls are needed so the layout drops its views and its own record of them before
        // the rebuild.
        mGridFlowLayout.removeAllViews();
        mGridFlowLayout.clearViews();
        final List<WCRoomUserListBean.SpellingHomeUserInfoVosBean> users = roomInfo.getSpellingHomeUserInfoVos();
        for (int i = 0; i < roomInfo.getNumbersLimit(); i++) {
            int usersNum;
            if (roomInfo.getHoemType() == 1) {
                usersNum = users.size();
            } else {
                usersNum = roomInfo.getNumbers();
            }
            if (i < usersNum) {
                View content = LayoutInflater.from(this).inflate(R.layout.view_person_info, null);
                TextView flagText = content.findViewById(R.id.iv_flag);
                TextView nameText = content.findViewById(R.id.tv_title);
                ImageView avatarImage = content.findViewById(R.id.iv_avatar);

                ImageLoadUtils.loadCenterCropImageWithRes(roomInfo.getSpellingHomeUserInfoVos().get(i).getCover(),
                        avatarImage, R.drawable.avatar_placeholder);
                nameText.setText(roomInfo.getSpellingHomeUserInfoVos().get(i).getName());
                // Slot 0 is marked as owner, later slots show the ready flag when readystate is 1,
                // and otherwise the flag is hidden.
                if (i == 0) {
                    flagText.setText(getResources().getString(R.string.competition_fangzhu));
                    flagText.setTextColor(getResources().getColor(R.color.blue_3));
                    ShapeUtils.setRoundRectBackground(flagText, 0.5f, 4, R.color.blue_2, R.color.blue_1);
                } else if (users.get(i).getReadystate() == 1) {
                    flagText.setText(getResources().getString(R.string.competition_has_wait));
                    flagText.setTextColor(Color.parseColor("#47CC6B"));
                    ShapeUtils.setRoundRectBackground(flagText, 0.5f, 4, R.color.green_2, R.color.green_1);
                } else {
                    flagText.setVisibility(View.GONE);
                }

                final int index = i;
                // The user's own tile opens their home page directly; any other tile opens the
                // dialog in onMemberClick.
                if (UserInfo.getAuthorid(App.getInstance()).equals(users.get(i).getCauthorid())) {
                    content.setOnClickListener((View v) -> openUserHomePage(users, index, v));
                } else {
                    content.setOnClickListener((View v) -> onMemberClick(users, index, v));
                }
                mGridFlowLayout.addView(content);
            } else if (roomInfo.getHomeStatus() == 1) {
                View content = LayoutInflater.from(this).inflate(R.layout.view_invite, null);
                content.setOnClickListener(this::shareInviteCard);
                mGridFlowLayout.addView(content);
            }
        }
        // The fold icon is hidden when every slot fits in one row, for example a limit of 4 with 4
        // columns.
        mIvCloseOpen.setVisibility(roomInfo.getNumbersLimit() <= mGridFlowLayout.getColumSize() ? View.GONE : View.VISIBLE);
        mGridFlowLayout.relayoutChildren();
        mTvRoomDetail.setText(buildRoomDetailText());
        // Runs after mRoomInfo is replaced because the button, the share card and the adapter
        // flags all read the new data.
        refreshStartButton();
        refreshShareView();
        mAdapter.setRoomType(mRoomInfo.getHomeId());
        mAdapter.setEditable(isRoomCreator());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新开始比赛按钮状态
     */
    private void refreshStartButton() {
        // A status other than 1 starts the countdown only once; on later calls the started text is
        // set only after the countdown has ended, so the remaining seconds aren't overwritten.
        if (mRoomInfo.getHomeStatus() != 1) {
            mTvStartGame.setOnClickListener(null);
            if (!mCountdownStarted) {
                mCountdownStarted = true;
                mCountingDown = true;
                // The first tick runs at once, showing 10 without waiting a second.
                mCountdownHandler.sendEmptyMessage(0);
            } else {
                if (!mCountingDown) {
                    mTvStartGame.setText(getResources().getString(R.string.competition_on));
                }
            }
        } else {
            // 房间未开始
            mTvStartGame.setBackground(getResources().getDrawable(R.drawable.shape_coner4_0067e5));
            // The owner is whoever matches the first member entry.
            if (presenter.isSameAuthor(UserInfo.getAuthorid(App.getInstance()),
                    mRoomInfo.getSpellingHomeUserInfoVos().get(0).getCauthorid())) {
                // 房主
                mTvStartGame.setText(getResources().getString(R.string.competition_start));
                // A start status of 0 leaves the owner's start button dimmed and disabled.
                if (mRoomInfo.getStartStatus() == 0) {
                    mTvStartGame.setClickable(false);
                    mTvStartGame.setAlpha(0.4f);
                } else {
                    mTvStartGame.setAlpha(1);
                    mTvStartGame.setClickable(true);
                    mTvStartGame.setOnClickListener((View v) -> onStartGameClick(v));
                }
            } else {
                // 其他人
                if (isCurrentUserReady()) {
                    // 已经准备
                    mTvStartGame.setAlpha(0.4f);
                    mTvStartGame.setClickable(false);
                    mTvStartGame.setText(getResources().getString(R.string.competition_has_wait));
                } else {
                    mTvStartGame.setAlpha(1);
                    mTvStartGame.setClickable(true);
                    mTvStartGame.setText(getResources().getString(R.string.competition_wait));
                    mTvStartGame.setOnClickListener((View v) -> onWaitGameClick(v));
                }
            }
        }
    }

    /**
     * 准备比赛点击事件回调
     */
    private void onWaitGameClick(View v) {
        // 统计成员准备按钮点击
        EventTracker.track("ZJ_E80");
        // Members and the owner both go through startOrReady with the current room info.
        presenter.startOrReady(mRoomId, mRoomInfo);
    }

    /**
     * 开始比赛点击事件回调
     */
    private void onStartGameClick(View v) {
        // 统计房主开始比赛按钮点击次数
        EventTracker.track("ZJ_E81");
        presenter.startOrReady(mRoomId, mRoomInfo);
    }

    /**
     * 发送消息
     */
    private void sendSpeakMessage(String message) {
        // A message is sent only when there is a logged-in author id; the text comes from the
        // dialog in showTags.
        if (!TextUtils.isEmpty(UserInfo.getAuthorid(App.getInstance()))) {
            presenter.sendMessage(mRoomId, UserInfo.getAuthorid(App.getInstance()), message);
        }
    }

    /**
     * 获取房间名称
     */
    private String getModeName() {
        // An unknown type returns an empty string.
        String modeName = "";
        switch (mRoomInfo.getHoemType()) {
            case 1:
                modeName = getResources().getString(R.string.competition_mode_time);
                break;
            case 2:
                modeName = getResources().getString(R.string.competition_mode_number);
                break;
            case 3:
                modeName = getResources().getString(R.string.competition_mode_challenge);
                break;
        }
        return modeName;
    }

    /**
     * 构建房间详细信息
     */
    private String buildRoomDetailText() {
        // Example: 3 members, limit 5, type 1, 30 minutes gives "3/5" + person unit + " · 30" +
        // time unit.
        return mRoomInfo.getNumbers() + "/" + buildModeDetailText();
    }

    /**
     * 构建模式详情
     */
    private String buildModeDetailText() {
        // Type 3 adds both goals: limit 4, 1000 words and 60 minutes give "4" + person unit + " ·
        // 1000" + word unit + " · 60" + time unit; any other type ends after the first separator.
        StringBuilder builder = new StringBuilder();
        builder.append(mRoomInfo.getNumbersLimit());
        builder.append(getResources().getString(R.string.competition_unit_person));
        builder.append(" · ");
        switch (mRoomInfo.getHoemType()) {
            case 1:
                builder.append(mRoomInfo.getTargetminute());
                builder.append(getResources().getString(R.string.competition_unit_time));
                break;
            case 2:
                builder.append(mRoomInfo.getTargetwords());
                builder.append(getResources().getString(R.string.competition_unit_word));
                break;
            case 3:
                builder.append(mRoomInfo.getTargetwords());
                builder.append(getResources().getString(R.string.competition_unit_word));
                builder.append(" · ");
                builder.append(mRoomInfo.getTargetminute());
                builder.append(getResources().getString(R.string.competition_unit_time));
                break;
        }
        return builder.toString();
    }

    /**
     * 空位邀请点击，分享邀请卡片
     */
    private void shareInviteCard(View v) {
        // Only write permission is checked. When it is missing, a dialog that can't be cancelled
        // explains the need and the share stops; otherwise the card is rendered to an image and
        // passed to MenuActivity as JSON in MENU_DATA, with share and save entries that both point
        // to that image path.
        EventTracker.track("ZJ_E77");
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            new AlertDialog.Builder(mActivity)
                    .setTitle("开启存储权限")
                    .setCancelable(false)
                    .setMessage("需要授权存储空间权限，以将图片视频等文件保存到手机")
                    .setPositiveButton(
                            "知道了",
                            (dialog, which) -> requestStoragePermissionForSave(dialog, which))
                    .show();
            return;
        }
        String pathUrl = ShareUtil.saveScrollViewImage((ScrollView) findViewById(R.id.sv_competition_share));
        Intent intent = new Intent(this, MenuActivity.class);
        WebViewMenuBean.ShareBean share = new WebViewMenuBean.ShareBean(2, true, pathUrl);
        WebViewMenuBean.SaveImageBean saveImage = new WebViewMenuBean.SaveImageBean(true, pathUrl);
        WebViewMenuBean menu = new WebViewMenuBean(share, saveImage);
        intent.putExtra("TITLE", this.getString(R.string.invite_spelling));
        intent.putExtra("MENU_DATA", GsonUtil.getGson().toJson(menu));
        this.startActivity(intent);
    }

    /**
     * 成员点击回调
     */
    private void onMemberClick(List<WCRoomUserListBean.SpellingHomeUserInfoVosBean> users, int index, View v) {
        // Owner status is checked on each tap against the current mRoomInfo, while the tapped user
        // comes from the list captured when the grid was built.
        boolean isOwner = presenter.isSameAuthor(UserInfo.getAuthorid(App.getInstance()),
                mRoomInfo.getSpellingHomeUserInfoVos().get(0).getCauthorid());
        CompetitionDialogs.showHomeDialog(this, isOwner, new CompetitionDialogs.HomeDialogListener() {
            @Override
            public void onEnterHomepage() {
                Intent intent = new Intent();
                intent.setClass(WCRoomActivity.this, UserHomePageActivity.class);
                intent.putExtra("CAUTHOR_ID", users.get(index).getCauthorid());
                startActivity(intent);
            }

            @Override
            public void onExitRoom() {
                // Leaving from the dialog asks the presenter to remove the tapped member from this
                // room.
                presenter.removeUser(mRoomId, users.get(index).getCauthorid());
            }
        });
    }

    /**
     * 成员进入个人主页
     */
    private void openUserHomePage(List<WCRoomUserListBean.SpellingHomeUserInfoVosBean> users, int index, View v) {
        // Opens the home page for the tapped member's author id.
        Intent intent = new Intent();
        intent.setClass(WCRoomActivity.this, UserHomePageActivity.class);
        intent.putExtra("CAUTHOR_ID", users.get(index).getCauthorid());
        startActivity(intent);
    }

    /**
     * 获取更多消息回调
     */
    @Override
    public void showRoomMessages(WCRoomMessageListBean info, boolean isRefresh, boolean isEnterRoom, boolean autoScroll) {
        // The spinner is cleared before the empty check, so even an empty reply stops it.
        mRALMVRoom.setRefreshLoading(false);
        if (info == null || info.getHomeMessageInfoVos() == null || info.getHomeMessageInfoVos().size() == 0) {
            return;
        }
        if (isRefresh) {
            // 下拉刷新，更多旧信息
            mMessageList.getHomeMessageInfoVos().addAll(0, info.getHomeMessageInfoVos());
        } else {
            // 加载新的消息
            mMessageList.getHomeMessageInfoVos().addAll(info.getHomeMessageInfoVos());
        }
        mRALMVRoom.getRecyclerView().getAdapter().notifyDataSetChanged();
        // Entry and self-sent messages jump to the end of the list.
        if (isEnterRoom || autoScroll) {
            // 首次进入房间或者自行滚动消息时需要滚动到底部
            mRALMVRoom.getRecyclerView().scrollToPosition(mMessageList.getHomeMessageInfoVos().size());
        } else if (isRefresh) {
            // 定位到新加载的旧消息之后，再回滚一点体现刷新完成
            mRALMVRoom.getRecyclerView().scrollToPosition(info.getHomeMessageInfoVos().size());
            ((LinearLayoutManager) mRALMVRoom.getRecyclerView().getLayoutManager()).scrollToPositionWithOffset(info.getHomeMessageInfoVos().size(), 0);
            mRALMVRoom.getRecyclerView().smoothScrollBy(0, -DensityUtils.dpToPx(this, 30));
        }
    }

    /**
     * 拉取最新消息并滚动到底部
     */
    @Override
    public void resetInput() {
        // Asks for messages after the newest loaded idx, or with a null cursor when the list is
        // empty; the last flag is true here, unlike in onEventResumeRefreshChat.
        presenter.fetchMessages(mRoomId, 1,
                mMessageList.getHomeMessageInfoVos().size() == 0 ? null
                        : mMessageList.getHomeMessageInfoVos().get(mMessageList.getHomeMessageInfoVos().size() - 1).getIdx(),
                false, false, true);
    }

    /**
     * 显示作者信息
     */
    @Override
    public void showAuthor(AuthorInfo author) {
        // A null author leaves the avatar and name as they were.
        if (author == null) {
            return;
        }
        ImageLoadUtils.loadCenterCropImageWithRes(author.getAvatar(), mIvAuthorAvatar, R.drawable.default_avatar);
        mTvAuthorName.setText(author.getAuthorName());
    }

    /**
     * 按下发言
     */
    private void onSpeakClick(View v) {
        // 统计发言按钮点击次数
        EventTracker.track("ZJ_E78");
        // 弹出发言框
        presenter.requestSpeak();
    }

    /**
     * 邀请按钮点击回调
     */
    private void onInviteButtonClick(View v) {
        //统计分享房间按钮点击次数
        EventTracker.track("ZJ_E79");
        // Same flow as shareInviteCard, but logged under its own event and routed to the share
        // permission request.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            new AlertDialog.Builder(mActivity)
                    .setTitle("开启存储权限")
                    .setCancelable(false)
                    .setMessage("需要授权存储空间权限，以将图片视频等文件保存到手机")
                    .setPositiveButton(
                            "知道了",
                            (dialog, which) -> requestStoragePermissionForShare(dialog, which))
                    .show();
            return;
        }
        String pathUrl = ShareUtil.saveScrollViewImage((ScrollView) findViewById(R.id.sv_competition_share));
        Intent intent = new Intent(this, MenuActivity.class);
        WebViewMenuBean.ShareBean share = new WebViewMenuBean.ShareBean(2, true, pathUrl);
        WebViewMenuBean.SaveImageBean saveImage = new WebViewMenuBean.SaveImageBean(true, pathUrl);
        WebViewMenuBean menu = new WebViewMenuBean(share, saveImage);
        intent.putExtra("TITLE", this.getString(R.string.invite_spelling));
        intent.putExtra("MENU_DATA", GsonUtil.getGson().toJson(menu));
        this.startActivity(intent);
    }

    /**
     * 标签数据回调
     */
    @Override
    public void showTags(List<String> tags) {
        // Opens a dialog with the presenter's tag list; the chosen or entered text goes to
        // sendSpeakMessage.
        CompetitionDialogs.showRepeatDialog(this, (String talk) -> sendSpeakMessage(talk),
                getResources().getString(R.string.competition_fayan), tags);
    }

    /**
     * Called by EventBus on the main thread because of its method name; the three ids map to
     * refreshing members, fetching newer messages or leaving, and other ids are ignored.
     */
    public void onEventMainThread(EventBusType<Object> event) {
        switch (event.getId()) {
            case 28691:
                onEventMainRefreshRoom();
                break;
            case 28692:
                onEventResumeRefreshChat();
                break;
            case 28693:
                onBackPressed();
                break;
            default:
                break;
        }

    }

    private void onEventMainRefreshRoom() {
        // Only the member list is refetched; messages stay as they are.
        presenter.fetchRoomUsers(mRoomId);
    }

    private void onEventResumeRefreshChat() {
        // Same as resetInput but with the last flag false, so new messages are added without
        // jumping to the end.
        presenter.fetchMessages(mRoomId, 1,
                mMessageList.getHomeMessageInfoVos().size() == 0 ? null
                        : mMessageList.getHomeMessageInfoVos().get(mMessageList.getHomeMessageInfoVos().size() - 1).getIdx(),
                false, false, false);
    }

    @Override
    public void onBackPressed() {
        // super runs first so the screen always closes, even when there is no room status.
        super.onBackPressed();
        WCRoomStatusBean statusBean = RoomStatusManager.roomStatus;
        if (statusBean == null) {
            return;
        }
        int status = statusBean.getHomeStatus();
        // && binds tighter than ||, so the window hides when the app isn't in the foreground, or
        // when the status is neither 1 nor 2 and is either not 3 or has the stored flag set.
        // Status 3 with the flag false in the foreground shows it, and status 4 hides it.
        if (status != 1 && status != 2 && (status != 3
                || (Boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.IS_FINISH_ROOM_HAS_CLICK.toString(), Boolean.FALSE))
                || !RoomStatusManager.isAppForeground()) {
            FloatWindowManager.getInstance().hide();
        } else {
            FloatWindowManager.getInstance().show();
        }
    }
}
