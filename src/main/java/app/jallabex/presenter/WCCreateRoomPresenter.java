/*
 * Creates competition rooms, opens room detail and applies quota settings through JallaBexApi.
 * Each request runs on the io scheduler, is handled on the main thread and is registered through
 * the inherited addDisposable. In every request a server error toasts the exception message, while
 * a network error falls back to ApiErrorCallback's default handling. Creating and opening a room
 * both end by calling RoomStatusManager.fetchRoomStatus, so the shared room status is reloaded.
 */
package app.jallabex.presenter;

import io.reactivex.schedulers.Schedulers;
import android.app.Activity;
import android.text.TextUtils;

import app.jallabex.contract.WCCompetitionPresenter;
import app.jallabex.contract.WCCompetitionView;
import app.author.competition.room.RoomStatusManager;
import app.api.JallaBexApi;

import com.app.author.floatwindow.FloatWindowManager;
import com.app.base.BasePresenterImpl;
import com.app.beans.writecompetition.WCCreateRoomBean;
import com.app.network.ServerException;
import com.app.network.exception.ExceptionHandler;
import com.app.network.exception.ApiErrorCallback;
import com.app.view.ToastHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class WCCreateRoomPresenter extends BasePresenterImpl<WCCompetitionView> implements WCCompetitionPresenter{

    /**
     * Same view that was passed to the constructor, kept so onRoomCreated can choose between
     * showing the room number and a plain toast.
     */
    private WCCompetitionView competitionView;
    private JallaBexApi repository = new JallaBexApi();

    /**
     * 构造方法
     */
    public WCCreateRoomPresenter(WCCompetitionView view) {
        super(view);

        competitionView = view;
    }

    @Override
    public void updateRoomConfig(int roomtype, int providecount, int canwrongcount, int learnlimit, int learnmode) {
        // The five settings go unchanged to createCompetitionRoom, and onRoomCreated handles the
        // reply.
        addDisposable(repository.createCompetitionRoom(roomtype, providecount, canwrongcount, learnlimit, learnmode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> onRoomCreated(bean), new ApiErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException exception) {
                        super.onNetError(exception);
                    }

                    @Override
                    public void onServerError(ServerException exception) {
                        ToastHelper.showToast(exception.getMessage());
                    }
                }));
    }

    /**
     * 处理创建房间的结果
     */
    private void onRoomCreated(WCCreateRoomBean bean) throws Exception {
        // Feedback appears only for a non-null bean whose flag is true. A false flag or a null
        // bean shows nothing, yet the room status is still refreshed afterwards.
        if (bean != null && bean.isFlag()) {
            if (competitionView != null) {
                // 房间创建成功之后 显示房间号
                competitionView.showStatus(bean.getHomeid());
                // 提示信息
                ToastHelper.showLongToast(bean.getMsg());
            } else {
                // Without a view there is nowhere to show the room number, so only the message is
                // toasted.
                ToastHelper.showToast(bean.getMsg());
            }
        }

        // 刷新房间状态
        RoomStatusManager.fetchRoomStatus();
    }


    @Override
    public void openRoomPage(Activity activity, int roomId) {
        // The detail response is not inspected; reaching onNext is what counts as success.
        addDisposable(repository.getRoomDetail(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A finishing activity is left alone; otherwise it returns result code 1 to
                    // its caller and closes. The float window close and the status refresh run in
                    // both cases.
                    if (!activity.isFinishing()) {
                        activity.setResult(1);
                        activity.finish();
                    }

                    FloatWindowManager.getInstance().close();

                    // 刷新房间状态
                    RoomStatusManager.fetchRoomStatus();
                }, new ApiErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException exception) {
                        super.onNetError(exception);
                    }

                    @Override
                    public void onServerError(ServerException exception) {
                        ToastHelper.showToast(exception.getMessage());
                    }
                }));
    }

    @Override
    public void updateQuota(int roomtype, int providecount, int canwrongcount, int learnlimit, int learnmode) {
        addDisposable(repository.createRoom(roomtype, providecount, canwrongcount, learnlimit, learnmode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(HashMap -> {
            // A message is toasted only when the map exists, its flag entry is true and its msg
            // text is non-empty; a false flag shows nothing.
            if (HashMap != null && (boolean) HashMap.get("flag") && !TextUtils.isEmpty(HashMap.get("msg").toString())) {
                ToastHelper.showToast(HashMap.get("msg").toString());
            }
        }, new ApiErrorCallback() {
            @Override
            public void onNetError(ExceptionHandler.NetException exception) {
                super.onNetError(exception);
            }

            @Override
            public void onServerError(ServerException exception) {
                ToastHelper.showToast(exception.getMessage());
            }
        }));
    }
}
