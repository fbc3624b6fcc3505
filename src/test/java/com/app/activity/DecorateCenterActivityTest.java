/*
 * Opens DecorateCenterActivity with an emptied profile store and a saved session. It waits until
 * the grid shows the "星光" frame, then moves the clock past the tap debounce. tapItem finds an item
 * by its text, climbs to the ancestor that takes clicks, clicks it and runs the posted work. A
 * free frame turns the publish button into "use now"; publishing then puts decoId 1 into the
 * server's profile, shows the frame's name and reveals the restore button. A members-only frame
 * turns the button into the membership offer, which starts a screen carrying the purchase page's
 * address.
 */
package com.app.activity;

import static com.app.write.WriteScreens.find;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.application.App;
import com.app.beans.me.UserInfo;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.ids.ViewIds;
import localserver.LocalServer;
import localserver.handlers.MeHandlers;

/**
 * The decoration centre of the Me tab: a free portrait frame picked from the grid is put on and
 * the server's profile wears it; a members-only one leads to the membership page instead.
 */
@RunWith(RobolectricTestRunner.class)
public class DecorateCenterActivityTest {

    /** Taps the grid's item that shows the given name. */
    private static void tapItem(DecorateCenterActivity activity, String name) {
        // The found text sits inside the item, so the loop climbs parents to the first view with a
        // click listener, which is the item itself.
        RecyclerView grid = activity.findViewById(ViewIds.rv_content);
        View item = find(grid, name);
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        item.performClick();
        // Runs the work the click posted before the test reads the button.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DecorateCenterActivity open() throws Exception {
        // No frame worn in an earlier test remains on the profile.
        LocalServer.start().area(MeHandlers.class).profiles.clear();
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());
        DecorateCenterActivity activity = Robolectric.buildActivity(DecorateCenterActivity.class, new Intent()).setup().get();
        RecyclerView grid = activity.findViewById(ViewIds.rv_content);
        // Waits for the adapter and for the items the server returns.
        WriteScreens.waitFor(() -> grid.getAdapter() != null && find(grid, "星光") != null);
        // Past the tap debounce of an earlier test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    @Test
    public void aFreeFramePutOnIsWornByTheProfile() throws Exception {
        // Kept so the test can read the server's profile after publishing.
        MeHandlers me = LocalServer.start().area(MeHandlers.class);
        DecorateCenterActivity activity = open();

        tapItem(activity, "星光");
        TextView publish = activity.findViewById(ViewIds.tv_publish);
        assertEquals(activity.getString(R.string.immediately_use), publish.getText().toString());
        publish.performClick();
        // Polls until the server holds the frame and the screen shows it worn, before the exact
        // assertions below.
        WriteScreens.waitFor(() -> me.profiles.values().stream().anyMatch(p -> Integer.valueOf(1).equals(p.get("decoId")))
                && ((TextView) activity.findViewById(ViewIds.tv_describe_one)).getText().toString().equals("星光")
                && activity.findViewById(ViewIds.tv_restore_default).getVisibility() == View.VISIBLE);

        assertEquals("星光", ((TextView) activity.findViewById(ViewIds.tv_describe_one)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.tv_restore_default).getVisibility());
    }

    @Test
    public void aMembersOnlyFrameLeadsToTheMembershipPage() throws Exception {
        DecorateCenterActivity activity = open();

        tapItem(activity, "墨竹");
        TextView publish = activity.findViewById(ViewIds.tv_publish);
        assertEquals(activity.getString(R.string.become_ixleFen_creative_school_vip), publish.getText().toString());
        publish.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        // The purchase page is opened through the started screen's "url" extra.
        assertEquals("https://m.author.example/college/purchase", next.getStringExtra("url"));
    }
}
