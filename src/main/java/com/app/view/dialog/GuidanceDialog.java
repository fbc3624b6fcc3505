/*
 * Shows a full-screen dialog that lists recommended authors to follow, with views bound through
 * ButterKnife each time show() runs. For type 1, each row's follow and cancel callbacks send one
 * follow or unfollow request. On success that request updates the row's status, the adapter's
 * running follow total and the bottom button label. The bottom button follows every recommended
 * user in one request unless all are already followed, then closes and posts a follow-tab hint.
 * Requests are collected in a CompositeDisposable that is disposed when the dialog closes.
 */
package com.app.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.author.common.LiveDataBus;
import com.app.beans.discover.RecommendFollowModel;
import com.app.main.discover.DiscoverRecommendFollowAdapter;
import com.app.network.ApiResult;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.report.EventTracker;
import com.app.utils.DensityUtils2;
import com.app.utils.Logger;
import com.app.view.ToastHelper;
import com.ixlefen.authorapp.R;

import app.repository2.SocialRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuidanceDialog {
    public static final String TAG = GuidanceDialog.class.getName();
    /**
     * Created lazily by addDisposable and disposed in clearDisposables from onDismissed.
     */
    protected CompositeDisposable disposables;

    SocialRepository followApi;
    /**
     * This raw list goes both to the adapter and to followRecommendedUsers; its size is the follow
     * count at which everything counts as followed.
     */
    List items;
    /**
     * Assigned only in show() when type is 1, and the casts to DiscoverRecommendFollowAdapter
     * elsewhere depend on that.
     */
    RecyclerView.Adapter adapter;
    private DismissListener dismissListener;
    private Context context;
    /**
     * Only the value 1 sets up the titles, the list and the bottom button's action; any other
     * value shows the bare layout.
     */
    private int type;
    /**
     * Created in show(), so dismiss(), onCloseDialog and the request callbacks need show() to have
     * run first.
     */
    private Dialog dialog;

    /**
     * These view fields are filled by ButterKnife.bind in show() through
     * GuidanceDialog_ViewBinding and are null before that.
     */
    @BindView(com.tencent.aai.R.id.content)
    LinearLayout mContent;
    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(R.id.rv_recommend_list)
    RecyclerView mRvRecommendList;
    @BindView(R.id.tv_main_title)
    TextView mTvMainTitle;
    @BindView(R.id.tv_sub_title)
    TextView mTvSubTitle;
    @BindView(R.id.tv_operation_btn)
    TextView mTvOpterationBtn;


    public GuidanceDialog(Context context, List items, int type) {
        this.context = context;
        this.type = type;
        this.items = items;
        this.followApi = new SocialRepository();
    }

    /**
     * 请求关注状态
     */
    private void requestFollowStatus(RecommendFollowModel item, int position, String operatorType) {
        // The request carries the author's guid and operatorType, which is "1" from follow() and
        // "0" from unfollow().
        HashMap<String, String> followMap = new HashMap<>();
        followMap.put("followGuid", item.getGuid());
        followMap.put("operatorType", operatorType);

        addDisposable(followApi.submitGroupBooks(followMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult apiResult) throws Exception {

                        // Local state changes only after the server accepts the request, and the
                        // value addToTotal returns drives the label. With 5 items, the label
                        // switches once that value reaches 5.
                        if (operatorType.equals("1")) { //进行关注
                            item.setFollowStatus(1);
                            ((DiscoverRecommendFollowAdapter) adapter).notifyItemChanged(position);

                            updateOperationButton(((DiscoverRecommendFollowAdapter) adapter).addToTotal(1));
                        } else {
                            item.setFollowStatus(0);
                            ((DiscoverRecommendFollowAdapter) adapter).notifyItemChanged(position);

                            updateOperationButton(((DiscoverRecommendFollowAdapter) adapter).addToTotal(-1));
                        }
                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException serverException) {
                        // On failure the row keeps its old status and only a toast with the server
                        // message appears.
                        ToastHelper.showToast(serverException.getMessage());
                    }
                })
        );

    }

    /**
     * Runs on every dismissal, whether from the close icon, dismiss() or the back key, because
     * show() registers it as the dialog's dismiss listener.
     */
    private void onDismissed(DialogInterface dialogInterface) {
        Logger.info(TAG, "on dismiss");
        // Disposing first keeps pending follow requests from touching the views after the dialog
        // is gone.
        clearDisposables();

        if (null != dismissListener) {
            dismissListener.onDialogDismiss();
        }
    }

    private void unfollow(RecommendFollowModel item, int position) {
        requestFollowStatus(item, position, "0");
    }

    private void follow(RecommendFollowModel item, int position) {
        // Only following records a click event; unfollow sends its request without one.
        EventTracker.trackClick("ZJ_F25");
        requestFollowStatus(item, position, "1");
    }

    private void notifyFollowTabHint() {
        Map<String, Object> liveData = new HashMap<>();
        liveData.put("live_data_event_key", "SHOW_FOLLOW_TAB_HINT");
        // LiveData.setValue must run on the main thread, which holds here because the callers are
        // click handlers or main-thread subscribers.
        LiveDataBus.get().with("discover_main_tab").setValue(liveData);
    }

    protected void addDisposable(Disposable b) {
        if (null == disposables) {
            disposables = new CompositeDisposable();
        }

        disposables.add(b);
    }

    public void dismiss() {
        // The isShowing check means a call after the dialog has already closed skips
        // dialog.dismiss().
        if (dialog.isShowing()) {
            dialog.dismiss();

        }
    }

    /**
     * 更新底部按钮显示
     *
     * @param followCount 关注数量
     */
    void updateOperationButton(int followCount) {
        // With 5 items, a count of 5 shows the enter-discover label and any other count shows the
        // follow-all label.
        mTvOpterationBtn.setText(followCount == items.size() ? "进入发现" : "一键关注");
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public void show() {
        // Each call builds a new Dialog and rebinds the fields, so views from an earlier show()
        // are replaced.
        dialog = new Dialog(context, R.style.UploadReminderDialog);
        dialog.setContentView(R.layout.dialog_recommend_follow);
        ButterKnife.bind(this, dialog);
        // The display size is read through an Activity, so context must be an Activity or the cast
        // throws; the window is then sized to the whole display.
        Point point = new Point();
        ((Activity) context).getWindowManager().getDefaultDisplay().getSize(point);

        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = point.x;
        attributes.height = point.y;
        dialog.getWindow().setAttributes(attributes);

        //设置最大高度
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mContent.getLayoutParams();
        // The height is capped at the smaller of 384dp and 60% of the display height. For example,
        // if 384dp converts to 1056px on a 2000px-tall display, 60% is 1200, so the cap is 1056.
        layoutParams.height = Math.min(DensityUtils2.dip2px(context, 384), (int) (point.y * 0.6));

        dialog.setOnDismissListener(dialog -> onDismissed(dialog));

        if (type == 1) {
            mTvMainTitle.setText(R.string.follow_interest_author);
            mTvSubTitle.setText(R.string.follow_interest_hint);

            adapter = new DiscoverRecommendFollowAdapter(context);
            mRvRecommendList.setAdapter(adapter);
            ((SimpleItemAnimator) mRvRecommendList.getItemAnimator()).setSupportsChangeAnimations(false);
            ((DiscoverRecommendFollowAdapter) adapter).setFollowModels(items);
            mRvRecommendList.setLayoutManager(new LinearLayoutManager(context));
            ((DiscoverRecommendFollowAdapter) adapter).setCancelListener((item, position) -> unfollow(item, position));
            ((DiscoverRecommendFollowAdapter) adapter).setFollowListener((item, position) -> follow(item, position));

        }

        dialog.show();
    }

    /**
     * 点击操作按钮
     */
    @OnClick(R.id.tv_operation_btn)
    void onClickOperationBtn() {

        if (type == 1) {
            EventTracker.trackClick("ZJ_F23");
            // Compares the value addToTotal(0) returns with the item count. While some items are
            // unfollowed, it sends one bulk request and closes only when that request succeeds.
            if (((DiscoverRecommendFollowAdapter) adapter).addToTotal(0) != items.size()) { //还有未关注的
                addDisposable(followApi.followRecommendedUsers(items)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ApiResult>() {
                            @Override
                            public void accept(ApiResult apiResult) throws Exception {
                                dismiss();
                                notifyFollowTabHint();
                            }
                        }, new ApiErrorCallback() {
                            @Override
                            public void onServerError(ServerException serverException) {
                                ToastHelper.showToast(serverException.getMessage());
                            }
                        }));
            } else {    //已全部关注
                dismiss();
                notifyFollowTabHint();
            }
        }

    }

    @OnClick(R.id.iv_close)
    void onCloseDialog() {
        EventTracker.trackClick("ZJ_F24");
        // This calls dialog.dismiss() directly, and the dismiss listener still runs onDismissed.
        dialog.dismiss();
    }

    public void clearDisposables() {
        // The null check covers a dialog that closed before any request was added, since
        // disposables is created lazily.
        if (null != disposables) {
            disposables.dispose();
        }
    }


    //监听对话框消失
    public interface DismissListener {
        /**
         * Invoked by onDismissed after pending requests have been disposed.
         */
        void onDialogDismiss();
    }

}
