/*
 * Routed entry point that enters a live room by the id in its Intent and then closes itself. If
 * the id is missing or not a number, the parse throws and the activity opens QQLiveActivity so the
 * user can type a room number instead.
 */
package com.app.activity.message.live;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.app.activity.base.ActivityBase;
import com.app.live.LiveRoomManager;

@Route(path = "/message/live")
public class LivePageActivity extends ActivityBase  {

    @Autowired
    String roomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before roomId is read, since it is what fills the field from the Intent extra.
        ARouter.getInstance().inject(this);
        try {
            // Integer.valueOf throws on null or on text such as "12a"; the catch below also takes
            // any exception thrown by enterRoom.
            LiveRoomManager.getInstance().enterRoom(this, Integer.valueOf(roomId));
        } catch (Exception e) {
            e.printStackTrace();
            // No usable room id: let the user type one in
            Intent intent = new Intent(LivePageActivity.this, QQLiveActivity.class);
            startActivity(intent);
        }

        // Reached on both paths, so this activity closes whether or not entering the room worked.
        finish();
    }


}
