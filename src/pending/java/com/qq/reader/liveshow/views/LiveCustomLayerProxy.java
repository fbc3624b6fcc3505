/*
 * Builds the bottom control layer of the live-show screen: it looks up the layer's views in the
 * activity, shows either host or audience controls by the user's host status, and sends clicks to
 * dialogs, the presenter, the video SDK or injected account and redirection hooks. The constructor
 * creates and binds the presenter and then runs initView, and initAccountAssociateView must come
 * after that, because it uses views that initView finds. One shared click listener handles every
 * button by view id. The pause and input flags, together with the stored beauty and whitening
 * rates, keep the heart animation, the message dialog and the filter slider in step across resume,
 * back presses and panel toggles.
 */
package com.qq.reader.liveshow.views;

import android.content.DialogInterface;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.qq.reader.liveshow.R;
import com.qq.reader.liveshow.avcontrollers.QavsdkControl;
import com.qq.reader.liveshow.inject.IAccount;
import com.qq.reader.liveshow.inject.IRedirection;
import com.qq.reader.liveshow.inject.QavRDM;
import com.qq.reader.liveshow.inject.QavToast;
import com.qq.reader.liveshow.inject.QavsdkInitializer;
import com.qq.reader.liveshow.model.CurLiveInfo;
import com.qq.reader.liveshow.model.MySelfInfo;
import com.qq.reader.liveshow.model.im.viewdata.GiftItem;
import com.qq.reader.liveshow.presenters.LiveCustomLayerHelper;
import com.qq.reader.liveshow.presenters.LiveHelper;
import com.qq.reader.liveshow.presenters.LivePresenter;
import com.qq.reader.liveshow.presenters.LivePresenterDispatch;
import com.qq.reader.liveshow.presenters.contract.LiveCustomLayerContract;
import com.qq.reader.liveshow.utils.ServerUrl;
import com.qq.reader.liveshow.utils.SxbLog;
import com.qq.reader.liveshow.views.customviews.GiftSelectDialog;
import com.qq.reader.liveshow.views.customviews.HeartLayout;
import com.qq.reader.liveshow.views.customviews.InputTextMsgDialog;
import com.qq.reader.liveshow.views.customviews.SlideView;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播界面的自定义操作层
 */
public class LiveCustomLayerProxy implements LiveCustomLayerContract.LiveCustomLayerView {
    private final static String TAG = "LiveCustomLayerProxy";
    LiveActivity                mActivity;
    LiveCustomLayerHelper       mPresenter;
    /**
     * Counter that onDestroy resets to zero.
     */
    private int                 thumbUp                           = 0;
    /**
     * One listener instance serves every button, so ButtonClickListener tells its callers apart
     * only by view id.
     */
    private ButtonClickListener mListener                         = new ButtonClickListener();
    private InputTextMsgDialog  inputMsgDialog                    = null;
    /**
     * While true, refreshThumbUp skips the heart animation.
     */
    private boolean             bCleanMode                        = false;
    /**
     * Set true when the message dialog is shown and false when it is dismissed, so onResume can
     * reopen a dialog that was open at pause time and has since stopped showing.
     */
    private boolean             isInput                           = false;
    private HeartLayout         mHeartLayout;
    private TextView            BtnInput, BtnCtrlVideo, BtnCtrlMic, BtnHungup, BtnShareHost, BtnShareMember;
    private RelativeLayout      mHostCtrView;
    private LinearLayout        mVideoMemberCtrlView;
    private RelativeLayout      mNomalMemberCtrView;
    private TextView            mVideoChat;
    private TextView            BtnSwitch;
    private TextView            BtnMic;
    private TextView            BtnWhite;
    private TextView            BtnBeauty;
    private TextView            BtnGift;
    private TextView            mLikeTv;
    private SlideView           mControllerUi;
    /**
     * Set in onPause and cleared in onResume; while true, incoming thumb-ups play no animation.
     */
    private boolean             isPause;
    private TextView            Btnflash;
    private int                 mBeautyRate;
    private SeekBar             mBeautyBar;
    /**
     * Selects which filter the slider edits: it equals mBeatuy (false) after the beauty button and
     * mWhite (true) after the whitening button. It starts false, so the slider drives beauty until
     * whitening is chosen.
     */
    private boolean             mProfile;
    /**
     * mBeatuy and mWhite are static and are not reassigned anywhere in this class, so they act as
     * the two fixed values that mProfile is compared against.
     */
    private static boolean      mBeatuy                           = false;
    private static boolean      mWhite                            = true;
    /**
     * Last whitening slider value, kept apart from mBeautyRate so that each panel reopens at its
     * own position.
     */
    private int                 mWhiteRate;
    private View                mBeautySettings, mBeautyConfirm;
    private InputDialogListener mInputDialogListener;

