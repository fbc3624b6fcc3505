/*
 * Each test seeds the local competition server through Rooms.signIn, builds rooms with open and
 * enter, and edits the returned maps in place. It then drives the screens under Robolectric.
 * Results are read from two sides: the intent a tap starts, and the room maps the server holds. A
 * join or a create is therefore proven on the server and not only on screen. Loading is
 * asynchronous, so every check first polls with WriteScreens.waitFor, often advancing the main
 * looper inside the poll.
 */
package com.app.author.jallabex.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.app.application.App;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import app.author.competition.room.RoomStatusManager;
import localserver.handlers.CompetitionHandlers;

/**
 * The competition rooms, opened from the Me tab: the rooms on offer and the author's past rounds,
 * a room joined from its card, a new room of a chosen mode, and a room joined by its number.
 */
@RunWith(RobolectricTestRunner.class)
public class JallaBexActivityTest {

    /**
     * Builds the rooms screen with an empty intent through its full start-up, then runs 100 ms of
     * main-looper work so tasks posted during start have run before a test touches it.
     */
    private static JallaBexActivity open() {
        JallaBexActivity rooms = Robolectric.buildActivity(JallaBexActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return rooms;
    }

    @Test
    public void theWaitingRoomsAndThePastRoundsShow() throws Exception {
        CompetitionHandlers server = Rooms.signIn();
        // The waiting room has mode 1, a four-member limit and a 30-minute target; the past room
        // below has mode 2, three members and a 1000-word target.
        Map<String, Object> waiting = server.open("2002", "林舟", 1, 4, 0, 30);
        Map<String, Object> past = server.open("2003", "白露", 2, 3, 1000, 0);
        // The author joins the past room with 1000 words. A start ten minutes back (600000 ms) and
        // status 3 make it a finished round for the history list.
        server.enter(past, Rooms.ME, "我").put("words", 1000L);
        past.put("startTime", System.currentTimeMillis() - 600000);
        past.put("homeStatus", 3);

        JallaBexActivity rooms = open();
        // The card appears only after the list answers and posted UI work runs, so each poll
        // advances the looper 20 ms before looking for "No." plus the room's id.
        WriteScreens.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return WriteScreens.shows(rooms, "No." + waiting.get("homeId"));
        });
        assertTrue(WriteScreens.shows(rooms, "No." + waiting.get("homeId")));

