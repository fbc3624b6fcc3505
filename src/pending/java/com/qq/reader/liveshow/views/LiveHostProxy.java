/*
 * Drives the header of the live-show screen: member and like counts, the host avatar and name, the
 * host's timer and blinking record dot, the gift total, and the top-three ranking strip. The
 * constructor builds a LiveHostHelper through obtainPresenter, binds it to the shared dispatch,
 * then looks up the views once in initView. The presenter then calls the update methods, and each
 * one re-reads the static CurLiveInfo and MySelfInfo state. Host status 1 (the current user is the
 * host) decides which layout shows and whether the timer and gift count update at all.
 */
package com.qq.reader.liveshow.views;

import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.reader.liveshow.R;
import com.qq.reader.liveshow.inject.QavRDM;
import com.qq.reader.liveshow.model.CurLiveInfo;
import com.qq.reader.liveshow.model.MySelfInfo;
import com.qq.reader.liveshow.model.RankItem;
import com.qq.reader.liveshow.presenters.LiveHostHelper;
import com.qq.reader.liveshow.presenters.LivePresenter;
import com.qq.reader.liveshow.presenters.LivePresenterDispatch;
import com.qq.reader.liveshow.presenters.contract.LiveHostContract;
import com.qq.reader.liveshow.utils.DeviceNetWorkUtil;
import com.qq.reader.liveshow.utils.ServerUrl;
import com.qq.reader.liveshow.utils.SxbLog;
import com.qq.reader.liveshow.utils.UIUtils;
import com.qq.reader.liveshow.utils.UserCardHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播界面的主代理
 */
public class LiveHostProxy implements LiveHostContract.LiveHostView{

    private static final String TAG = "Proxy";

    LiveActivity mActivity;
    /**
     * Created by obtainPresenter; the constructor casts the result, so obtainPresenter must keep
     * returning a LiveHostHelper.
     */
    LiveHostHelper mPresenter;

    private ImageView mHeadIcon;
    private TextView mVideoTime,   //录制时间
                     tvMembers,    //成员数量
                     tvAdmires,    //点赞数量
                     tvGiftCount;    //贡献总数

    private ImageView mRecordBall;    //录制指示点
    /**
     * Slots 0, 1 and 2 hold the top1, top2 and top3 icons, in the same order as mRankView, so one
     * index addresses both lists.
     */
    private List<ImageView> mRankIcon = new ArrayList<>();
    private List<View> mRankView = new ArrayList<>();
    private View mRankLayout, mCupIcon, hostContainer;
    private LinearLayout mHostLayout;
    private LivePresenterDispatch mLivePresenterDispatch;


    public LiveHostProxy(LiveActivity activity, LivePresenterDispatch livePresenterDispatch){
        mActivity = activity;
        // The presenter is built and bound before initView runs, so every view field is still null
        // at this point.
        mPresenter = (LiveHostHelper) obtainPresenter();
        mPresenter.bindDispatch(livePresenterDispatch);
        mLivePresenterDispatch = livePresenterDispatch;
        // The count views found here are later reused by updateAdmires and updateMembers, which
        // only look them up again if they are still null.
        initView();
    }

