/*
 * Goes from the real-name choice screen to CertArtificialActivity and checks that taking a photo
 * of the papers asks the camera to write into a content address from the app's file provider.
 * Permissions are granted and a user is saved first; then each screen is built from the intent the
 * previous one started.
 */
package com.app.main.me.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.app.application.App;
import com.app.beans.me.UserInfo;
import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The certification by photo, chosen on the real-name choice screen. */
@RunWith(RobolectricTestRunner.class)
public class CertArtificialActivityTest {

    @Test
    public void aPhotoOfThePapersIsWrittenThroughTheAppsFileProvider() {
        App app = App.getInstance();
        // Granted up front so that the photo path goes on without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserInfo.save("200", "key", "session", true, "1001", "token", app);
        // The choice screen receives its left-times value as a double extra of 0.0.
        CertSelectActivity select = Robolectric.buildActivity(CertSelectActivity.class,
                new Intent().putExtra("CertSelectActivity.LEFT_TIMES", 0.0)).setup().get();
        select.findViewById(R.id.ll_cert_artificial).performClick();
        Intent choice = shadowOf(select).getNextStartedActivity();
        CertArtificialActivity activity = Robolectric.buildActivity(CertArtificialActivity.class, choice).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.rl_select_id).performClick();
        // The photo source choice appears in a popup window, which is read from the application's
        // shadow.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_take_photo).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The camera is started for a result, so that it returns once the photo is written.
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Scheme and authority must name the app's file provider, a content address rather than a
        // file path.
        assertEquals("content://com.ixlefen.authorapp.fileprovider", output.getScheme() + "://" + output.getAuthority());
    }
}
