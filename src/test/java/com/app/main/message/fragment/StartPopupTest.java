/*
 * Sets the local server's start-up banner, saves a signed-in user directly, initialises the app
 * and builds the main page, then waits for an ActivityGuideDialog to be shown. The dialog's window
 * is measured and laid out by hand so its picture has a real height. The picture is then tapped,
 * and the last activity the page started must be the web view on the banner's rurl, with the
 * dialog dismissed. The @After method clears the banner and App.component, so later tests start
 * without this banner and without the component built here.
 */
package com.app.main.message.fragment;

import static com.app.write.WriteScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.app.activity.base.BaseWebViewActivity;
import com.app.application.App;
import com.app.beans.me.UserInfo;
import com.app.main.common.activity.MainPageActivity;
import com.app.view.customview.view.ActivityGuideDialog;
import com.ixlefen.authorapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.StartHandlers;

/**
 * The activity pop-up that the main page shows at start: the server's picture fills it, and a tap
 * on the picture opens the activity's page and closes the pop-up.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPopupTest {

    /**
     * Kept as a field so noPopupForOthers can clear the banner this test put on the same server
     * area.
     */
    private StartHandlers start;

    @After
    public void noPopupForOthers() {
        start.popBanner = null;
        App.component = null;
    }

    @Test
    public void theActivityPopupOpensTheActivityPage() throws Exception {
        start = LocalServer.start().area(StartHandlers.class);
        Map<String, Object> banner = new LinkedHashMap<>();
        banner.put("idx", "31");
        banner.put("rpic", "");
        banner.put("rurl", "https://events.example/noah/31");
        start.popBanner = banner;
        // Signs in by saving user info rather than calling signIn, then runs the app set-up that
        // initAfterProtocolAgreed performs before the main page is built.
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());
        App.getInstance().initAfterProtocolAgreed();
        // setup() takes the activity through create, start and resume, so the page's start-up
        // work, including the banner request, begins here.
        MainPageActivity page = Robolectric.buildActivity(MainPageActivity.class, new Intent()).setup().get();
        // The pop-up appears only after the banner has been fetched, so the test polls for it
        // instead of checking at once.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ActivityGuideDialog);

        Dialog popup = ShadowDialog.getLatestDialog();
        View decor = popup.getWindow().getDecorView();
        // Measuring the decor at 720 wide and at most 1280 tall, then laying it out to its
        // measured height, gives the picture a non-zero height for the check below.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, 720, decor.getMeasuredHeight());
        View picture = popup.findViewById(R.id.iv_act);
        // Requires both a laid-out picture and a visible close button, so a collapsed or
        // half-built pop-up fails here.
        assertTrue(picture.getHeight() > 0 && popup.findViewById(R.id.iv_close).isShown());
        picture.performClick();

        Intent opened = null;
        // Drains every intent the page started and keeps the last one, because the page may have
        // started others during start-up before the tap.
        for (Intent next; (next = shadowOf(page).getNextStartedActivity()) != null; ) {
            opened = next;
        }
        assertEquals(BaseWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://events.example/noah/31", opened.getStringExtra("url"));
        // The same tap must also have closed the dialog.
        assertFalse(popup.isShowing());
    }
}
