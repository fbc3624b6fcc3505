/*
 * Settings are opened the way an owner would open them. First the rooms screen is built, so the
 * static roomConfig holds the modes' ranges. Then the room screen is built and its settings button
 * is tapped, and the settings screen is built from the intent the room started for a result. pick
 * opens a labelled row's number dialog, scrolls the picker, reads the value and confirms. Each
 * test waits for the server's room map to carry that value and checks the other setting is
 * unchanged.
 */
package com.app.author.jallabex.activity;

import static com.app.write.WriteScreens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.app.utils.DensityUtils;
import com.app.view.customview.view.SelectNumberView;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import app.author.competition.room.RoomStatusManager;
import localserver.handlers.CompetitionHandlers;

/**
 * A waiting room's settings, opened by its owner from the room after the rooms screen loaded the
 * modes' ranges: a new target time picked there reaches the room on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class WCRoomSettingActivityTest {

    /** The room's settings as its owner opens them from the room, once the rooms screen loaded the modes' ranges. */
    private static WCRoomSettingActivity openSettings(Map<String, Object> room) throws Exception {
        // The rooms screen is built only for its start-up; the wait after it checks the static
        // roomConfig for a non-zero time step.
        Robolectric.buildActivity(JallaBexActivity.class, new Intent()).setup();
        WriteScreens.waitFor(() -> RoomStatusManager.roomConfig.getTimeModetargetTimeStep() != 0);
        WCRoomActivity screen = Robolectric.buildActivity(WCRoomActivity.class,
                new Intent().putExtra("ROOM_ID", String.valueOf(room.get("homeId")))).setup().get();
        // At least one tile means the room's data arrived, so the settings open for a loaded room.
        WriteScreens.waitFor(() -> ((ViewGroup) screen.findViewById(R.id.gfl_room)).getChildCount() >= 1);
        screen.findViewById(R.id.right_btn_1).performClick();
        return Robolectric.buildActivity(WCRoomSettingActivity.class,
                shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
    }

    /** Opens the row under the label, moves its picker three steps on and confirms; the number picked. */
    private static String pick(WCRoomSettingActivity setting, String label) {
        // find returns the label; the loop climbs parents to the first view with a click listener
        // and taps that row.
        View row = find(setting.getWindow().getDecorView(), label);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        // 50 ms of looper time lets the dialog show before it is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        SelectNumberView numbers = dialog.findViewById(R.id.snv_dialog_select_number);
        // The picker's first child is a ScrollView; scrolling by three rows of 48 dp moves the
        // choice three steps.
        ScrollView picker = (ScrollView) numbers.getChildAt(0);
        picker.scrollTo(0, picker.getScrollY() + 3 * DensityUtils.dpToPx(setting, 48));
        // The number is read before ensure is tapped, so the returned value is what the dialog
        // held when confirmed.
        String picked = numbers.getNumber();
        dialog.findViewById(R.id.tv_dialog_ensure).performClick();
        return picked;
    }

    @Test
    public void theOwnerPicksANewTargetTime() throws Exception {
        CompetitionHandlers server = Rooms.signIn();
        Map<String, Object> room = server.open(Rooms.ME, "我", 1, 4, 0, 30);
        WCRoomSettingActivity setting = openSettings(room);
        String picked = pick(setting, "目标时间");
        WriteScreens.waitFor(() -> picked.equals(room.get("targetminute")));

        // Differing from "30" proves the picker moved; the limit staying 4 shows only the time
        // changed.
        assertNotEquals("30", picked);
        assertEquals(picked, room.get("targetminute"));
        assertEquals(4, room.get("numbersLimit"));
    }

    @Test
    public void aChallengeRoomShowsBothTargetsAndANewWordTargetKeepsTheTime() throws Exception {
        CompetitionHandlers server = Rooms.signIn();
        Map<String, Object> room = server.open(Rooms.ME, "我", 3, 4, 3000, 30);
        WCRoomSettingActivity setting = openSettings(room);
        View rows = setting.findViewById(R.id.ll_display_container);
        // A challenge room lists both the 3000-word and the 30-minute targets.
        assertNotNull(find(rows, "3000"));
        assertNotNull(find(rows, "30"));

        String picked = pick(setting, "目标字数");
        WriteScreens.waitFor(() -> picked.equals(room.get("targetwords")));

        assertNotEquals("3000", picked);
        // The time target stays "30" after the word target changes.
        assertEquals("30", room.get("targetminute"));
    }
}
