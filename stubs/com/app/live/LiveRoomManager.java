/*
 * Stand-in for the live-video SDK's room entry, which is not rebuilt here. Entering a room makes
 * it the current room (CurLiveInfo, which the room's user-card actions address) but opens no
 * stream: it tells the user that live rooms are not available in this build.
 */
package com.app.live;

import android.app.Activity;
import android.widget.Toast;

import com.qq.reader.liveshow.model.CurLiveInfo;

public class LiveRoomManager {

    private static final LiveRoomManager INSTANCE = new LiveRoomManager();

    public static LiveRoomManager getInstance() {
        return INSTANCE;
    }

    public void enterRoom(Activity activity, int roomId) {
        CurLiveInfo.setRoomNum(roomId);
        Toast.makeText(activity, "直播间 " + roomId + " 暂不可用", Toast.LENGTH_SHORT).show();
    }
}
