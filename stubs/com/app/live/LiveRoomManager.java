/*
 * Stand-in for the live-video SDK's room entry, which is not rebuilt here. Entering a room makes
 * it the current room (CurLiveInfo, which the room's user-card actions address) and loads its
 * details from the live service through the room's own RoomDetailHelper, but opens no stream: it
 * tells the user whose room it is and that live rooms are not available in this build, or that
 * the room could not be found.
 */
package com.app.live;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.qq.reader.liveshow.model.CurLiveInfo;
import com.qq.reader.liveshow.model.RoomDetail;
import com.qq.reader.liveshow.presenters.RoomDetailHelper;
import com.qq.reader.liveshow.presenters.viewinface.RoomDetailView;

public class LiveRoomManager {

    private static final LiveRoomManager INSTANCE = new LiveRoomManager();

    public static LiveRoomManager getInstance() {
        return INSTANCE;
    }

    public void enterRoom(Activity activity, final int roomId) {
        final Context context = activity.getApplicationContext();
        CurLiveInfo.setRoomNum(roomId);
        new RoomDetailHelper(new RoomDetailView() {
            @Override
            public void onRoomDetailUpdate(RoomDetail roomDetail) {
                String text = roomDetail == null ? "直播间 " + roomId + " 无法进入"
                        : CurLiveInfo.getHostName() + " 的直播间 " + roomId + " 暂不可用";
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        }, context).getRoomDetail(roomId);
    }
}