    public LiveCustomLayerProxy(LiveActivity activity, LivePresenterDispatch dispatch) {
        this.mActivity = activity;
        // obtainPresenter always returns a LiveCustomLayerHelper, so this cast holds. The dispatch
        // is bound before any view is wired, so early clicks already reach a connected presenter.
        this.mPresenter = (LiveCustomLayerHelper) obtainPresenter();
        mPresenter.bindDispatch(dispatch);
        initView();
    }

    /**
     * 初始化界面控制
     */
    public void initView() {
        mHeartLayout = mActivity.findViewById(R.id.heart_layout);
        // 主播页面
        mHostCtrView = mActivity.findViewById(R.id.host_bottom_layout);
        // 普通成员底部按钮视图
        mNomalMemberCtrView = mActivity.findViewById(R.id.member_bottom_layout);
        mVideoMemberCtrlView = mActivity.findViewById(R.id.video_member_bottom_layout);
        // The video-member controls start hidden and only appear through onActionSwitchVideo.
        mVideoMemberCtrlView.setVisibility(View.INVISIBLE);
        mVideoChat = mActivity.findViewById(R.id.video_interact);
        BtnInput = mActivity.findViewById(R.id.message_input);
        BtnInput.setOnClickListener(mListener);
        BtnCtrlVideo = mActivity.findViewById(R.id.camera_controll);
        BtnCtrlMic = mActivity.findViewById(R.id.mic_controll);
        BtnHungup = mActivity.findViewById(R.id.close_member_video);
        BtnCtrlVideo.setOnClickListener(mListener);
        BtnCtrlMic.setOnClickListener(mListener);
        BtnHungup.setOnClickListener(mListener);
        BtnShareHost = mActivity.findViewById(R.id.host_share_btn);
        // Host sharing stays disabled until enableHostShare is called. That method checks for
        // null, so it does not matter whether it runs before or after this line.
        BtnShareHost.setEnabled(false);
        BtnShareMember = mActivity.findViewById(R.id.member_share_btn);
        BtnShareHost.setOnClickListener(mListener);
        BtnShareMember.setOnClickListener(mListener);
        // mControllerUi is hidden and shown again by the beauty panel toggles and by onBackKey, so
        // it must be found here before those paths can run.
        mControllerUi = mActivity.findViewById(R.id.control_ui);
    }

