/*
 * Drives the room screen: messages, user and topic lists, answer submission, start or ready, and
 * author info. Each is fetched on the io scheduler through JallaBexApi or MeApi and handled on the
 * main thread. The joining flag lets only one message fetch run at a time; fetchMessages sets it,
 * and deliverMessages or either error handler clears it. Several actions end in fetchRoomUsers so
 * the member list reloads: startOrReady through afterJoin, which also refreshes RoomStatusManager,
 * and removeUser through onReportSent. Author info is read first from cached preference JSON and
 * loaded from MeApi only when that yields nothing.
 */
package app.jallabex.presenter;

import android.content.Context;
import android.text.TextUtils;

import app.jallabex.contract.WCRoomView;
import app.author.competition.room.CompetitionDialogs;
import app.author.competition.room.RoomStatusManager;
import app.api.MeApi;
import app.api.JallaBexApi;

import com.app.application.App;
import com.app.base.BasePresenterImpl;
import com.app.beans.me.AuthorInfo;
import com.app.beans.me.UserInfo;
import com.app.beans.writecompetition.WCRoomMessageListBean;
import com.app.beans.writecompetition.WCRoomUserListBean;
import com.app.commponent.PerManager;
import com.app.network.ApiResult;
import com.app.network.ServerException;
import com.app.network.exception.ExceptionHandler;
import com.app.network.exception.ApiErrorCallback;
import com.app.utils.GsonUtil;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.ToastHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

public class WCRoomPresenter extends BasePresenterImpl<WCRoomView> implements app.jallabex.contract.WCRoomPresenter {

    /**
     * The constructor's view, checked for null before each delivery; applyAuthorInfo and
     * fetchAuthorInfo use the inherited view field instead.
     */
    private WCRoomView roomView;

    private JallaBexApi repository = new JallaBexApi();

    /**
     * Separate API, used only for loading author info.
     */
    private MeApi userRepository = new MeApi();

    private boolean joining = false; // 是否有正在进行的消息请求

    public WCRoomPresenter(WCRoomView view) {
        super(view);


        roomView = view;
    }

    /**
     * 加载作家信息
     */
    public void loadAuthorInfo(Context context) {

        // Only onServerError is overridden and that override is empty, so server failures show
        // nothing. Network errors keep ApiErrorCallback's default handling.
        addDisposable(userRepository.getAuthorInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(authorInfo -> {
            applyAuthorInfo(authorInfo);
        }, new ApiErrorCallback() {

            @Override
            public void onServerError(ServerException exception) {
            }
        }));
    }

    /**
     * 设置用户信息
     */
    private void applyAuthorInfo(AuthorInfo authorInfo) throws Exception {
        // A null author info leaves the view unchanged.
        if (authorInfo != null) {
            view.showAuthor(authorInfo);
        }
    }


    @Override
    public void fetchMessages(int roomId, int pageSize, String offset, boolean clear, boolean isScroll, boolean postive) {
        // A call made while one is in flight is dropped, not queued, so its offset and clear flags
        // are lost.
        if (joining) {  // 上一次请求尚未结束
            return;
        }
        // Set before subscribing, so a second call made before the response arrives is already
        // rejected.
        joining = true;

        addDisposable(repository
                .getRoomMessages(roomId, pageSize, offset)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    deliverMessages(clear, isScroll, postive, response);
                }, new ApiErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException exception) {
                        super.onNetError(exception);
                        joining = false;
                    }


