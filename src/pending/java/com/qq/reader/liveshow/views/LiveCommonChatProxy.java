/*
 * Runs the chat area of a live room. It parses each incoming message entity into a list item and
 * sends it to one of two adapters that share one ListView: the general chat list or the assist
 * list shown under the push tab. Updates are batched so the list takes new items at most about
 * every 500 ms. Danmaku and VIP-entry entities go to their overlay layouts. The constructor binds
 * the presenter before initView wires the views and asks for assist history. Touching the list
 * sets isStopRefresh and closes the presenter; reopenRefreshList pulls what the presenter held
 * through open() and resumes refreshing.
 */
package com.qq.reader.liveshow.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import com.qq.reader.liveshow.R;
import com.qq.reader.liveshow.adapters.ChatMsgListAdapter;
import com.qq.reader.liveshow.inject.ICtrlPositionCallback;
import com.qq.reader.liveshow.inject.IUserActionCallback;
import com.qq.reader.liveshow.inject.QavRDM;
import com.qq.reader.liveshow.model.AssistMsg;
import com.qq.reader.liveshow.model.CurLiveInfo;
import com.qq.reader.liveshow.model.MySelfInfo;
import com.qq.reader.liveshow.model.filter.MessagePool;
import com.qq.reader.liveshow.model.im.message.SenderProfile;
import com.qq.reader.liveshow.model.im.message.impl.CommonMessageEntity;
import com.qq.reader.liveshow.model.im.viewdata.CommonMessageListItem;
import com.qq.reader.liveshow.model.im.viewdata.ListItem;
import com.qq.reader.liveshow.presenters.LiveCommonMessageHelper;
import com.qq.reader.liveshow.presenters.LivePresenter;
import com.qq.reader.liveshow.presenters.LivePresenterDispatch;
import com.qq.reader.liveshow.presenters.contract.LiveCommonMessageContract;
import com.qq.reader.liveshow.views.customviews.DanmakuLayout;
import com.qq.reader.liveshow.views.customviews.SlideView;
import com.qq.reader.liveshow.views.customviews.SuperVipEnterLayout;

import java.util.ArrayList;
import java.util.List;

public class LiveCommonChatProxy implements LiveCommonMessageContract.LiveCommonMessageView {

    /**
     * Host activity, used to find every view and to build each CommonMessageListItem.
     */
    LiveActivity mActivity;
    LiveCommonMessageHelper mPresenter;

    private static final String TAG = "Proxy";

    /**
     * True after the user touches the list. While set, new items still reach the adapters, but
     * notifyDataSetChanged is skipped until reopenRefreshList clears the flag.
     */
    private boolean isStopRefresh = false;
    private SuperVipEnterLayout mSuperVipLayout;
    private DanmakuLayout mDanmakuLayout;

    private View mNewMsgBtn;
    private ListView mListViewMsgItems;
    private ChatMsgListAdapter mChatMsgListAdapter;
    private ChatMsgListAdapter mAssistAdapter;
    /**
     * Chat items held back inside the refresh interval. Both the direct path in refreshText and
     * flushHeldMessages add the whole list to the adapter and then clear it.
     */
    private ArrayList<ListItem> mTmpChatList;
    private ArrayList<ListItem> mTmpAssistChatList;
    /**
     * Time in ms of the last batch flush. It starts at 0, so the first message always passes the
     * interval check and is shown at once.
     */
    private long mLastRefreshTime ;
    /**
     * Written only by exchangeTabIndex: 0 means the chat adapter is attached, any other value the
     * assist adapter.
     */
    private int tabIndex;
    private static final int TAB_ALL =  0;
    private static final int TAB_PUSH =  1;
    /**
     * Used in milliseconds both as the hold threshold and as the delay before flushHeldMessages
     * runs.
     */
    private static final int MIN_REFRESH_INTERVAL = 500;
    private static final boolean USE_BUFFER_QUEUE = true;
    /**
     * Set once the live title has been put at the head of the assist list, so later push-tab
     * clicks do not add it again. It stays false while the title is empty, so a later click tries
     * again.
     */
    private boolean noticeTitleAdded;

