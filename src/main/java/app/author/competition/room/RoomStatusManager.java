/*
 * Keeps the current competition room status and config in public static fields and refreshes the
 * status from the server. fetchRoomStatus only refreshes the float icon unless the feature
 * preference is "1" and the user's credentials are present. In that case it requests the status
 * off the main thread and, back on the main thread, stores it, starts or stops a 5-second polling
 * loop on pollHandler, and makes sure the float window exists and is refreshed. Subscriptions sit
 * in a lazily created CompositeDisposable and are removed from it when they finish.
 */
package app.author.competition.room;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.api.JallaBexApi;

import com.app.application.App;
import com.app.author.floatwindow.FloatWindowManager;
import com.app.beans.me.UserInfo;
import com.app.beans.writecompetition.WCRoomConfigBean;
import com.app.beans.writecompetition.WCRoomStatusBean;
import com.app.commponent.PerManager;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.utils.MiscUtils;
import com.app.utils.file.FileUtils;
import com.app.utils.prefs.PreferenceUtils;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class RoomStatusManager {
    public static WCRoomStatusBean roomStatus;
    public static WCRoomConfigBean roomConfig;
    public static CompositeDisposable disposables;
    private static JallaBexApi repository = new JallaBexApi();
    private static boolean isPolling = false;
    /**
     * Each message 0 reschedules itself 5 s later before fetching. Once started, the loop repeats
     * until stopPolling or an inactive status removes the pending message. Built with the
     * no-argument constructor, it runs on the Looper of the thread that first loads this class.
     */
    public static Handler pollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                sendEmptyMessageDelayed(0, 5000);
                fetchRoomStatus();
            }
        }
    };
    static {
        // Both fields start as empty beans, so readers find non-null values until a fetch replaces
        // the status with a non-null bean.
        roomStatus = new WCRoomStatusBean();
        roomConfig = new WCRoomConfigBean();
    }

    protected static void addSubscription(Disposable d) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(d);
    }

    public static void stopPolling() {
        // Clears every pending poll message and resets the flag, so the next active status starts
        // a fresh loop.
        pollHandler.removeCallbacksAndMessages(null);
        isPolling = false;
    }

    /**
     * 检查程序是否处于前台
     */
    public static boolean isAppForeground() {
        ActivityManager am = (ActivityManager) App.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = App.getInstance().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
        if (processInfoList == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processInfoList) {
            // 100 is RunningAppProcessInfo.IMPORTANCE_FOREGROUND, so only a foreground process of
            // this package counts. A null process list counts as background.
            if (process.processName.equals(packageName) && process.importance == 100) {
                return true;
            }
        }
        return false;
    }

    public static void fetchRoomStatus() {
        String isOpenJallaBex = (String) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.IS_OPEN_WRITE_COMPETITION.toString(), "0");
        if (!"1".equals(isOpenJallaBex) || MiscUtils.isEmptyOrNull(UserInfo.getYwguid(App.getInstance())) || MiscUtils.isEmptyOrNull(UserInfo.getYwkey(App.getInstance()))) {
            //未开启“写作活动”
            CompetitionFloatWindow.refreshFloatWindow();
            return;
        }

        //获取房间状态
        Disposable[] statusSubscription = new Disposable[1];
        statusSubscription[0] = repository.getRoomStatus().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(() -> {
            if (statusSubscription[0] != null && disposables != null) {
                disposables.delete(statusSubscription[0]);
            }
        }).subscribe(bean -> {
            // A null bean keeps the previous status and leaves polling as it was.
            if (bean == null) {
                return;
            }
            RoomStatusManager.roomStatus = bean;
            // Statuses 1 and 2 keep polling, and isPolling stops a second message chain from being
            // queued. Any other status clears the queue.
            if (bean.getHomeStatus() != 1 && bean.getHomeStatus() != 2) {
                pollHandler.removeCallbacksAndMessages(null);
                isPolling = false;
            } else {
                if (!isPolling) {
                    pollHandler.sendEmptyMessageDelayed(0, 5000);
                    isPolling = true;
                }
                //重置是否已查看状态
                PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.IS_FINISH_ROOM_HAS_CLICK.toString(), false);
            }
            // A log-out, an account switch or a closed competition dismissed the window; the status needs it again.
            if (FloatWindowManager.get() == null) {
                CompetitionFloatWindow.showFloatWindow();
            }
            CompetitionFloatWindow.refreshFloatWindow();
        }, new ApiErrorCallback() {
            @Override
            public void onNetError(ExceptionHandler.NetException exception) {

            }

            @Override
            public void onServerError(ServerException exception) {

            }
        });
        addSubscription(statusSubscription[0]);
    }

    /**
     * 获取配置
     */
    public static void fetchRoomConfig() {
        // While polling, the loop already keeps the status current, so both the config read and
        // the status fetch are skipped.
        if (isPolling) {
            return;
        }
        // The cached JSON is read asynchronously. An empty result or a null parse keeps the
        // current roomConfig.
        FileUtils.readFileAsync("write_competition_room_config", result -> {
            if (!TextUtils.isEmpty(result)) {
                WCRoomConfigBean config = new Gson().fromJson(result, WCRoomConfigBean.class);
                if (config == null) {
                    return;
                }
                roomConfig = config;
            }
        });
        // Runs without waiting for the file read, so the status may arrive before roomConfig is
        // updated.
        fetchRoomStatus();
    }
}
