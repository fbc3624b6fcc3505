/*
 * Checks the first-launch guide under Robolectric. Turning the ViewPager to its fourth page swaps
 * the skip control for the enter button. Tapping that button must start the login screen, finish
 * the guide, and store the show-guide preference as false so that the guide is not offered again.
 */
package com.app.main.write.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.app.commponent.PerManager;
import com.app.utils.prefs.PreferenceUtils;
import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideViewActivityTest {

    @Test
    public void theLastPageOffersTheButtonAndLeavingTheGuideOpensLoginForGood() {
        // setup() runs the activity through create, start and resume, so its views are laid out
        // and can be found.
        GuideViewActivity activity = Robolectric.buildActivity(GuideViewActivity.class).setup().get();
        View skip = activity.findViewById(R.id.ll_skip);
        View enter = activity.findViewById(R.id.ll_guide_button);
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals(View.GONE, enter.getVisibility());

        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(3);

        // Only the page change is made before this check, so the swap follows from turning the
        // pager, not from any tap.
        assertEquals(View.GONE, skip.getVisibility());
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.app.main.login.activity.LoginNewActivity", next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The default passed here is true, so this passes only if false was actually written.
        assertFalse((Boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.SHOW_GUIDE.toString(), true));
    }
}
