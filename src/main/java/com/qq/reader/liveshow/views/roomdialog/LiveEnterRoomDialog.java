/*
 * Hosts one step helper at a time inside a dialog that cannot be cancelled, and shows or hides a
 * shared loading indicator. Helpers put their views into the content container returned by
 * getContentV. switchHelper clears that container, dismisses the outgoing helper and then starts
 * the new one. Dismissing the dialog forwards to the current helper, and the nested interface is
 * how helpers ask for the next step or change the loading message.
 */
package com.qq.reader.liveshow.views.roomdialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.reader.liveshow.R;
import com.qq.reader.liveshow.views.customviews.BaseDialog;
import com.qq.reader.liveshow.views.roomdialog.controler.impl.AbsRoomDialogHelper;

/**
 * <ul>
 * <li>展示登录过程中的UI效果</li>
 * <li>控制Dialog的各种状态</li>
 * </ul>
 */
public class LiveEnterRoomDialog extends BaseDialog {

    private AbsRoomDialogHelper mCurrentHelper;

    private Activity mActivity;

    private ViewGroup mContentV;

    private View mCommonLoadingV;

    private TextView mLoadingMsgV;

    public LiveEnterRoomDialog(Activity context) {
        super(context, R.style.enterDialog);
        mActivity = context;
        // init runs after the super constructor, so the layout and cached views exist before any
        // helper calls getContentV or showLoadingMsg.
        init();
    }

    private void init() {
        /* 1 设置UI */
        setContentView(R.layout.live_room_dialog_content);
        mContentV = (ViewGroup) findViewById(R.id.room_dialog_content);
        mCommonLoadingV = findViewById(R.id.login_loading_layout);
        mLoadingMsgV = (TextView) findViewById(R.id.login_loading_msg);

        /* 2 设置属性 */
        setCancelable(false);
        // The back key does not cancel the dialog and neither does a touch outside it, so only
        // explicit dismiss calls close it.
        setCanceledOnTouchOutside(false);
    }

    /**
     * 修改Loading VIew 如果消息为null 则Loading View隐藏
     *
     * @param message
     *         消息
     */
    public void showLoadingMsg(String message) {
        // Any non-null message, even an empty one, makes the loading view visible; null hides it
        // with GONE, so it takes no layout space.
        if (message != null) {
            mLoadingMsgV.setText(message);
            if (mCommonLoadingV.getVisibility() != View.VISIBLE) {
                mCommonLoadingV.setVisibility(View.VISIBLE);
            }
        } else {
            if (mCommonLoadingV.getVisibility() != View.GONE) {
                mCommonLoadingV.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 返回内容View
     *
     * @return 内容View
     */
    public ViewGroup getContentV() {
        return mContentV;
    }

    @Override
    public void dismiss() {
        // mCurrentHelper is not cleared here, so a later switchHelper to a different helper calls
        // onDismiss on this one again.
        super.dismiss();
        if (mCurrentHelper != null) {
            mCurrentHelper.onDismiss();
        }
    }

    /**
     * 切换到下一步控制
     *
     * @param helper
     *         控制类
     */
    public void switchHelper(AbsRoomDialogHelper helper) {
        // 1 判断参数合法性
        if (helper == null || helper == mCurrentHelper) {
            // Passing null or the helper that is already active does nothing, so startLoad never
            // runs twice for the same helper in a row.
            return;
        }

        // 2 清除内容 关闭当前的Control
        mContentV.removeAllViews();

        // The views are removed before the old helper's onDismiss, so that helper finds the
        // container already empty.
        if (mCurrentHelper != null) {
            mCurrentHelper.onDismiss();
        }

        // 3 切换
        mCurrentHelper = helper;

        // 4 开始加载
        mCurrentHelper.startLoad();
    }

    public AbsRoomDialogHelper getCurrentHelper() {
        return mCurrentHelper;
    }

    /**
     * Helpers call back through this interface; RoomDialogWaitingHelper, for example, passes
     * LiveRoomDialogStateConstants step codes to doNextStep.
     */
    public interface LiveRoomStateChangeControl {

        /**
         * 进行下一步骤
         *
         * @param step
         *         步骤
         * @param data
         *         数据
         */
        void doNextStep(int step, Object data);

        /**
         * 显示加载界面
         *
         * @param message
         *         显示信息 如果null,则移除
         */
        void showLoading(String message);
    }
}