                    @Override
                    public void onServerError(ServerException exception) {
                        ToastHelper.showToast(exception.getMessage());
                        joining = false;
                    }
                }));
    }

    private void deliverMessages(boolean clear, boolean isScroll, boolean postive, WCRoomMessageListBean response) throws Exception {
        // Cleared before the view is called, so showRoomMessages may start the next fetch right
        // away.
        joining = false;

        if (roomView != null) {
            roomView.showRoomMessages(response, clear, isScroll, postive);
        }
    }

    /**
     * Receives the raw topic list from requestSpeak and shows it as tags.
     */
    private void deliverMemberList(List result) throws Exception {
        if (roomView != null) {
            roomView.showTags(result);
        }
    }

    private void deliverUserList(WCRoomUserListBean response) throws Exception {
        if (roomView != null) {
            roomView.showRoomUsers(response);
        }
    }

    @Override
    public void startOrReady(int roomid, WCRoomUserListBean bean) {
        // Mode 2 is sent when the signed-in author id equals the cauthorid of the first user in
        // bean, and mode 1 otherwise. For example, "A1" and "A1" give 2, while "A1" and "B2", or
        // an empty id, give 1. The user list must be non-empty, since get(0) is evaluated before
        // the request is built.
        addDisposable(repository
                .getRoomHistory(roomid, isSameAuthor(UserInfo.getAuthorid(App.getInstance()),
                        bean.getSpellingHomeUserInfoVos().get(0).getCauthorid()) ? 2 : 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rid -> {
                    // The response value is handed on, but afterJoin only uses roomid.
                    afterJoin(roomid, rid);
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

    /**
     * 刷新房间用户和房间状态
     */
    private void afterJoin(int roomid, Object rid) throws Exception {
        fetchRoomUsers(roomid);

        // 刷新房间状态
        RoomStatusManager.fetchRoomStatus();
    }

    @Override
    public void sendMessage(int roomId, String message, String type) {
        // Success goes to onRoomClosed, which dismisses the repeat dialog and resets the input;
        // the response map is not read.
        addDisposable(repository.sendRoomMessage(roomId, message, type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> onRoomClosed(response), new ApiErrorCallback() {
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
     * 消息发送成功后的处理
     */
    private void onRoomClosed(HashMap response) throws Exception {
        CompetitionDialogs.dismissRepeatDialog();

        if (roomView != null) {
            roomView.resetInput();
        }
    }

    @Override
    public void fetchAuthorInfo() {
        // Stays null if the preference is missing, cannot be parsed or reading it throws, which
        // sends the flow to loadAuthorInfo.
        AuthorInfo authorInfo = null;

        try {
            // Any exception from reading or parsing is swallowed, so a bad cache only costs a
            // network load.
            authorInfo = GsonUtil.getGson().fromJson((String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.ME_INFO.toString(), ""), AuthorInfo.class);
        } catch (Exception e) {
            // ignore
        }

        if (authorInfo != null) {
            view.showAuthor(authorInfo);
        } else {
            loadAuthorInfo(App.getInstance());
        }
    }

    @Override
    public void requestSpeak() {
        // Loads room topics; the list ends in the view's showTags through deliverMemberList.
        addDisposable(repository.getRoomTopics().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> deliverMemberList(result), new ApiErrorCallback() {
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
    public void removeUser(int roomid, String answer) {
        // Submits the answer for the room; onReportSent toasts the server message and reloads the
        // user list.
        addDisposable(repository.submitRoomAnswer(roomid, answer).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            onReportSent(roomid, result);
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

    /**
     * 提示结果并刷新房间用户
     */
    private void onReportSent(int roomid, ApiResult response) throws Exception {
        // The text shown is the message carried by the ApiResult.
        ToastHelper.showToast(response.getMessage());

        // 刷新房间状态
        fetchRoomUsers(roomid);
    }


    @Override
    public boolean isSameAuthor(String authorid, String cauthorId) {
        // Null or empty ids never match. "A1" against "A1" gives true, and "A1" against "a1" gives
        // false, since equals is case-sensitive.
        if (TextUtils.isEmpty(authorid) || TextUtils.isEmpty(cauthorId)) {
            return false;
        }

        if (authorid.equals(cauthorId)) {
            return true;
        }

        return false;
    }

    @Override
    public void fetchRoomUsers(int roomId) {
        // Shared refresh reused by afterJoin and onReportSent; repeated calls are not merged, and
        // each adds its own request.
        addDisposable(repository.getRoomUsers(roomId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> deliverUserList(response), new ApiErrorCallback() {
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
