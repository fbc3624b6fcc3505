/*
 * Each test seeds a room on the local server and opens the room screen with the room's id as a
 * string ROOM_ID extra. It drives the screen with taps and dialogs, polling with
 * WriteScreens.waitFor. Outcomes are checked on the server's room map (members, readystate,
 * messages, homeStatus, words), on started intents and on the floating window. RoomStatusManager
 * and FloatWindowManager hold static state reached from several screens in one test.
 */
package com.app.author.jallabex.activity;

import static com.app.write.WriteScreens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.application.App;
import com.app.author.floatwindow.FloatWindowManager;
import com.app.commponent.PerManager;
import com.app.utils.prefs.PreferenceUtils;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import app.author.competition.room.CompetitionOperator;
import app.author.competition.room.RoomStatusManager;
import localserver.handlers.CompetitionHandlers;

/**
 * One room, as the room list or a room number opens it: members get ready and chat, the owner
 * removes a member and starts the round, the editor's written words reach the round while the
 * floating status leads to its standings, and a member leaves through the room's settings, the
 * floating status showing again in the next room.
 */
@RunWith(RobolectricTestRunner.class)
public class WCRoomActivityTest {

    /**
     * Opens the room screen as the list and the search do, with the id as a string under ROOM_ID.
     */
    private static WCRoomActivity enter(Map<String, Object> room) {
        Intent intent = new Intent().putExtra("ROOM_ID", String.valueOf(room.get("homeId")));
        return Robolectric.buildActivity(WCRoomActivity.class, intent).setup().get();
    }

    /**
     * Reads the server's member list on each call, so later calls see joins and removals the
     * server made since.
     */
    private static List<Map<String, Object>> members(Map<String, Object> room) {
        return (List<Map<String, Object>>) room.get("members");
    }