    /**
     * 小窗口切换时相应的切换界面按钮显示
     */
    public void onActionSwitchVideo(String identifier) {
        // identifier must not be null, because equals is called on it. A host status of 1 means
        // the current user hosts the room. For a host, the host bar shows only when the small
        // window is the host's own video; otherwise the controls for a member's video are shown.
        if (MySelfInfo.getInstance().getHostStatus() == 1) {
            // 当前为主播，判断小窗口是否为自己，如果是则显示主播底部界面，否则显示操作普通成员小窗口视图
            if (identifier.equals(MySelfInfo.getInstance().getId())) {
                // 主播底部操作按钮
                mHostCtrView.setVisibility(View.VISIBLE);
                mVideoMemberCtrlView.setVisibility(View.INVISIBLE);
            } else {
                mHostCtrView.setVisibility(View.INVISIBLE);
                mVideoMemberCtrlView.setVisibility(View.VISIBLE);
            }

        } else {
            // 当前为普通成员，判断当前的小窗口是否为自己，如果是则显示取消小窗口视图，否则
            if (identifier.equals(MySelfInfo.getInstance().getId())) { // 自己
                //显示小窗口相关操作按钮视图，语音切换按钮以及挂断按钮
                mVideoMemberCtrlView.setVisibility(View.VISIBLE);
                mNomalMemberCtrView.setVisibility(View.INVISIBLE);
            } else if (identifier.equals(CurLiveInfo.getHostID())) { // 主播
                mVideoMemberCtrlView.setVisibility(View.INVISIBLE);
                mNomalMemberCtrView.setVisibility(View.VISIBLE);
            } else {
                //普通成员权限情况下
                mVideoMemberCtrlView.setVisibility(View.INVISIBLE);
                mNomalMemberCtrView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 初始化输入框弹窗
     */
    private void initMsgDialog() {
        // Builds a new dialog on every call. The LiveHelper and presenter are handed in so the
        // dialog can send messages itself.
        inputMsgDialog = new InputTextMsgDialog(mActivity, R.style.inputdialog, mActivity.getLiveHelper(), mPresenter);
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = inputMsgDialog.getWindow().getAttributes();
        // Stretches the dialog to the full display width; only width is changed, so height and
        // gravity follow the style.
        lp.width = display.getWidth(); //设置宽度
        inputMsgDialog.getWindow().setAttributes(lp);
        inputMsgDialog.setCancelable(true);
        inputMsgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                // Clears the input flag first, so that onResume does not reopen a dialog the user
                // has closed.
                isInput = false;
                Message msg = Message.obtain();
                // The presenter gets what = -3 on dismiss and what = -2 on show (see
                // showMsgDialog), so it can follow the dialog's visibility.
                msg.what = -3;
                mPresenter.notifyDataChange(msg);
                if (mInputDialogListener != null){
                    mInputDialogListener.onChange(false);
                }
            }
        });
    }

    /**
     * 控制弹窗显示隐藏
     */
    private void showMsgDialog() {
        // Each call makes and shows a new dialog and then sets isInput, so showing and the flag
        // stay in step. The outside listener is told true here and false in the dismiss callback.
        initMsgDialog();
        inputMsgDialog.show();
        isInput = true;
        Message msg = Message.obtain();
        msg.what = -2;
        mPresenter.notifyDataChange(msg);
        if (mInputDialogListener != null) {
            mInputDialogListener.onChange(true);
        }

    }

    /**
     * 礼物选择弹窗
     */
    private void giftSelectDialog() {
        // The dialog gets the presenter and the current gift list from CurLiveInfo, so any gift
        // sending goes through the presenter. A new full-width dialog is made on every tap.
        GiftSelectDialog giftSelectDialog = new GiftSelectDialog(mActivity, R.style.gift_send_dialog, mPresenter, CurLiveInfo.getGiftItemList());
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = giftSelectDialog.getWindow().getAttributes();
        lp.width = display.getWidth(); //设置宽度
        giftSelectDialog.getWindow().setAttributes(lp);
        giftSelectDialog.setCancelable(true);
        giftSelectDialog.show();
    }

    /**
     * 滚动美白美颜百分比转换为滤镜值
     */
    private float getBeautyProgress(int progress) {
        SxbLog.d("shixu", "progress: " + progress);
        // Scales the slider value linearly by 9/100: 0 gives 0.0, 50 gives 4.5 and 100 gives 9.0.
        // The float multiply avoids integer division, which would turn 50 into 4.
        return 9 * progress * 1.0f / 100;
    }

