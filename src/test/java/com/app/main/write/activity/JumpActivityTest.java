package com.app.main.write.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.app.application.App;
import com.app.commponent.PerManager;
import com.app.main.common.activity.MainPageActivity;
import com.app.utils.prefs.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JumpActivityTest {

    @Test
    public void anOutsideLinkBeforeTheProtocolIsAgreedOpensTheStartAndKeepsTheLink() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("authorapp://writer/message?messageType=10&authorappEventId=7"));

        JumpActivity activity = Robolectric.buildActivity(JumpActivity.class, link).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("authorapp://message?messageType=10&authorappEventId=7",
                PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.SCHEMA_DATA.toString(), ""));
    }

    @Test
    public void anOutsideLinkAfterTheProtocolWasAgreedOpensTheMainPageThroughTheRouter() {
        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.IS_SHOW_PROTOCOL_DIALOG.toString(), false);
        App.getInstance().initAfterProtocolAgreed();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("authorapp://writer/message?messageType=10"));

        JumpActivity activity = Robolectric.buildActivity(JumpActivity.class, link).setup().get();

        // The link's screen opens over the main page once that has arrived (the latest comes first).
        assertEquals("message", shadowOf(activity).getNextStartedActivity().getAction());
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainPageActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