    private TextView tabAll;
    private TextView tabPush;
    private TextView tvTopNotice;
    private TextView tvTopTitle;
    private ViewGroup vTopContainer;
    private SlideView controlUi;
    /** Adds what the refresh interval held back, so a last message does not wait for another one. */
    private final Runnable flushHeldMessages = new Runnable() {
        @Override
        public void run() {
            // Resetting the timestamp here means a message arriving within 500 ms of this flush is
            // held again, not shown at once.
            mLastRefreshTime = System.currentTimeMillis();
            mChatMsgListAdapter.addNewData(mTmpChatList);
            mTmpChatList.clear();
            mAssistAdapter.addNewData(mTmpAssistChatList);
            mTmpAssistChatList.clear();
            if (!isStopRefresh) {
                refreshTextListView();
            }
        }
    };
    private void addNoticeView(LiveActivity activity) {
        View view = View.inflate(activity,R.layout.live_top_notice_layout,null);
        View decorView = activity.getWindow().getDecorView();
        if (decorView instanceof ViewGroup) {
            ((ViewGroup) decorView).addView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
    /**
     * Order matters: initView's listeners and its history request use mPresenter, so the presenter
     * is bound first. The activity's layout must already be set, or findViewById returns null and
     * initView fails.
     */
    public LiveCommonChatProxy(LiveActivity activity, LivePresenterDispatch dispatch) {
        this.mActivity = activity;

        // The cast holds because obtainPresenter below returns a LiveCommonMessageHelper built
        // with this view.
        this.mPresenter = (LiveCommonMessageHelper) obtainPresenter();
        mPresenter.bindDispatch(dispatch);
        initView();
    }

    @Override
    public void initAccountAssociateView() {

    }

    public void initView() {
        // 弹幕
        mDanmakuLayout = mActivity.findViewById(R.id.danmaku_layout);
        // When the danmaku layout has a free slot, it hands the entity back to the presenter to
        // open the danmaku channel. A full layout does nothing.
        mDanmakuLayout.setPositionCallback(new ICtrlPositionCallback() {
            @Override
            public void onPositionFull() {
                // nothing
            }

            @Override
            public void onHasPositionFree(MessagePool.IMessagePoolEntity messageEntity) {
                mPresenter.openDanmakuChannel(messageEntity);
            }
        });
        // 新人进场
        mSuperVipLayout = mActivity.findViewById(R.id.superVip_layout);
        mSuperVipLayout.setPositionCallback(new ICtrlPositionCallback() {
            @Override
            public void onPositionFull() {
                // nothing
            }

            @Override
            public void onHasPositionFree(MessagePool.IMessagePoolEntity messageEntity) {
                mPresenter.openVipEnterChannel(messageEntity);
            }
        });
        // 消息
        mNewMsgBtn = mActivity.findViewById(R.id.new_message_btn);
        // Tapping the new-message button resumes auto refresh, as scrolling to the bottom does,
        // and logs a stat event.
        mNewMsgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reopenRefreshList();
                QavRDM.stat("event_Z5", null, mActivity.getApplicationContext());
            }
        });
        mListViewMsgItems = mActivity.findViewById(R.id.im_msg_listview);

