/*
 * Checks how KeepAliveController drives TtsForegroundService. start() asks the system for the
 * service, and a service created from that Intent goes to the foreground with the id and
 * notification from KeepAliveConfig. stop() asks for it to be stopped. Robolectric only records
 * started and stopped services rather than running them, so each test builds the service by hand.
 */
package com.ixlefen.ting.tts.keepalive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowService;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TtsForegroundServiceTest {

    @Test
    public void playbackKeepsTheServiceInTheForegroundUntilStopped() {
        Application app = RuntimeEnvironment.getApplication();
        // KeepAliveConfig pairs the foreground notification id, 7, with a factory that builds the
        // notification from a context; its title is read back from what the service shows.
        KeepAliveController controller = new KeepAliveController(app, new KeepAliveConfig(7, context ->
                new NotificationCompat.Builder(context, "tts")
                        .setSmallIcon(android.R.drawable.ic_media_play)
                        .setContentTitle("第一章")
                        .build()));

        controller.start();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TtsForegroundService.class.getName(), started.getComponent().getClassName());

        // The service is created from the very Intent the controller sent, so the id and title
        // asserted next come from the config above.
        TtsForegroundService service = Robolectric.buildService(TtsForegroundService.class, started).create().get();
        ShadowService shadow = shadowOf(service);
        assertEquals(7, shadow.getLastForegroundNotificationId());
        Notification shown = shadow.getLastForegroundNotification();
        assertNotNull(shown);
        assertEquals("第一章", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        controller.stop();
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(TtsForegroundService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void aServiceStartedAfterPlaybackStoppedEndsItself() {
        Application app = RuntimeEnvironment.getApplication();
        KeepAliveController controller = new KeepAliveController(app, new KeepAliveConfig(8, context ->
                new NotificationCompat.Builder(context, "tts").setSmallIcon(android.R.drawable.ic_media_play).build()));
        controller.start();
        controller.stop();

        // Created with no Intent after stop(), the service is expected to stop itself during
        // create, which isStoppedBySelf records.
        TtsForegroundService service = Robolectric.buildService(TtsForegroundService.class).create().get();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