    public void initView(){
        mHeadIcon = (ImageView) mActivity.findViewById(R.id.head_icon);
        tvMembers = (TextView) mActivity.findViewById(R.id.member_counts);
        tvAdmires = (TextView) mActivity.findViewById(R.id.heart_counts);
        // Shows the bare number here, while updateMembers later adds the "人" suffix.
        tvMembers.setText(String.valueOf(CurLiveInfo.getMembers()));
        tvAdmires.setText(String.valueOf(CurLiveInfo.getAdmires()));

        mVideoTime = (TextView) mActivity.findViewById(R.id.broadcasting_time);
        mRankLayout = mActivity.findViewById(R.id.top3_layout);
        mRankView.add(mActivity.findViewById(R.id.top1_view));
        mRankView.add(mActivity.findViewById(R.id.top2_view));
        mRankView.add(mActivity.findViewById(R.id.top3_view));
        mRankIcon.add((ImageView) mActivity.findViewById(R.id.top1_icon));
        mRankIcon.add((ImageView) mActivity.findViewById(R.id.top2_icon));
        mRankIcon.add((ImageView) mActivity.findViewById(R.id.top3_icon));
        mCupIcon = mActivity.findViewById(R.id.cup_icon);
        ((TextView) mActivity.findViewById(R.id.room_id)).setText(CurLiveInfo.getChatRoomId());

        mCupIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the rank list page with roomId, userId and tf=1 as query parameters,
                // titled from the rank_title string.
                WebActivity.startURL(mActivity, ServerUrl.getRankListUrl() + "?roomId=" + CurLiveInfo.getRoomNum()
                        + "&userId=" + MySelfInfo.getInstance().getId()+"&tf=1", view.getResources().getString(R.string.rank_title));
                Map<String,String> map=new HashMap<>();
                // origin is "1" when the current user is the host (status 1) and "2" otherwise;
                // the head-icon click reports the same way.
                map.put("origin",MySelfInfo.getInstance().getHostStatus()==1?"1":"2");
                QavRDM.stat("event_Z2",map,mActivity.getApplicationContext());
            }
        });
        hostContainer = mActivity.findViewById(R.id.header_layout);
    }
    private void showHostDetail(){
        // Any exception while building or showing the host card is printed and swallowed, so a tap
        // on the avatar never crashes the screen.
        try {
            UserCardHelper.showInfoDialog(mActivity,
                    Long.valueOf(CurLiveInfo.getAuthorID()),
                    CurLiveInfo.getHostID(),
                    CurLiveInfo.getHostName(),
                    CurLiveInfo.getHostAvator(), mLivePresenterDispatch, true);
        } catch (Exception e)  {
            e.printStackTrace();
        }
    }
    private void startRecordAnimation(){
        // mRecordBall is only assigned in the host branch of initAccountAssociateView, so for
        // viewers this does nothing.
        if (mRecordBall != null){
            // Fades from opaque to clear over 500 ms, then REVERSE plays it back, so the dot
            // blinks once per second without end.
            Animation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(500);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);
            mRecordBall.startAnimation(animation);
        }
    }
    @Override
    public LivePresenter obtainPresenter() {
        return new LiveHostHelper(this);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // The animation is stopped before the presenter is destroyed, so no repeating animation is
        // left on the view.
        stopHostRecordAnimation();
        mPresenter.onDestroy();
    }

    private void stopHostRecordAnimation(){
        if (mRecordBall != null){
            // Cancels the running animation, then clearAnimation detaches it so the dot is left in
            // its normal state.
            Animation animation = mRecordBall.getAnimation();
            if (animation != null)
                animation.cancel();
            mRecordBall.clearAnimation();
        }
    }
    @Override
    public void initAccountAssociateView() {
        UIUtils.showHeadIcon(mActivity, mHeadIcon, CurLiveInfo.getHostAvator(), true);
        // Hides the layout chosen by an earlier call, so calling this again when the host status
        // changes leaves only one of record_tip or host_info showing.
        if (mHostLayout != null && mHostLayout.getVisibility() == View.VISIBLE){
            mHostLayout.setVisibility(View.GONE);
        }
        if (MySelfInfo.getInstance().getHostStatus() == 1){
            // Host path: the record tip, blinking dot and gift total replace the name and level
            // block.
            mHostLayout = (LinearLayout) mActivity.findViewById(R.id.record_tip);
            mRecordBall = (ImageView) mActivity.findViewById(R.id.record_ball);
            updateGiftCounts();
            startRecordAnimation();
        }else{
            mHostLayout = (LinearLayout) mActivity.findViewById(R.id.host_info);
            ((TextView) mActivity.findViewById(R.id.host_name)).setText(UIUtils.getLimitString(CurLiveInfo.getHostName(), 10));
            ((ImageView) mActivity.findViewById(R.id.host_level)).setImageResource(UIUtils.getAuthorLevelImg(CurLiveInfo.getAuthorLevel()));
        }
        // Both branches assign mHostLayout, so it is never null here.
        mHostLayout.setVisibility(View.VISIBLE);
        // Each call sets a new listener that replaces the previous one, so repeated calls don't
        // stack clicks.
        mHeadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHostDetail();
                Map<String,String> map=new HashMap<>();
                map.put("origin",MySelfInfo.getInstance().getHostStatus()==1?"1":"2");
                QavRDM.stat("event_Z1",map,mActivity.getApplicationContext());
            }
        });
    }

    @Override
    public void updateHostInfo() {
        UIUtils.showHeadIcon(mActivity, mHeadIcon, CurLiveInfo.getHostAvator(), true);
        // Hosts have no name or level block to refresh, so only their gift total is redrawn.
        if (MySelfInfo.getInstance().getHostStatus() == 1){
            updateGiftCounts();
        }else{
            ((TextView) mActivity.findViewById(R.id.host_name)).setText(UIUtils.getLimitString(CurLiveInfo.getHostName(), 10));
            ((ImageView) mActivity.findViewById(R.id.host_level)).setImageResource(UIUtils.getAuthorLevelImg(CurLiveInfo.getAuthorLevel()));

        }
    }
    @Override
    public void updateAdmires() {
        if (tvAdmires == null)
            tvAdmires = (TextView) mActivity.findViewById(R.id.heart_counts);
        tvAdmires.setText(String.valueOf(CurLiveInfo.getAdmires()));
    }

    @Override
    public void updateMembers() {
        if (tvMembers == null)
            tvMembers = (TextView) mActivity.findViewById(R.id.member_counts);
        // With 25 members this shows "25人".
        tvMembers.setText(CurLiveInfo.getMembers()+"人");
    }

    @Override
    public void updateGiftCounts(){
        // Viewers never see the gift total, so tvGiftCount stays null for them.
        if (MySelfInfo.getInstance().getHostStatus() != 1) return;
        // The first call finds the view and makes it visible; later calls only change its text.
        if (tvGiftCount == null){
            tvGiftCount = (TextView) mActivity.findViewById(R.id.gift_counts);
            tvGiftCount.setVisibility(View.VISIBLE);
        }

        tvGiftCount.setText("贡献 " + CurLiveInfo.getTotalIncom());
    }

    @Override
    public void updateRankItem() {
        SxbLog.e(TAG, " updateRankItem ");
        final List<RankItem> rankItems = CurLiveInfo.getRankItems();
        // A null or empty ranking hides the whole top-three strip.
        if (rankItems != null && rankItems.size() != 0){
            if (mRankLayout.getVisibility() != View.VISIBLE){
                mRankLayout.setVisibility(View.VISIBLE);
            }
            // Refills the slots in top1..top3 order if fewer than three are held, keeping index i
            // matched to the i-th rank view.
            if (mRankView.size() < 3){
                mRankView.add(mActivity.findViewById(R.id.top1_view));
                mRankView.add(mActivity.findViewById(R.id.top2_view));
                mRankView.add(mActivity.findViewById(R.id.top3_view));
            }
            if (mRankIcon.size() < 3){
                mRankIcon.add((ImageView) mActivity.findViewById(R.id.top1_icon));
                mRankIcon.add((ImageView) mActivity.findViewById(R.id.top2_icon));
                mRankIcon.add((ImageView) mActivity.findViewById(R.id.top3_icon));
            }
            // Item i goes into slot i, so the first item fills top1, the second top2 and so on.
            for (int i = 0; i < rankItems.size(); i++){
                final RankItem rankItem = rankItems.get(i);
                if (mRankView.get(i).getVisibility() != View.VISIBLE){
                    mRankView.get(i).setVisibility(View.VISIBLE);
                }
                // The last flag is true only for items with a positive mAuthorId.
                UIUtils.showHeadIcon(mActivity, mRankIcon.get(i), rankItem.mIcon, rankItem.mAuthorId>0);
                mRankView.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the host card, this passes no dispatch and false, and takes the
                        // Activity from the clicked view's context.
                        UserCardHelper.showInfoDialog((Activity) v.getContext(), rankItem.mAuthorId, rankItem.mUid, rankItem.mNickname,
                                rankItem.mIcon, null, false);
                    }
                });
            }
        }else{
            mRankLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateLiveTime(String formatDuration) {
        // Only the host sees the timer; mVideoTime may be null if the view is absent from the
        // layout.
        if (1 == MySelfInfo.getInstance().getHostStatus() && mVideoTime != null) {
            SxbLog.i(TAG, " refresh time ");
            mVideoTime.setText(formatDuration);
        }
    }

    @Override
    public boolean isNetAvailable() {
        return DeviceNetWorkUtil.isNetworkConnected(mActivity);
    }

    @Override
    public void changeHostHead(boolean isHost) {
        // isHost true shows the header container, false removes it from layout with GONE.
        if (hostContainer!=null)
            hostContainer.setVisibility(isHost?View.VISIBLE:View.GONE);
    }
}