        // One callback is shared by both adapters. A touch closes the presenter and pauses list
        // refresh; reaching the bottom reopens both.
        IUserActionCallback iUserActionCallback = new IUserActionCallback() {
            @Override
            public void onUserTouch() {
                mPresenter.close();
                isStopRefresh = true;
            }

            @Override
            public void onUserScrollToBottom() {
                reopenRefreshList();
            }
        };
        // Both adapters are built over the same ListView; exchangeTabIndex decides which one is
        // attached.
        mChatMsgListAdapter = new ChatMsgListAdapter(mActivity,
                mListViewMsgItems,
                iUserActionCallback);
        mAssistAdapter = new ChatMsgListAdapter(mActivity,
                mListViewMsgItems,
                iUserActionCallback);
        exchangeTabIndex(TAB_ALL);
        mListViewMsgItems.setAdapter(mChatMsgListAdapter);
        // The temp lists must exist before showNotice runs below, because refreshText adds to
        // them.
        if (mTmpChatList == null) {
            mTmpChatList = new ArrayList<ListItem>();
        }
        if (mTmpAssistChatList == null) {
            mTmpAssistChatList = new ArrayList<ListItem>();
        }
        tabAll = mActivity.findViewById(R.id.tab_all);
        tabPush = mActivity.findViewById(R.id.tab_push);
        tabAll.setSelected(true);
        tabAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabAll.setSelected(true);
                tabPush.setSelected(false);
                exchangeTabIndex(0);
                QavRDM.stat("event_Z158", null, mActivity.getApplicationContext());
            }
        });
        tabPush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The live title is inserted lazily, on a push-tab click, through showAssistTitle.
                if (!noticeTitleAdded) {
                    showAssistTitle();
                }
                tabPush.setSelected(true);
                tabAll.setSelected(false);
                exchangeTabIndex(1);
                QavRDM.stat("event_Z159", null, mActivity.getApplicationContext());
            }
        });
        tvTopNotice = mActivity.findViewById(R.id.assist_top_notice);
        tvTopTitle = mActivity.findViewById(R.id.assist_top_topic);
        vTopContainer = mActivity.findViewById(R.id.assist_top_notice_container);
        controlUi = mActivity.findViewById(R.id.control_ui);
        // The fixed notice goes through refreshText like any message, so adapters and temp lists
        // are ready by this point.
        showNotice();
        mPresenter.getHistoryAssistMsg();
    }

    /**
     * Builds an admin-named entity with type 7. If it parses as an assist item, refreshText puts
     * it at the head of the assist list right away, without batching.
     */
    private void showAssistTitle() {
        String curLiveTitle = CurLiveInfo.getTitle();
        if (!TextUtils.isEmpty(curLiveTitle)) {
            noticeTitleAdded = true;
            CommonMessageEntity commonMessageEntity = new CommonMessageEntity(new SenderProfile().setNickName("管理员"));
            commonMessageEntity.setContent(curLiveTitle);
            commonMessageEntity.obtainSenderProfile().setPermissionsLevel(3);
            commonMessageEntity.setType(7);
            refreshText(commonMessageEntity);
        }
    }

    /**
     * Notifies a single adapter and tolerates null; refreshText uses it for whichever list it just
     * filled.
     */
    public void refreshTextListView(ChatMsgListAdapter adapter) {
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    public void refreshTextListView() {
        mChatMsgListAdapter.notifyDataSetChanged();
        mAssistAdapter.notifyDataSetChanged();
    }

    @Override
    public int getMaxDanmakuCount() {
        return 2;
    }

    @Override
    public int getMaxVipEnterCount() {
        return 1;
    }

    /**
     * Hides the button and takes the entities the presenter held while closed. It splits them by
     * isAssist: 3 entities with 2 assist items put 2 in the assist adapter and 1 in chat. Then it
     * notifies both. isStopRefresh is cleared whether or not anything came back.
     */
    public void reopenRefreshList() {
        if(mNewMsgBtn.getVisibility() == View.VISIBLE) {
            mNewMsgBtn.setVisibility(View.GONE);
        }
        final ArrayList<CommonMessageEntity> messageEntities = mPresenter.open();
        if (messageEntities != null && messageEntities.size() != 0) {
            for (int i = 0; i < messageEntities.size(); i++) {
                CommonMessageListItem messageListItem = new CommonMessageListItem(mActivity);
                messageListItem.parseData(messageEntities.get(i));
                if (messageListItem.isAssist()) {
                    mAssistAdapter.addNewData(messageListItem);
                } else {
                    mChatMsgListAdapter.addNewData(messageListItem);
                }
            }
            refreshTextListView();
            isStopRefresh = false;
        } else {
            isStopRefresh = false;
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }


    /**
     * Empties and notifies both adapters, regardless of isStopRefresh.
     */
    public void clearOldData() {
        mAssistAdapter.clearData();
        mChatMsgListAdapter.clearData();
        mAssistAdapter.notifyDataSetChanged();
        mChatMsgListAdapter.notifyDataSetChanged();
    }

    /**
     * Type 6 notice whose text comes from a string resource; refreshText decides which list it
     * lands in.
     */
    private void showNotice() {
        CommonMessageEntity notice = new CommonMessageEntity(new SenderProfile().setNickName("管理员"));
        notice.setContent(mActivity.getString(R.string.list_msg_notice));
        notice.setType(6);
        refreshText(notice);
    }

    @Override
    public LivePresenter obtainPresenter() {
        return new LiveCommonMessageHelper(this);
    }

    @Override
    public void onDestroy() {
        mPresenter.onDestroy();
    }

    @MainThread
    private void exchangeTabIndex(int index) {
        tabIndex = index;
        if (index == 0) {
            mListViewMsgItems.setAdapter(mChatMsgListAdapter);
        } else {
            mListViewMsgItems.setAdapter(mAssistAdapter);
        }
    }

    @Override
    public void refreshText(CommonMessageEntity messageEntity) {
        CommonMessageListItem messageListItem = new CommonMessageListItem(mActivity);
        messageListItem.parseData(messageEntity);
        ChatMsgListAdapter torefreshAdapter = null;
        if (messageListItem.isAssist()) {
            // Type 7 title items skip the temp list, the interval and isStopRefresh: they go
            // straight to the head of the assist list and are drawn at once.
            if (messageEntity.getType() == 7) {
                mAssistAdapter.addFirst(messageListItem);
                refreshTextListView(mAssistAdapter);
                return;
            }
            mTmpAssistChatList.add(messageListItem);
            // 延时刷新
            if (System.currentTimeMillis() - mLastRefreshTime < MIN_REFRESH_INTERVAL && !messageEntity.isMySelf()) { // 发出不被过滤
                mListViewMsgItems.removeCallbacks(flushHeldMessages);
                mListViewMsgItems.postDelayed(flushHeldMessages, MIN_REFRESH_INTERVAL);
                return;
            } else {
                mLastRefreshTime = System.currentTimeMillis();
            }
            // Adds the whole assist backlog, including items held earlier, not only the current
            // one.
            mAssistAdapter.addNewData(mTmpAssistChatList);
            mTmpAssistChatList.clear();
            // 通知
            torefreshAdapter = mAssistAdapter;
            // The top banner shows only when controlUi is not slid left, the parsed item type is
            // 6, 0 or 1, and the viewer is not the host. This test uses the list item's type,
            // while the type 7 check above uses the entity's.
            if (controlUi != null && controlUi.getScrollLeft() <= 0 && (messageListItem.getType() == 6
                    || messageListItem.getType() == 0 || messageListItem.getType() == 1)
                     && !MySelfInfo.getInstance().isHost()) {
                animationTopNotice(messageEntity);
                QavRDM.stat("event_Z157", null, mActivity.getApplicationContext());
            }
        } else {
            // 延时刷新
            mTmpChatList.add(messageListItem);
            if (System.currentTimeMillis() - mLastRefreshTime < MIN_REFRESH_INTERVAL && !messageEntity.isMySelf()) { // 发出不被过滤
                mListViewMsgItems.removeCallbacks(flushHeldMessages);
                mListViewMsgItems.postDelayed(flushHeldMessages, MIN_REFRESH_INTERVAL);
                return;
            } else {
                mLastRefreshTime = System.currentTimeMillis();
            }
            mChatMsgListAdapter.addNewData(mTmpChatList);
            mTmpChatList.clear();
            torefreshAdapter = mChatMsgListAdapter;
        }
        // When paused, the data is already in the adapter; only the redraw waits for
        // reopenRefreshList.
        if (!isStopRefresh) { // 在底部才刷新
            refreshTextListView(torefreshAdapter);
        }
    }

    /**
     * Slides the banner in from minus its measured height to 0 over 300 ms, keeps it 2000 ms, then
     * slides it back over 300 ms, about 2.6 s in all. It is visible from start to end and
     * invisible afterwards. If the container has not been measured, h is 0 and there is no visible
     * motion.
     */
    private void animationTopNotice(final CommonMessageEntity messageEntity) {
        tvTopNotice.setText(messageEntity.getContent());
        tvTopTitle.setText(CurLiveInfo.getTitle());
        float h = vTopContainer.getMeasuredHeight();
        ObjectAnimator translationUpAnimation = ObjectAnimator.ofFloat(vTopContainer, "translationY", -h, 0);
        translationUpAnimation.setDuration(300);
        translationUpAnimation.setRepeatCount(0);
        ObjectAnimator translationHideAnimation = ObjectAnimator.ofFloat(vTopContainer, "translationY", 0, -h);
        translationHideAnimation.setDuration(300);
        translationHideAnimation.setStartDelay(2000l);
        translationHideAnimation.setRepeatCount(0);
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(translationUpAnimation, translationHideAnimation);
        set.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                vTopContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                vTopContainer.setVisibility(View.INVISIBLE);
            }
        });
        set.start();
    }

    @Override
    public void vipEnter(CommonMessageEntity messageEntity) {
       mSuperVipLayout.onSuperVipEnter(messageEntity);
    }

    @Override
    public void receiveDanmaku(CommonMessageEntity messageEntity) {
        mDanmakuLayout.addDanmaku(messageEntity);
    }

    @Override
    public void onNewMessage() {
        if(mNewMsgBtn.getVisibility() != View.VISIBLE) {
            mNewMsgBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onShowInputDialog() {
        if (isStopRefresh) {
            reopenRefreshList();
        }
    }

    @Override
    public void onHistoryAssistMsgBack(@Nullable List<AssistMsg> assistMsgs) {
        // A null list is ignored. Each AssistMsg becomes a type 0 entity with its sender profile.
        // Long.parseLong and Integer.parseInt throw on null or non-numeric id or level. The catch
        // then drops the whole batch, because addHistoryMsg runs only after the loop. The notify
        // here does not check isStopRefresh.
        if (assistMsgs == null) return;
        try {
            List<ListItem> listItemList = new ArrayList<>();
            for (AssistMsg assistMsg :assistMsgs) {
                SenderProfile senderProfile = new SenderProfile();
                senderProfile.setAuthorId(Long.parseLong(assistMsg.mUserId));
                senderProfile.setNickName(assistMsg.mUserName);
                senderProfile.setPermissionsLevel(Integer.parseInt(assistMsg.mLevel));
                CommonMessageEntity commonMessageEntity = new CommonMessageEntity(senderProfile);
                commonMessageEntity.setType(0);
                commonMessageEntity.setContent(assistMsg.mContent);
                CommonMessageListItem messageListItem = new CommonMessageListItem(mActivity);
                messageListItem.parseData(commonMessageEntity);
                listItemList.add(messageListItem);
            }
            mAssistAdapter.addHistoryMsg(listItemList);
            mAssistAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
