/*
 * Presenter for the room list, with no base class. loadRooms fetches a page and pushes it to the
 * listener, and joinRoom resolves a room code and opens the room screen. It keeps its own
 * CompositeDisposable, created on first use. detach clears the listener and disposes every pending
 * request, so no result reaches a torn-down view. RxJava disposes anything added to that composite
 * afterwards at once.
 */
package app.jallabex.presenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import android.content.Intent;

import app.jallabex.contract.WCRoomListView;
import app.author.competition.room.RoomStatusManager;
import app.api.JallaBexApi;

import com.app.application.App;
import com.app.author.jallabex.activity.WCRoomActivity;
import com.app.beans.writecompetition.WCRoomListBean;
import com.app.network.ServerException;
import com.app.network.exception.ExceptionHandler;
import com.app.network.exception.ApiErrorCallback;
import com.app.view.ToastHelper;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class WCRoomListPresenter {
    private JallaBexApi repository = new JallaBexApi();
    protected CompositeDisposable disposables;

    /**
     * Nulled by detach; notifyListLoaded checks it before every delivery.
     */
    private WCRoomListView listener;

    public WCRoomListPresenter(WCRoomListView listener) {
        this.listener = listener;
    }

    // 刷新房间列表
    public void loadRooms(boolean postive, int pageSize, int offset, int callback) {

        // The three ints go to getRoomList in the order pageSize, offset, callback; the int named
        // callback is passed as is.
        addDisposable(repository
                .getRoomList(pageSize, offset, callback)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    notifyListLoaded(postive, response);
                }, new ApiErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException exception) {
                        super.onNetError(exception);
                        // Network errors here both run the default handling and toast the message.
                        ToastHelper.showToast(exception.getMessage());
                    }

                    @Override
                    public void onServerError(ServerException exception) {
                        ToastHelper.showToast(exception.getMessage());
                    }
                }));
    }

    private void notifyListLoaded(boolean positive, WCRoomListBean response) throws Exception {
        // postive from loadRooms is forwarded unchanged with the bean.
        if (listener != null) {
            listener.showRoomList(positive, response);
        }
    }

    /**
     * Same flow as WCRoomConfigPresenter.showToast. A true flag opens WCRoomActivity with ROOM_ID
     * set to the code, and any other flag toasts msg. A null map ends without refreshing the
     * status.
     */
    public void joinRoom(String roomId) {
        addDisposable(repository.getRoomByCode(roomId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(map -> {
            if (map == null) {
                return;
            }

            boolean success = (boolean) map.get("flag");

            if (success) {
                // 跳转到房间页
                Intent intent = new Intent(App.getAppContext(), WCRoomActivity.class);
                intent.putExtra("ROOM_ID", roomId);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getAppContext().startActivity(intent);
            } else {
                ToastHelper.showToast(map.get("msg").toString());
            }

            // Room status is reloaded after both outcomes.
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

    protected void addDisposable(Disposable cDisposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(cDisposable);
    }

    public void detach() {
        // Both the listener and the subscriptions are cleared, and detach can be called more than
        // once without error.
        listener = null;
        if (disposables != null) {
            disposables.dispose();
        }
    }
}
