/*
 * Both tests put a round into a known state on the local server, start the result screen with a
 * roomId extra and the is_from_history flag, wait for it to load and read its text. A finished
 * round (status 3) is opened as history and checked for its ranking. A running one (status 2) is
 * opened live and checked for its countdown.
 */
package com.app.author.jallabex.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

import localserver.handlers.CompetitionHandlers;

/** A past round's result, opened from the author's history: its members ranked by their words. */
@RunWith(RobolectricTestRunner.class)
public class WCResultActivityTest {

    @Test
    public void thePastRoundsMembersShowRankedByTheirWords() throws Exception {
        CompetitionHandlers server = Rooms.signIn();
        Map<String, Object> room = server.open("2009", "林舟", 2, 3, 1000, 0);
        ((Map<String, Object>) ((java.util.List<?>) room.get("members")).get(0)).put("words", 640L);
        server.enter(room, Rooms.ME, "我").put("words", 1000L);
        room.put("startTime", System.currentTimeMillis() - 600000);
        room.put("homeStatus", 3);

        // roomId goes in as an int extra, cast from the map's Integer.
        Intent intent = new Intent().putExtra("is_from_history", true).putExtra("roomId", (Integer) room.get("homeId"));
        WCResultActivity result = Robolectric.buildActivity(WCResultActivity.class, intent).setup().get();
        WriteScreens.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return WriteScreens.shows(result, "2.  林舟");
        });

        // A rank prints as "n." and two spaces before the name, and 1000 words print as "1,000"
        // with a thousands separator.
        assertTrue(WriteScreens.shows(result, "1.  我"));
        assertTrue(WriteScreens.shows(result, "1,000"));
        assertTrue(WriteScreens.shows(result, "2.  林舟"));
        assertTrue(WriteScreens.shows(result, "640"));
    }

    @Test
    public void aRunningTimedRoundCountsDownTheMinutesLeft() throws Exception {
        CompetitionHandlers server = Rooms.signIn();
        Map<String, Object> room = server.open("2009", "林舟", 1, 3, 1000, 30);
        server.enter(room, Rooms.ME, "我");
        // Started ten minutes ago (600000 ms) with a 30-minute target, the round has 20 minutes
        // left; seconds pass before the text is read, so it shows 00:19:ss.
        room.put("startTime", System.currentTimeMillis() - 600000);
        room.put("homeStatus", 2);

        Intent intent = new Intent().putExtra("is_from_history", false).putExtra("roomId", (Integer) room.get("homeId"));
        WCResultActivity result = Robolectric.buildActivity(WCResultActivity.class, intent).setup().get();
        WriteScreens.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The poll lays the screen out each time and waits until the status view exists and
            // has non-empty text.
            WriteScreens.layout(result);
            return status(result) != null && status(result).getText().length() > 0;
        });

        assertTrue(String.valueOf(status(result).getText()), status(result).getText().toString().startsWith("00:19:"));
    }

    /**
     * Looks the status view up through the window's decor view; the poll above allows for it being
     * null before the screen loads.
     */
    private static TextView status(WCResultActivity result) {
        return result.getWindow().getDecorView().findViewById(R.id.tv_result_status);
    }
}
