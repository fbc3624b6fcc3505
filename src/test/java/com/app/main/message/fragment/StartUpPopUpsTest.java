/*
 * With no banner on the local server, signs in and builds the main page, then waits until the app
 * asks for getPopadver, the request that follows the activity pop-up. It also checks that no
 * ActivityGuideDialog was ever shown. Requests are counted from the size of the server's log taken
 * before sign-in, so requests from earlier tests in the same JVM cannot satisfy the wait.
 */
package com.app.main.message.fragment;

import static com.app.write.WriteScreens.signIn;
import static com.app.write.WriteScreens.waitWithClock;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.app.application.App;
import com.app.main.common.activity.MainPageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import localserver.LocalServer;
import localserver.handlers.StartHandlers;

/**
 * The pop-ups that the message home shows one after another when the main page starts; with no
 * activity the server refuses the activity pop-up, which the app reads as none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.app.activity.MainPageActivityTest.RealTabHost.class,
        com.app.activity.MainPageActivityTest.RealTabSpec.class})
public class StartUpPopUpsTest {

    // Held so close() can pause, stop and destroy the page; it stays null if the test fails before
    // building it, and close() skips it then.
    private ActivityController<MainPageActivity> page;

    @After
    public void close() {
        if (page != null) page.pause().stop().destroy();
    }

    @Test
    public void withNoActivityRunningThePopUpsGoOnToTheOperationSwitch() throws Exception {
        LocalServer server = LocalServer.start();
        server.area(StartHandlers.class).popBanner = null;
        int before = server.received().size();
        signIn();
        page = Robolectric.buildActivity(MainPageActivity.class, new Intent(App.getInstance(), MainPageActivity.class)).setup();

        // Scans only the requests received after before, matching the path exactly.
        BooleanSupplier operationAsked = () -> server.received().subList(before, server.received().size())
                .stream().anyMatch(request -> request.path.equals("/ccauthorapp/message/getPopadver"));
        waitWithClock(operationAsked);
        // The condition is checked again after the wait, so the test fails here if the wait ended
        // without the request.
        assertTrue(operationAsked.getAsBoolean());
        // and no blank activity dialog stands in the way
        assertTrue(org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .noneMatch(dialog -> dialog instanceof com.app.view.customview.view.ActivityGuideDialog));
    }
}
