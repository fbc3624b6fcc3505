/*
 * Handles pushed spelling-room messages for a logged-in author. It reads a message type and a room
 * id from the JSON, then either posts an EventBus event, shows a dialog built on the stored
 * context, or refreshes room status and checks it again ten seconds later. Dialogs that end the
 * session can only be closed by their button, which posts event 28693. Exceptions raised while
 * dispatching are printed and logged instead of being thrown to the caller.
 */
package com.app.commponent.push;

import android.content.Context;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.application.App;
import com.app.beans.event.EventBusType;
import com.app.beans.me.UserInfo;
import com.app.beans.writecompetition.WCRoomStatusBean;
import com.app.commponent.push.base.SpellingPushHandlerBase;
import com.app.utils.Logger;
import com.app.utils.MiscUtils;
import com.app.view.ToastHelper;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import app.author.competition.room.RoomStatusManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class SpellingPushHandler extends SpellingPushHandlerBase {
    /**
     * This is the context given to the constructor, kept here because every dialog below is built
     * on it.
     */
    private Context dialogContext;

    public SpellingPushHandler(Context context, App app) {
        super(context, app);
        dialogContext = context;
    }

    @Override
    public void handleMessage(JSONObject jsonmessage) {
        if (jsonmessage == null) {
            return;
        }

        // Nothing is handled unless both a login token and an author id are stored.
        if (MiscUtils.isEmptyOrNull(UserInfo.getLgtoken(App.getInstance())) || MiscUtils.isEmptyOrNull(UserInfo.getAuthorid(App.getInstance()))) {
            return;
        }

        try {
            // A missing type becomes -1, which falls to the default branch and is ignored; a
            // missing room id becomes 0.
            int spellingMessageType = jsonmessage.optInt("SpellingMessageType", -1);
            final Long spellingHomeId = jsonmessage.optLong("SpellingHomeid", 0);

            switch (spellingMessageType) {
                case 1:
                    EventBus.getDefault().post(new EventBusType<>(28692));
                    break;
                // Types 2 and 3 post the same event, 28691.
                case 2:
                    EventBus.getDefault().post(new EventBusType<>(28691));
                    break;
                case 3:
                    EventBus.getDefault().post(new EventBusType<>(28691));
                    break;
                case 7:
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(dialogContext);
                    builder.title("该场比赛超时，拼字自动结束。");
                    // The dialog is not cancelable, so the positive button is the only way to
                    // close it and its callback always runs.
                    builder.cancelable(false);
                    builder.positiveText(R.string.roger);
                    builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            EventBus.getDefault().post(new EventBusType<>(28693));
                        }
                    });
                    builder.show();
                    break;
                case 8:
                    // Type 8 refreshes room status and posts events 28691 and 28692, then compares
                    // rooms once the ten-second timer below completes.
                    RoomStatusManager.fetchRoomStatus();
                    EventBus.getDefault().post(new EventBusType<>(28691));
                    EventBus.getDefault().post(new EventBusType<>(28692));
                    // The timer emits one tick and completes. The tick is ignored, and the check
                    // runs in onComplete on the main thread, where a toast can be shown. The
                    // Disposable is not stored.
                    Observable.timer(10, TimeUnit.SECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Long value) {

                        }

                        @Override
                        public void onComplete() {
                            // This uses whatever status RoomStatusManager holds ten seconds on;
                            // with none, no toast is shown.
                            WCRoomStatusBean roomStatus = RoomStatusManager.roomStatus;
                            if (roomStatus == null){
                                return;
                            }
                            int homeId = roomStatus.getHomeId();
                            // The Long is unboxed and compared by value, so pushed id 42 matches
                            // room 42. The toast shows only when the current room is the one the
                            // message named.
                            if (spellingHomeId == homeId) {
                                ToastHelper.showToast(context.getResources().getString(R.string.competition_djs_finish));
                            }
                        }
                    });
                    break;
                case 9:
                    MaterialDialog.Builder builderOwner = new MaterialDialog.Builder(dialogContext);
                    builderOwner.title("你已成为新的拼字房主");
                    // This dialog is cancelable and has no callback, so it only informs.
                    builderOwner.positiveText(R.string.roger);
                    builderOwner.show();
                    break;
                case 10:
                    MaterialDialog.Builder builderCamp = new MaterialDialog.Builder(dialogContext);
                    builderCamp.title("你已被请出拼字房间");
                    // Like type 7, this dialog can only be closed by its button, which posts
                    // 28693.
                    builderCamp.cancelable(false);
                    builderCamp.positiveText(R.string.roger);
                    builderCamp.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            EventBus.getDefault().post(new EventBusType<>(28693));

                        }
                    });
                    builderCamp.show();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("JPUSH-h", "Exception：" + e.getMessage());
        }
    }

}
