/*
 * Signs a user in against the local server, opens EditStatusActivity, picks the second status and
 * the second place from a dialog, publishes, and opens the screen a second time. open() waits for
 * the status list to have rows, since they come from the server. The test checks the published
 * request's body and that the new screen shows the chosen place, read back from the server.
 */
package com.app.main.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import localserver.LocalServer;

/**
 * Posting an emotion status from the Me tab's status label: pick a status and where it shows,
 * publish, and the screen opens again on the published choice.
 */
@RunWith(RobolectricTestRunner.class)
public class EditStatusActivityTest {

    /**
     * Builds the screen and waits until the status list has an adapter and at least one row, which
     * the clicks by position need.
     */
    private static EditStatusActivity open() throws InterruptedException {
        EditStatusActivity activity = Robolectric.buildActivity(EditStatusActivity.class, new Intent()).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_status);
        WriteScreens.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return activity;
    }

    @Test
    public void aPickedStatusAndPlaceArePublishedAndShownAgain() throws Exception {
        LocalServer server = LocalServer.start();
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());
        EditStatusActivity activity = open();

        RecyclerView list = activity.findViewById(R.id.rv_status);
        // Row index 1 is the status whose id the server receives as 2.
        list.getChildAt(1).findViewById(R.id.ll_main).performClick();
        activity.findViewById(R.id.ll_dialog).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView places = ShadowDialog.getLatestDialog().findViewById(R.id.rv_data);
        // The dialog's list is measured and laid out by hand so that it has child rows to click.
        places.measure(0, 0);
        places.layout(0, 0, 1000, 1000);
        // Place row index 1 is sent as showPositionId 2.
        places.getChildAt(1).findViewById(R.id.ll_main).performClick();
        assertEquals("仅主页可见", ((TextView) activity.findViewById(R.id.tv_tips)).getText().toString());
        activity.findViewById(R.id.tv_publish).performClick();
        // Publishing finishes the screen; the wait holds until it has.
        WriteScreens.waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        // The publish request's JSON body, as the local server received it.
        Map<String, Object> published = server.last("/ccauthorweb/app/author/publishEmotionStatus").json();
        assertEquals(2, ((Number) published.get("emotionStatusId")).intValue());
        assertEquals(2, ((Number) published.get("showPositionId")).intValue());
        // A fresh screen shows the published place, so the choice came back from the server rather
        // than from the old screen.
        EditStatusActivity again = open();
        assertEquals("仅主页可见", ((TextView) again.findViewById(R.id.tv_tips)).getText().toString());
    }
}
