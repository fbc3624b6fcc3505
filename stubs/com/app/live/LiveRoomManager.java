/*
 * Stand-in for the live-video SDK's room entry, which is not rebuilt here. Entering a room opens
 * no stream: it tells the user that live rooms are not available in this build.
 */
package com.app.live;

import android.app.Activity;
import android.widget.Toast;

public class LiveRoomManager {

    private static final LiveRoomManager INSTANCE = new LiveRoomManager();

    public static LiveRoomManager getInstance() {
        return INSTANCE;
    }

    public void enterRoom(Activity activity, int roomId) {
        Toast.makeText(activity, "直播间 " + roomId + " 暂不可用", Toast.LENGTH_SHORT).show();
    }
}
