/*
 * Handles room settings and joining by code through JallaBexApi, with requests on the io scheduler
 * and results on the main thread. RoomStatusManager.roomConfig is the shared state. showHint reads
 * it to open the settings screen, and onLoadFailed fetches a fresh config that saveRoomConfig
 * stores there and also writes to a file as JSON. A fetched config is only cached, so the settings
 * screen opens on a later showHint call. Activities are started from the application context,
 * which is why FLAG_ACTIVITY_NEW_TASK is set.
 */
package app.jallabex.presenter;

import io.reactivex.schedulers.Schedulers;
import android.content.Intent;

import app.jallabex.contract.WCRoomMessagePresenter;
import app.jallabex.contract.WCRoomMessageView;
import app.author.competition.room.RoomStatusManager;
import app.api.JallaBexApi;

import com.app.application.App;
import com.app.author.jallabex.activity.WCRoomActivity;
import com.app.author.jallabex.activity.WCRoomSettingActivity;
import com.app.base.BasePresenterImpl;
import com.app.beans.writecompetition.WCRoomConfigBean;
import com.app.network.ServerException;
import com.app.network.exception.ExceptionHandler;
import com.app.network.exception.ApiErrorCallback;
import com.app.utils.file.FileUtils;
import com.app.view.ToastHelper;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;

public class WCRoomConfigPresenter extends BasePresenterImpl<WCRoomMessageView> implements WCRoomMessagePresenter {
    private WCRoomMessageView messageView;

    private JallaBexApi repository = new JallaBexApi();

    /**
     * Used only to serialize the fetched config before it is written to file.
     */
    private Gson gson;

    public WCRoomConfigPresenter(WCRoomMessageView view) {
        super(view);
        messageView = view;

        gson = new Gson();
    }


    @Override
    public void showHint(int loadType) {
        // Read once into a local, so the check and the extra use the same object.
        WCRoomConfigBean config = RoomStatusManager.roomConfig;

        // A cached config counts only when it is non-null with a non-zero timeModetargetTimeStep;
        // anything else triggers a fetch instead of opening the screen.
        if (config != null && config.getTimeModetargetTimeStep() != 0) {
            Intent intent = new Intent(App.getAppContext(), WCRoomSettingActivity.class);
            intent.putExtra("IS_CREATE_ROOM", true);
            intent.putExtra("COMPETITION_MODE", loadType);
            // Passing the bean as an extra requires WCRoomConfigBean to be Serializable or
            // Parcelable.
            intent.putExtra("ROOM_CONFIG", config);
            intent.putExtra("IS_ROOM_CREATER", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getAppContext().startActivity(intent);
        } else {
            onLoadFailed();
        }
    }

    @Override
    public void clearMessages() {
        // Loads the competition config as a map and forwards it to the view through
        // deliverRoomList; no messages are touched.
        addDisposable(repository
                .getCompetitionConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(WCRoomConfigPresenter.this::deliverRoomList, new ApiErrorCallback() {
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
    public void showToast(String roomId) {
        // roomId is a room code checked by getRoomByCode; on success the same value is passed as
        // ROOM_ID to the room activity.
        addDisposable(repository.getRoomByCode(roomId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(map -> {
            if (map == null) {
                return;
            }

            // The flag entry is cast straight to boolean, so the map is expected to carry it.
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

            // Runs after both success and failure, but not when the map is null, since that case
            // returns early.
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
    public void onLoadFailed() {
        // Fetches the room config and caches it through saveRoomConfig; the settings screen is not
        // opened from here.
        addDisposable(repository
                .getRoomConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::saveRoomConfig, new ApiErrorCallback() {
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
     * 保存房间配置信息
     */
    private void saveRoomConfig(WCRoomConfigBean roomConfig) throws Exception {
        // A null response leaves the previously cached config and file untouched.
        if (roomConfig != null) {
            // 设置房间配置信息
            RoomStatusManager.roomConfig = roomConfig;

            // 保存房间配置
            FileUtils.writeFileAsync("write_competition_room_config", gson.toJson(roomConfig), null);
        }
    }

    /**
     * The map reaches the view only while messageView is set.
     */
    private void deliverRoomList(HashMap map) throws Exception {
        if (messageView != null) {
            messageView.showExtras(map);
        }
    }
}
