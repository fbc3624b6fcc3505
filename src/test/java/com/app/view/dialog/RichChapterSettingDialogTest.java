/*
 * Shows the chapter background dialog in a bare activity and clicks its swatches. onEvent,
 * registered on the default EventBus in setUp, collects every EventBusType posted. The tests check
 * the last event, the "numColor" value stored under "config", and which swatch view is selected.
 * KVStorage is set up before each test touches preferences. tearDown unregisters the test so it
 * stops collecting events posted by later tests.
 */
package com.app.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;

import com.app.beans.event.EventBusType;
import com.app.utils.prefs.PreferenceUtils;
import com.ixlefen.authorapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import kv.storage.sdk.core.KVStorage;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RichChapterSettingDialogTest {
    /**
     * Events in the order they were posted, so the newest is last.
     */
    private final List<EventBusType> events = new ArrayList<>();
    private Activity activity;

    /**
     * The default EventBus finds this public onEvent method on a registered object and calls it
     * for each EventBusType posted.
     */
    public void onEvent(EventBusType event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        KVStorage.init(RuntimeEnvironment.getApplication());
        EventBus.getDefault().register(this);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Without unregistering, this test instance would stay subscribed and keep collecting
        // events after the test ends.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void aPickedBackgroundIsPostedRememberedAndTheOnlyOneSelected() {
        new RichChapterSettingDialog(activity).show();
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.iv_background_green).performClick();

        // Only the newest event is checked, since others may be posted before it while the dialog
        // opens.
        EventBusType event = events.get(events.size() - 1);
        assertEquals(98307, event.getId());
        // The green swatch posts 3 as its data, and the same 3 is stored as numColor in the next
        // line.
        assertEquals(3, event.getData());
        assertEquals(3, PreferenceUtils.getPreference("config", "numColor", 0));
        assertTrue(dialog.findViewById(R.id.iv_background_green).isSelected());
        for (int id : new int[]{R.id.iv_background_white, R.id.iv_background_pink, R.id.iv_background_yellow,
                R.id.iv_background_blue, R.id.iv_background_night}) {
            assertFalse(dialog.findViewById(id).isSelected());
        }
    }

    @Test
    public void theStoredBackgroundIsSelectedWhenTheDialogOpensAgain() {
        // The value is stored before the dialog is built, so the dialog reads 5 when it opens and
        // selects the night swatch.
        PreferenceUtils.putPreference("config", "numColor", 5);

        new RichChapterSettingDialog(activity).show();
        View night = ShadowDialog.getLatestDialog().findViewById(R.id.iv_background_night);

        assertTrue(night.isSelected());
        // The selected swatch ignores a second tap: nothing is posted.
        int before = events.size();
        // Event counts are compared before and after the tap; an equal count means nothing was
        // posted.
        night.performClick();
        assertEquals(before, events.size());
    }
}