    @Test
    public void aMemberGetsReadyAndSpeaksToTheRoom() throws Exception {
        CompetitionHandlers server = Rooms.signIn();
        Map<String, Object> room = server.open("2005", "林舟", 1, 4, 0, 30);
        // The author joins a room owned by 2005, so the start button offers getting ready (准备)
        // rather than starting.
        Map<String, Object> me = server.enter(room, Rooms.ME, "我");
        WCRoomActivity screen = enter(room);
        TextView start = screen.findViewById(R.id.tv_start_game);
        WriteScreens.waitFor(() -> "准备".contentEquals(start.getText()));

        // The first tap marks ready (已准备); the speak panel then opens a dialog of set phrases, and
        // tapping one sends it.
        start.performClick();
        WriteScreens.waitFor(() -> "已准备".contentEquals(start.getText()));
        screen.findViewById(R.id.ll_speak).performClick();
        WriteScreens.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "大家加油！").performClick();
        WriteScreens.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return WriteScreens.shows(screen, "大家加油！");
        });

        // Ready reached the server as 1, and the phrase is stored as the room's first message
        // under the author's id.
        assertEquals(1, me.get("readystate"));
        List<Map<String, Object>> messages = (List<Map<String, Object>>) room.get("messages");
        assertEquals(Rooms.ME, messages.get(0).get("cauthorid"));
        assertTrue(WriteScreens.shows(screen, "大家加油！"));
    }

    @Test
    public void theOwnerRemovesAMemberStartsAndTheWrittenWordsCount() throws Exception {
        CompetitionHandlers server = Rooms.signIn();
        // The author owns this mode-2 room; both other members are marked ready on the server
        // before the screen opens.
        Map<String, Object> room = server.open(Rooms.ME, "我", 2, 4, 1000, 0);
        server.enter(room, "2006", "林舟").put("readystate", 1);
        server.enter(room, "2007", "白露").put("readystate", 1);
        WCRoomActivity screen = enter(room);
        ViewGroup tiles = screen.findViewById(R.id.gfl_room);
        WriteScreens.waitFor(() -> tiles.getChildCount() >= 3);

        // The third tile is 白露, the last to join; its dialog offers 请出房间, the removal the test
        // taps.
        tiles.getChildAt(2).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请出房间").performClick();
        // Waits until the server lists two members and the grid holds four tiles.
        WriteScreens.waitFor(() -> members(room).size() == 2 && tiles.getChildCount() == 2 + 2);
        TextView start = screen.findViewById(R.id.tv_start_game);
        assertEquals("开始", start.getText().toString());
        start.performClick();
        // Starting must set homeStatus to 2 on the server and turn the button into a countdown
        // (倒计时).
        WriteScreens.waitFor(() -> (Integer) room.get("homeStatus") == 2 && start.getText().toString().startsWith("倒计时"));
        assertFalse(WriteScreens.shows(screen, "白露"));

        // Turns the write-competition preference on, refetches the shared status and waits until
        // it shows the round running (2).
        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.IS_OPEN_WRITE_COMPETITION.toString(), "1");
        RoomStatusManager.fetchRoomStatus();
        WriteScreens.waitFor(() -> RoomStatusManager.roomStatus.getHomeStatus() == 2);
        boolean[] reported = new boolean[1];
        // Reports 300 written words; the flag flips in the callback, after which the owner, first
        // in members, must hold 300.
        CompetitionOperator.checkAndEnterHome(300, () -> reported[0] = true);
        WriteScreens.waitFor(() -> reported[0]);
        assertEquals(300L, members(room).get(0).get("words"));

        // Tapping the floating status starts the standings screen for this room's id.
        FloatWindowManager.get().getView().performClick();
        Intent standings = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(WCResultActivity.class.getName(), standings.getComponent().getClassName());
        assertEquals(room.get("homeId"), standings.getIntExtra("roomId", 0));
    }

    @Test
    public void aMemberLeavesThroughTheRoomsSettingsAndTheNextRoomShowsTheFloatingStatus() throws Exception {
        CompetitionHandlers server = Rooms.signIn();
        // The preference and overlay permission (canDrawOverlays reporting true) are set before
        // any room exists.
        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.IS_OPEN_WRITE_COMPETITION.toString(), "1");
        ShadowSettings.setCanDrawOverlays(true);
        Map<String, Object> room = server.open("2008", "青禾", 3, 4, 1000, 30);
        server.enter(room, Rooms.ME, "我");
        WCRoomActivity screen = enter(room);
        WriteScreens.waitFor(() -> ((ViewGroup) screen.findViewById(R.id.gfl_room)).getChildCount() >= 2);

        // Settings open for a result, and for a member who is not the owner the create button is
        // hidden; exit is confirmed through the MaterialDialog's positive button.
        screen.findViewById(R.id.right_btn_1).performClick();
        WCRoomSettingActivity setting = Robolectric.buildActivity(WCRoomSettingActivity.class, shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        assertFalse(setting.findViewById(R.id.tv_create_room).isShown());
        setting.findViewById(R.id.tv_exit_room).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        WriteScreens.waitFor(setting::isFinishing);

        // Leaving returns result code 1 and drops the author on the server, leaving only owner
        // 2008.
        assertEquals(1, shadowOf(setting).getResultCode());
        assertEquals(1, members(room).size());
        assertEquals("2008", members(room).get(0).get("cauthorid"));

        // A fresh rooms screen searches for a new room, and the test polls until the floating
        // window shows again.
        Map<String, Object> next = server.open("2009", "林舟", 1, 4, 0, 30);
        EditText search = Robolectric.buildActivity(JallaBexActivity.class, new Intent()).setup().get().findViewById(R.id.et_search);
        search.setText(String.valueOf(next.get("homeId")));
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        WriteScreens.waitFor(() -> FloatWindowManager.getInstance().isShowing());
        assertTrue(FloatWindowManager.getInstance().isShowing());
    }

    @Test
    public void theInviteCardCarriesTheRoomToTheShareMenu() throws Exception {
        CompetitionHandlers server = Rooms.signIn();
        Map<String, Object> room = server.open(Rooms.ME, "我", 3, 4, 1000, 30);
        // Write-storage permission is granted up front; the share menu data is then expected to
        // name a .jpg.
        shadowOf(App.getInstance()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WCRoomActivity screen = enter(room);
        WriteScreens.waitFor(() -> ((ViewGroup) screen.findViewById(R.id.gfl_room)).getChildCount() >= 1);
        // Lets posted work run after the tiles appear, so the invite card's fields are filled
        // before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));

        screen.findViewById(R.id.tv_invite).performClick();

        Intent share = shadowOf(screen).getNextStartedActivity();
        // The share intent carries the title 邀请拼字, and the card shows the room number and, for
        // mode 3, 挑战模式.
        assertEquals("邀请拼字", share.getStringExtra("TITLE"));
        assertTrue(share.getStringExtra("MENU_DATA").contains(".jpg"));
        assertEquals(String.valueOf(room.get("homeId")), ((TextView) screen.findViewById(R.id.tv_share_house_number)).getText().toString());
        assertEquals("挑战模式", ((TextView) screen.findViewById(R.id.tv_share_mode)).getText().toString());
    }
}
