package com.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActionPopupTest {

    @Test
    public void linksOpenWebPagesOrAppActions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ActionPopup popup = new ActionPopup(activity);
        popup.setActionUrl("authorapp://message/middlePageList?novelId=12");
        popup.show();
        Intent action = shadowOf(activity).getNextStartedActivity();
        assertEquals("message.middlePageList", action.getAction());
        assertEquals("12", action.getStringExtra("novelId"));

        // JumpHelper sends an https link to the same web-view screen class that ActionPopup names.
        JumpHelper jump = new JumpHelper(activity);
        jump.setUrl("https://m.authorsite.example/activity");
        jump.jump();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActionPopup.WEB_VIEW_ACTIVITY, web.getComponent().getClassName());
        assertEquals("https://m.authorsite.example/activity", web.getStringExtra("url"));

        popup.setUrl("");
        popup.show();
        // With an empty url set, show starts no activity at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
