/*
 * Drives the viewpoint composer's picture slot under Robolectric. The first test walks the real
 * picker activity: it hands the picker a file as the system's answer, then passes the picker's
 * result back to the composer. The second test gives the composer a picked path directly and
 * removes the picture at once. Both tests grant the storage permissions and start the composer
 * with a caid extra. Between steps they idle the main looper, so posted work runs before
 * visibility and clickability are checked.
 */
package com.app.author.modelpage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import app.ids.ViewIds;
import com.app.main.discover.DiscoverScreens;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Adding a picture to a viewpoint: the picker's answer is read with Matisse.obtainPathResult. */
@RunWith(RobolectricTestRunner.class)
public class SendVPActivityTest {

    @Test
    public void pickedPictureIsShownInTheViewpoint() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
        SendVPActivity screen = Robolectric.buildActivity(SendVPActivity.class,
                new Intent(app, SendVPActivity.class).putExtra("caid", "7")).setup().get();

        screen.findViewById(ViewIds.iv_add).performClick();
        // Robolectric records the result request instead of launching the picker. The recorded
        // intent is reused as the request key when the picker's answer is replayed to the composer
        // at the end.
        ShadowActivity.IntentForResult toPicker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MatisseActivity.class.getName(), toPicker.intent.getComponent().getClassName());

        // The picker asks the system for a picture; the user picks one file.
        ActivityController<MatisseActivity> picker = Robolectric.buildActivity(MatisseActivity.class, toPicker.intent).setup();
        // This is the picker's own outgoing request, captured so that receiveResult can match the
        // fake system answer to it.
        ShadowActivity.IntentForResult toSystem = shadowOf(picker.get()).getNextStartedActivityForResult();
        File picture = new File(app.getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A few bytes are written so the file exists and is not empty; the later isFile check
            // on the returned path needs it to exist.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        shadowOf(picker.get()).receiveResult(toSystem.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        // The picker may finish only after asynchronous work. The loop polls at most 50 times with
        // 20 ms sleeps, about one second in all, and idles the main looper each round so posted
        // callbacks run. It stops early once the picker is finishing.
        for (int i = 0; i < 50 && !picker.get().isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // This fails if the picker did not finish within that one-second budget.
        assertTrue(picker.get().isFinishing());
        Intent answer = shadowOf(picker.get()).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker.get()).getResultCode());

        // The result is parsed the same way the composer reads it. Exactly one path is expected,
        // and it must point at the file written above.
        List<String> paths = Matisse.obtainPathResult(answer);
        assertEquals(1, paths.size());
        assertTrue(new File(paths.get(0)).isFile());

        // The picker's answer is replayed against the composer's original request. The idle lets
        // posted UI updates run before the buttons are checked.
        shadowOf(screen).receiveResult(toPicker.intent, Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();
        // A shown picture hides the add button and shows the delete button in its place.
        assertEquals(View.GONE, screen.findViewById(ViewIds.iv_add).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(ViewIds.iv_delete).getVisibility());
    }

    @Test
    public void aPictureRemovedWhileItIsCompressedLeavesNothingToPublish() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
        SendVPActivity screen = Robolectric.buildActivity(SendVPActivity.class,
                new Intent(app, SendVPActivity.class).putExtra("caid", "7")).setup().get();
        // The file is created before the fake selection so the composer's handling finds a real
        // path on disk.
        File picture = new File(app.getCacheDir(), "removed.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }

        screen.findViewById(ViewIds.iv_add).performClick();
        ShadowActivity.IntentForResult toPicker = shadowOf(screen).getNextStartedActivityForResult();
        // The picker is skipped here. The result intent carries the selection under the picker's
        // own extra key, as its answer would.
        shadowOf(screen).receiveResult(toPicker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH,
                        new ArrayList<>(Collections.singletonList(picture.getPath()))));
        // The picture is taken away at once, while it is still being compressed.
        screen.findViewById(ViewIds.iv_delete).performClick();
        // Unlike the first test, this loop has no early exit. It always runs all 50 rounds, about
        // one second, so compression still in flight after the delete can finish and post its
        // outcome.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // These checks hold only if compression finishing after the delete did not bring the
        // picture back: the add button is visible again, and the button found by its publish text
        // is not clickable.
        assertEquals(View.VISIBLE, screen.findViewById(ViewIds.iv_add).getVisibility());
        assertFalse(DiscoverScreens.find(screen.getWindow().getDecorView(), 0, "发表").isClickable());
    }
}
