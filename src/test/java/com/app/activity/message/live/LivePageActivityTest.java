/*
 * Enters a live room by a typed number, through LivePageActivity with no room id and then
 * QQLiveActivity. Before each test the App runs initAfterProtocolAgreed. typeRoomNumber follows
 * the route to QQLiveActivity, types into the latest MaterialDialog's input and clicks its
 * positive button. Results are read from the latest toast and from the static state in
 * CurLiveInfo. Two tests set the room number to 7 first, so a kept or replaced value is visible.
 * The last test reaches QQLiveActivity directly through the /message/qqlive ARouter route.
 */
package com.app.activity.message.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.launcher.ARouter;
import com.app.application.App;
import com.app.write.WriteScreens;
import com.qq.reader.liveshow.model.CurLiveInfo;

import java.util.HashMap;
import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.LiveHandlers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Entering a live room from the /message/live route without a room id: the room number that the
 * user types becomes the current room, whose details come from the live service.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePageActivityTest {

    @Before
    public void agreeToTheProtocol() {
        // Runs before every test, so the App's initialisation after agreement has taken place
        // before any screen is built.
        App.getInstance().initAfterProtocolAgreed();
    }

    /** Opens the route without a room id and types the room number into the screen it opens. */
    private static QQLiveActivity typeRoomNumber(String number) {
        LivePageActivity page = Robolectric.buildActivity(LivePageActivity.class).setup().get();
        // Without a room id, the page starts QQLiveActivity; the class name is checked before
        // building it.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(QQLiveActivity.class.getName(), next.getComponent().getClassName());
        QQLiveActivity activity = Robolectric.buildActivity(QQLiveActivity.class, next).setup().get();
        // The latest dialog is the room-number prompt that QQLiveActivity showed while it was set
        // up.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(number);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        return activity;
    }

    @Test
    public void aTypedRoomNumberEntersThatRoom() throws Exception {
        LiveHandlers live = LocalServer.start().area(LiveHandlers.class);
        Map<String, Object> room = new HashMap<>();
        room.put("mRoomId", 2048);
        room.put("mTitle", "连载答疑");
        room.put("mHostUserName", "作者丙");
        room.put("mHostAvatar", "");
        live.rooms.put("2048", room);
        // Preset to 7, so the check of 2048 below shows that the typed number replaced it.
        CurLiveInfo.setRoomNum(7);
        QQLiveActivity activity = typeRoomNumber("2048");
        // The activity finishes as soon as a valid number is confirmed, before the room's details
        // arrive.
        assertTrue(activity.isFinishing());

        WriteScreens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast names the host and room number taken from the server's room map.
        assertEquals("作者丙 的直播间 2048 暂不可用", ShadowToast.getTextOfLatestToast());
        assertEquals(2048, CurLiveInfo.getRoomNum());
        assertEquals("连载答疑", CurLiveInfo.getTitle());
    }

    @Test
    public void aRoomThatTheServiceDoesNotHoldCannotBeEntered() throws Exception {
        LocalServer.start();
        typeRoomNumber("4040");

        WriteScreens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("直播间 4040 无法进入", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMistypedRoomNumberCanBeTypedAgain() {
        // "20a8" contains a letter, so it fails the digits-only check; the dialog stays open and a
        // number can be typed again.
        QQLiveActivity activity = typeRoomNumber("20a8");
        WriteScreens.settle();

        assertTrue(WriteScreens.shows(activity, "房间号必须是纯数字"));
        assertFalse(activity.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aNumberBeyondTheRangeOfRoomIdsEntersNoRoom() {
        CurLiveInfo.setRoomNum(7);
        // 3000000000 passes the digits-only check but is larger than Integer.MAX_VALUE,
        // 2147483647, so the room number stays at 7.
        QQLiveActivity activity = typeRoomNumber("3000000000");
        WriteScreens.settle();

        assertEquals(7, CurLiveInfo.getRoomNum());
        assertTrue(WriteScreens.shows(activity, "房间号格式错误"));
    }

    @Test
    public void theRoomNumberScreenOpensFromARouteOfItsOwn() throws Exception {
        App app = App.getInstance();
        ARouter.getInstance().build("/message/qqlive").navigation(app);
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below
        // still finds it.
        WriteScreens.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        assertEquals(QQLiveActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
