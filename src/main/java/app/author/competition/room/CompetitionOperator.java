/*
 * Decides whether a count of typed input goes to a shared PagingLoader or ends at once through the
 * callback, depending on the feature preference and the current room status.
 */
package app.author.competition.room;

import app.jallabex.presenter.PagingLoader;

import com.app.application.App;
import com.app.beans.me.UserInfo;
import com.app.beans.writecompetition.WCRoomStatusBean;
import com.app.commponent.PerManager;
import com.app.utils.prefs.PreferenceUtils;

public class CompetitionOperator {
    /**
     * Created once in the static block and shared by every call. disconnect disposes it but does
     * not create a new one.
     */
    private static PagingLoader pagingLoader;

    static {
        pagingLoader = new PagingLoader();
    }

    /**
     * 断开连接
     */
    public static void disconnect() {
        if (pagingLoader != null) {
            pagingLoader.dispose();
        }
    }

    /**
     * 写作活动已开启且房间状态为2时交给 pagingLoader 处理，否则直接回调
     */
    public static void checkAndEnterHome(int inputCount, PagingLoader.PagingCallback callback) {
        String isOpenJallaBex = (String) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.IS_OPEN_WRITE_COMPETITION.toString(), "0");
        // Only the flag "1", a positive count, a non-null status and status 2 reach loadMore. For
        // example, flag "1" with inputCount 0 calls onFinished and loads nothing.
        if (!"1".equals(isOpenJallaBex) || inputCount <= 0) {
            //未开启“写作活动”
            if (callback != null) {
                callback.onFinished();
            }
            return;
        }

        WCRoomStatusBean roomStatusBean = RoomStatusManager.roomStatus;
        if (roomStatusBean == null) {
            if (callback != null) {
                callback.onFinished();
            }
            return;
        }

        int roomId = roomStatusBean.getHomeId();

        if (roomStatusBean.getHomeStatus() == 2) {
            // The room id is sent as a String together with the author id.
            pagingLoader.loadMore(String.valueOf(roomId), UserInfo.getAuthorid(App.getInstance()), inputCount, callback);
        } else {
            //房间不在进行中
            if (callback != null) {
                callback.onFinished();
            }
        }
    }
}