    /**
     * 返回普通界面
     */
    public void backToNormalCtrlView() {
        // Unlike onActionSwitchVideo, which uses INVISIBLE, this sets the member video bar to
        // GONE, so it takes no layout space once the view is back to normal.
        if (MySelfInfo.getInstance().getHostStatus() == 1) {
            //恢复主播底部菜单
            mHostCtrView.setVisibility(View.VISIBLE);
            mVideoMemberCtrlView.setVisibility(View.GONE);
        } else {
            //恢复成员底部菜单
            mNomalMemberCtrView.setVisibility(View.VISIBLE);
            mVideoMemberCtrlView.setVisibility(View.GONE);
        }
    }

    /**
     * BtnMic is only looked up in the host branch of initAccountAssociateView, so call this only
     * after that has run for a host.
     */
    public void updateMicBtn(int res) {
        BtnMic.setBackgroundResource(res);
    }

    @Override
    public LivePresenter obtainPresenter() {
        return new LiveCustomLayerHelper(this);
    }

    @Override
    public void onDestroy() {
        // Resets the local counter and then hands teardown to the presenter.
        thumbUp = 0;
        mPresenter.onDestroy();
    }

    @Override
    public void initAccountAssociateView() {
        //根据主播/普通成员身份初始化底部操作界面
        if (MySelfInfo.getInstance().getHostStatus() == 1) {
            //主播状态
            //控制主播操作界面显示隐藏
            mHostCtrView.setVisibility(View.VISIBLE);
            //控制普通成员操作界面显示隐藏
            mNomalMemberCtrView.setVisibility(View.GONE);
            // These host-only buttons are found only when the user is the host, so for audience
            // members the fields stay null.
            Btnflash = mActivity.findViewById(R.id.flash_btn);
            BtnSwitch = mActivity.findViewById(R.id.switch_cam);
            BtnBeauty = mActivity.findViewById(R.id.beauty_btn);
            BtnWhite = mActivity.findViewById(R.id.white_btn);
            BtnMic = mActivity.findViewById(R.id.mic_btn);
            Btnflash.setOnClickListener(mListener);
            BtnSwitch.setOnClickListener(mListener);
            BtnBeauty.setOnClickListener(mListener);
            BtnWhite.setOnClickListener(mListener);
            BtnMic.setOnClickListener(mListener);
            mBeautySettings = mActivity.findViewById(R.id.qav_beauty_setting);
            mBeautyConfirm = mActivity.findViewById(R.id.qav_beauty_setting_finish);
            mBeautyConfirm.setOnClickListener(mListener);
            mBeautyBar = mActivity.findViewById(R.id.qav_beauty_progress);
            // The beauty and whitening panels share this one slider. mProfile decides which rate
            // is stored and which SDK filter is updated.
            mBeautyBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar arg0) {
                    SxbLog.d("SeekBar", "onStopTrackingTouch");
                    // On release, shows a toast with the stored rate as a percentage; for example,
                    // releasing at 30 in beauty mode shows "美颜 30%".
                    if (mProfile == mBeatuy) { // 美颜
                        QavToast.showToast(mActivity, "美颜 " + mBeautyRate + "%", 0);
                    } else { // 美白
                        QavToast.showToast(mActivity, "美白 " + mWhiteRate + "%", 0);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar arg0) {
                    SxbLog.d("SeekBar", "onStartTrackingTouch");
                }

                @Override
                public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                    SxbLog.i(TAG, "onProgressChanged " + progress);
                    if (mProfile == mBeatuy) { // 美颜
                        // Each change is stored and sent straight to the video controller, scaled
                        // through getBeautyProgress, so the filter follows the drag live rather
                        // than only on release.
                        mBeautyRate = progress;
                        QavsdkControl.getInstance().getAVContext().getVideoCtrl().inputBeautyParam(getBeautyProgress(progress));
                    } else { // 美白
                        mWhiteRate = progress;
                        QavsdkControl.getInstance().getAVContext().getVideoCtrl().inputWhiteningParam(getBeautyProgress(progress));
                    }
                }
            });
        } else {
            //普通成员
            mNomalMemberCtrView.setVisibility(View.VISIBLE);
            mHostCtrView.setVisibility(View.GONE);
            BtnGift = mActivity.findViewById(R.id.send_gift);
            BtnGift.setOnClickListener(mListener);
            // The gift button gets a listener but starts hidden, so gifts can only be opened once
            // something else makes it visible.
            BtnGift.setVisibility(View.GONE);
            mLikeTv = mActivity.findViewById(R.id.send_good);
            mLikeTv.setOnClickListener(mListener);
            mVideoChat.setVisibility(View.GONE);
            List<String> subscriberList = new ArrayList<>();
            subscriberList.add(CurLiveInfo.getHostID());
            // Tapping the slide view's child likes the stream and logs the same event as the like
            // button. Closing the child only logs a stat, and opening does nothing.
            mControllerUi.setOnClickChildViewListener(new SlideView.OnClickChildViewListener() {
                @Override
                public void click() {
                    doPraise();
                    QavRDM.stat("event_Z15", null, mActivity.getApplicationContext());
                }
            });
            mControllerUi.setOnShowChildViewListener(new SlideView.OnShowChildViewListener() {
                @Override
                public void close() {
                    QavRDM.stat("event_Z19",null,mActivity.getApplicationContext());
                }

                @Override
                public void open() {

                }
            });
        }
    }

    @Override
    public void refreshThumbUp() {
        //播放点赞动画
        if (!bCleanMode && !isPause) {
            mHeartLayout.addFavor();
        }
    }

    @Override
    public void doLogin() {
        // If no account hook is injected, the login request is silently dropped.
        IAccount account = QavsdkInitializer.getInitalizer().getAccount();
        if (account != null) {
            account.doLogin(mActivity);
        }
    }

    @Override
    public void giftBuySuccess(int giftId) {
        // Only logs the success text, at error level, with the gift id in it; no toast is shown.
        SxbLog.e(TAG, mActivity.getString(R.string.toast_sendgiftsuccess, String.valueOf(giftId)));
    }

    @Override
    public void chargeDanmaku(@Nullable GiftItem mPresentGiftItem, int mGiftCount) {
        String msg;
        if (mPresentGiftItem != null) {
            // The shortfall text uses price times count; for example, a price of 10 and a count of
            // 3 gives "30" followed by the coin unit. With no gift item, the default text is used.
            int count = mPresentGiftItem.mPrice * mGiftCount;
            msg = mActivity.getString(R.string.live_show_charge_danmaku_msg_count, String.valueOf(count)) + mActivity.getString(R.string.bookcoin_unit);
        } else {
            msg = mActivity.getString(R.string.live_show_charge_danmaku_msg_default);
        }

        QavsdkInitializer
                .getInitalizer()
                .getInjectConfig()
                .getMoneyNotEnoughAlert(mActivity,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming opens the charge page tagged "danmaku". Any
                                // exception, including one from a null redirection hook, is caught
                                // and printed, so the dialog click never crashes the activity.
                                try {
                                    IRedirection redirection = QavsdkInitializer.getInitalizer().getIRedirection();
                                    redirection.doExecute(mActivity, ServerUrl.QURL.getChargeQurl(0, "danmaku"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, msg)
                .show();
    }


    @Override
    public void chargeGift(@Nullable GiftItem mPresentGiftItem, int mGiftCount) {
        String msg;
        if (mPresentGiftItem != null) {
            // Same cost formula as chargeDanmaku but a gift-specific string. With a null item it
            // falls back to the danmaku default string.
            int count = mPresentGiftItem.mPrice * mGiftCount;
            msg = mActivity.getString(R.string.live_show_gift_cost_count, String.valueOf(count)) + mActivity.getString(R.string.bookcoin_unit);
        } else {
            msg = mActivity.getString(R.string.live_show_charge_danmaku_msg_default);
        }

        QavsdkInitializer
                .getInitalizer()
                .getInjectConfig()
                .getMoneyNotEnoughAlert(mActivity,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    IRedirection redirection = QavsdkInitializer.getInitalizer().getIRedirection();
                                    // Opens the charge page tagged "gift"; failures are caught and
                                    // printed as in chargeDanmaku.
                                    redirection.doExecute(mActivity, ServerUrl.QURL.getChargeQurl(0, "gift"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, msg)
                .show();
    }

    @Override
    public void showToast(String message) {
        // Duration 0 is passed to QavToast for both overloads of showToast.
        QavToast.showToast(mActivity,message,0);
    }

    @Override
    public void enableHostShare() {
        // Null check keeps this a no-op if it is called before initView has found the button.
        if(BtnShareHost != null) {
            BtnShareHost.setEnabled(true);
        }
    }

    @Override
    public void showToast(int toast_create_room_fail) {
        QavToast.showToast(mActivity, toast_create_room_fail,0);
    }

    class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Sends each click by view id. Any id not matched below ends in the final else, which
            // likes the stream.
            int id = v.getId();
            if (id == R.id.message_input) {
                // Guests are sent to the injected login instead of the message dialog. If no
                // account hook exists, the tap does nothing.
                if (!MySelfInfo.getInstance().isGuest()) { // 登录判断
                    showMsgDialog();
                } else {
                    //未登录
                    IAccount account = QavsdkInitializer.getInitalizer().getAccount();
                    if (account != null) {
                        account.doLogin(mActivity);
                    }
                }
            } else if (id == R.id.send_gift) {
                //礼物选择弹窗
                giftSelectDialog();
                QavRDM.stat("event_Z13", null, mActivity.getApplicationContext());
            } else if (id == R.id.send_good) {
                doPraise();
                QavRDM.stat("event_Z15", null, mActivity.getApplicationContext());
            } else if (id == R.id.switch_cam) {
                // Camera switching is skipped if the activity has no LiveHelper, but the stat is
                // still logged while the activity exists.
                if (mActivity != null) {
                    LiveHelper helper = mActivity.getLiveHelper();
                    if (helper != null)
                        helper.switchCamera();
                    QavRDM.stat("event_Z20", null, mActivity.getApplicationContext());
                }
            } else if (id == R.id.camera_controll || id == R.id.mic_controll || id == R.id.flash_btn
                    || id == R.id.mic_btn || id == R.id.close_member_video) {
                // 不做处理
            } else if (id == R.id.beauty_btn) {
                SxbLog.i(TAG, "onClick " + mBeautyRate);
                // mProfile is set before setProgress, so any slider callback that setProgress
                // fires writes to the beauty rate rather than the whitening rate.
                mProfile = mBeatuy;
                if (mBeautySettings != null) {
                    // Toggles the panel. Opening it hides the main controls and moves the slider
                    // to the stored rate. A second press, or a press of the whitening button while
                    // the panel is open, closes it and keeps the profile switch.
                    if (mBeautySettings.getVisibility() != View.VISIBLE) {
                        mBeautySettings.setVisibility(View.VISIBLE);
                        mControllerUi.setVisibility(View.INVISIBLE);
                        mBeautyBar.setProgress(mBeautyRate);
                    } else {
                        mBeautySettings.setVisibility(View.GONE);
                        mControllerUi.setVisibility(View.VISIBLE);
                    }
                } else {
                    SxbLog.i(TAG, "beauty_btn mTopBar  is null ");
                }
                QavRDM.stat("event_Z21", null, mActivity.getApplicationContext());
            } else if (id == R.id.white_btn) {
                SxbLog.i(TAG, "onClick " + mWhiteRate);
                // Same toggle as the beauty branch, but it selects whitening and loads mWhiteRate.
                mProfile = mWhite;
                if (mBeautySettings != null) {
                    if (mBeautySettings.getVisibility() != View.VISIBLE) {
                        mBeautySettings.setVisibility(View.VISIBLE);
                        mControllerUi.setVisibility(View.INVISIBLE);
                        mBeautyBar.setProgress(mWhiteRate);
                    } else {
                        mBeautySettings.setVisibility(View.GONE);
                        mControllerUi.setVisibility(View.VISIBLE);
                    }
                } else {
                    SxbLog.i(TAG, "beauty_btn mTopBar  is null ");
                }
                QavRDM.stat("event_Z22",null,mActivity.getApplicationContext());
            } else if (id == R.id.qav_beauty_setting_finish) {
                // mBeautySettings is not null-checked here; the confirm button is only wired in
                // the host branch, where that view is looked up.
                mBeautySettings.setVisibility(View.GONE);
                mControllerUi.setVisibility(View.VISIBLE);
            } else if (id == R.id.host_share_btn) {
                IRedirection redirection = QavsdkInitializer.getInitalizer().getIRedirection();
                if(redirection != null && mActivity != null) {
                    // Builds the room's share URL from its room number, then a share request with
                    // the host avatar and a summary and title from the injected config. Nothing
                    // happens if no redirection hook is set.
                    String openUrl = ServerUrl.getShareLiveRoomUrl(CurLiveInfo.getRoomNum());
                    redirection.doExecute(mActivity,ServerUrl.QURL.getShareQurl(openUrl,CurLiveInfo.getHostAvator(),QavsdkInitializer.getInitalizer().getInjectConfig().getShareSummary(mActivity,CurLiveInfo.getTitle()),QavsdkInitializer.getInitalizer().getInjectConfig().getShareTitle(mActivity,CurLiveInfo.getHostName())));
                    QavRDM.stat("event_Z25",null,mActivity.getApplicationContext());
                }
            } else if (id == R.id.member_share_btn) {
                IRedirection redirection2 = QavsdkInitializer.getInitalizer().getIRedirection();
                if(redirection2 != null && mActivity != null) {
                    // Same share request as the host branch; only the stat event differs.
                    String openUrl = ServerUrl.getShareLiveRoomUrl(CurLiveInfo.getRoomNum());
                    redirection2.doExecute(mActivity,ServerUrl.QURL.getShareQurl(openUrl,CurLiveInfo.getHostAvator(),QavsdkInitializer.getInitalizer().getInjectConfig().getShareSummary(mActivity,CurLiveInfo.getTitle()),QavsdkInitializer.getInitalizer().getInjectConfig().getShareTitle(mActivity,CurLiveInfo.getHostName())));
                    QavRDM.stat("event_Z10",null,mActivity.getApplicationContext());
                }
            } else {
                doPraise();
                QavRDM.stat("event_Z15", null, mActivity.getApplicationContext());
            }
        }
    }

    /**
     * 执行点赞操作
     */
    private void doPraise() {
        //普通点赞
        if(CurLiveInfo.isLocalStartLive()) {
            mHeartLayout.addFavor();
            mPresenter.admires();
        }
    }

    public boolean onBackKey() {
        // Returns true when the back press only closed an open beauty panel, so the caller should
        // not leave the screen.
        if (mBeautySettings != null && mBeautySettings.getVisibility() == View.VISIBLE) {
            mBeautySettings.setVisibility(View.GONE);
            mControllerUi.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        isPause = false;
        // 还原输入框的操作
        if (isInput && (inputMsgDialog == null || !inputMsgDialog.isShowing())) {
            showMsgDialog();
        }
    }

    @Override
    public void onPause() {
        isPause = true;
    }

    /**
     * The listener may be null; showMsgDialog and the dismiss callback check for null before
     * calling it.
     */
    public void setInputDialogListener(InputDialogListener listener){
        this.mInputDialogListener = listener;
    }

    public interface InputDialogListener{

        /**
         * Called with true after the message dialog is shown and with false after it is dismissed.
         */
        void onChange(boolean isShowing);

    }
}