        // The history screen is built from the very intent the rooms screen started, so whatever
        // extras it carries reach it as they would in the app.
        rooms.findViewById(R.id.right_btn_2).performClick();
        WCHistoryActivity history = Robolectric.buildActivity(WCHistoryActivity.class, shadowOf(rooms).getNextStartedActivity()).setup().get();
        WriteScreens.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return history.findViewById(R.id.rl_container_history) != null;
        });
        // The past round's row must open with the room's id and the history flag, the same two
        // extras WCResultActivityTest gives the result screen.
        history.findViewById(R.id.rl_container_history).performClick();
        Intent result = shadowOf(history).getNextStartedActivity();
        assertEquals(past.get("homeId"), result.getIntExtra("roomId", 0));
        assertTrue(result.getBooleanExtra("is_from_history", false));
    }

    @Test
    public void aTapOnAWaitingRoomsCardJoinsThatRoom() throws Exception {
        CompetitionHandlers server = Rooms.signIn();
        Map<String, Object> room = server.open("2005", "林舟", 1, 4, 0, 30);
        JallaBexActivity rooms = open();
        WriteScreens.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return WriteScreens.shows(rooms, "No." + room.get("homeId"));
        });

        // The started intent is awaited on the App shadow, polled until something starts, and only
        // then taken.
        WriteScreens.clickRow(rooms, "No." + room.get("homeId"));
        WriteScreens.waitFor(() -> shadowOf(App.getInstance()).peekNextStartedActivity() != null);

        Intent entered = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(WCRoomActivity.class.getName(), entered.getComponent().getClassName());
        assertEquals(String.valueOf(room.get("homeId")), entered.getStringExtra("ROOM_ID"));
        List<Map<String, Object>> members = (List<Map<String, Object>>) room.get("members");
        // The opener is the first member, so the author landing last shows the join reached the
        // server and not only the screen.
        assertEquals(Rooms.ME, members.get(members.size() - 1).get("cauthorid"));
    }

    @Test
    public void aTimeRoomIsOpenedWithTheModesDefaults() throws Exception {
        CompetitionHandlers server = Rooms.signIn();
        JallaBexActivity rooms = open();
        // RoomStatusManager.roomConfig is static; waiting for a non-zero time step makes sure the
        // modes' config has arrived before the time room is set up.
        WriteScreens.waitFor(() -> RoomStatusManager.roomConfig.getTimeModetargetTimeStep() != 0);

        rooms.findViewById(R.id.ll_create_room_time).performClick();
        WCRoomSettingActivity setting = Robolectric.buildActivity(WCRoomSettingActivity.class,
                shadowOf(App.getInstance()).getNextStartedActivity()).setup().get();
        // With no picker touched, create sends the mode's defaults; the setting screen finishes
        // and starts the new room with its id as a string, parsed below to find it on the server.
        setting.findViewById(R.id.tv_create_room).performClick();
        WriteScreens.waitFor(setting::isFinishing);

        Intent room = shadowOf(setting).getNextStartedActivity();
        Map<String, Object> made = server.rooms.get(Integer.parseInt(room.getStringExtra("ROOM_ID")));
        // targetminute compares as the string "30" while type and limit compare as integers,
        // matching how the server's map holds them.
        assertEquals(1, made.get("homeType"));
        assertEquals(4, made.get("numbersLimit"));
        assertEquals("30", made.get("targetminute"));
        assertEquals(Rooms.ME, ((List<Map<String, Object>>) made.get("members")).get(0).get("cauthorid"));
    }

    @Test
    public void aRoomNumberSearchedForJoinsThatRoom() throws Exception {
        CompetitionHandlers server = Rooms.signIn();
        Map<String, Object> room = server.open("2004", "青禾", 3, 4, 1000, 30);
        JallaBexActivity rooms = open();

        // Typing the number and firing the search action joins without the list, so the room's
        // card is never waited for.
        EditText search = rooms.findViewById(R.id.et_search);
        search.setText(String.valueOf(room.get("homeId")));
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        WriteScreens.waitFor(() -> shadowOf(App.getInstance()).peekNextStartedActivity() != null);

        Intent entered = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(WCRoomActivity.class.getName(), entered.getComponent().getClassName());
        assertEquals(String.valueOf(room.get("homeId")), entered.getStringExtra("ROOM_ID"));
        List<Map<String, Object>> members = (List<Map<String, Object>>) room.get("members");
        assertEquals(Rooms.ME, members.get(members.size() - 1).get("cauthorid"));
    }

    @Test
    public void aFullRoomRefusesTheJoinAndStaysClosed() throws Exception {
        CompetitionHandlers server = Rooms.signIn();
        // A limit of two, filled by the opener and member 2011, makes the room full before the
        // search.
        Map<String, Object> room = server.open("2010", "林舟", 1, 2, 0, 30);
        server.enter(room, "2011", "白露");
        JallaBexActivity rooms = open();

        EditText search = rooms.findViewById(R.id.et_search);
        search.setText(String.valueOf(room.get("homeId")));
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The refusal shows as the room-full notice 房间已满 on the rooms screen.
        WriteScreens.waitFor(() -> WriteScreens.shows(rooms, "房间已满"));

        assertTrue(WriteScreens.shows(rooms, "房间已满"));
        // No screen started and the server still lists two members, so the refused join left the
        // room unchanged.
        assertNull(shadowOf(App.getInstance()).peekNextStartedActivity());
        assertEquals(2, ((List<?>) room.get("members")).size());
    }
}
