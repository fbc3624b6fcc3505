/*
 * Drives the profile screen under Robolectric, with user 200 signed in and an empty AuthorInfo
 * passed as JSON. The avatar option dialog's gallery choice is answered with a content URI, which
 * a faked content-resolver cursor maps to a real PNG file. The test then expects the crop screen
 * to be started on a non-empty file. The camera choice must hand the camera a file-provider URI.
 * The gender tests turn the SelectDialog wheel by reflection and check the saved profile, the
 * shown text and completeness, and that the wheel keeps its value across a stop and restart.
 */
package com.app.activity.me.editinfo.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.NumberPicker;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.app.application.App;
import com.app.beans.me.AuthorInfo;
import com.app.beans.me.UserInfo;
import com.app.main.me.activity.CropActivity;
import com.app.utils.GsonUtil;
import com.app.view.dialog.SelectDialog;
import com.ixlefen.authorapp.R;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;
import localserver.handlers.MeHandlers;

/**
 * The profile screen that the Me tab opens: the avatar picked from the gallery goes, compressed,
 * to the crop screen, and the camera writes a photo taken for it through the app's file provider; a gender picked from the server's list is saved to the server's profile
 * and shown.
 */
@RunWith(RobolectricTestRunner.class)
public class InformationActivityTest {

    /**
     * Depth-first search returning the first TextView whose text equals the string exactly, or
     * null if there is none.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aPictureFromTheGalleryGoesToTheCropScreen() throws Exception {
        LocalServer.start();
        App app = App.getInstance();
        // Storage permissions are granted up front so that the gallery path is not held up by a
        // permission request.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
        UserInfo.save("200", "key", "session", true, "1001", "token", app);
        Intent intent = new Intent(app, InformationActivity.class)
                .putExtra("AUTHOR_INFO", GsonUtil.getGson().toJson(new AuthorInfo()));
        InformationActivity activity = Robolectric.buildActivity(InformationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.iv_author).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog options = ShadowDialog.getLatestDialog();
        View gallery = withText(options.getWindow().getDecorView(), "从相册选择");
        // The option's TextView sits inside a row, and the row is a direct child of the dialog's
        // AdapterView, so the click goes through performItemClick as a real selection would.
        View row = (View) gallery.getParent();
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 1);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult toGallery = shadowOf(activity).getNextStartedActivityForResult();
        // The gallery choice must start an ACTION_PICK for a result.
        assertEquals(Intent.ACTION_PICK, toGallery.intent.getAction());

        // The gallery answers with its content URI; the media store knows the picture's file.
        File picture = new File(app.getCacheDir(), "portrait.png");
        // A real 64x64 PNG gives the app bytes to read, so the non-empty check on the crop input
        // below means something.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The faked cursor answers any query on the picked URI: moveToFirst succeeds, and the DATA
        // column at index 0 returns the PNG's path.
        shadowOf(app.getContentResolver()).setCursor(picked, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndexOrThrow(String column) {
                // Fails if the app reads any column other than MediaStore's DATA.
                assertEquals(MediaStore.Images.Media.DATA, column);
                return 0;
            }

            @Override
            public String getString(int column) {
                return picture.getPath();
            }
        });
        // The gallery's answer, delivered as RESULT_OK with the picked URI as data.
        shadowOf(activity).receiveResult(toGallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult toCrop = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(toCrop);
        assertEquals(CropActivity.class.getName(), toCrop.intent.getComponent().getClassName());
        // The crop screen must be started with UCrop's own request code, so that its result comes
        // back to the crop handling.
        assertEquals(UCrop.REQUEST_CROP, toCrop.requestCode);
        File toBeCropped = new File(((Uri) toCrop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI)).getPath());
        // The input file is not empty, and the output path is the same file, so the crop writes
        // over its input.
        assertTrue(toBeCropped.length() > 0);
        assertEquals(toBeCropped.getPath(), ((Uri) toCrop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI)).getPath());
    }


    @Test
    public void aPhotoTakenForTheAvatarIsWrittenThroughTheAppsFileProvider() {
        App app = App.getInstance();
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
        UserInfo.save("200", "key", "session", true, "1001", "token", app);
        Intent intent = new Intent(app, InformationActivity.class)
                .putExtra("AUTHOR_INFO", GsonUtil.getGson().toJson(new AuthorInfo()));
        InformationActivity activity = Robolectric.buildActivity(InformationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.iv_author).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The option row for 拍照 is the parent of the matching TextView.
        View camera = (View) withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照").getParent();
        AdapterView<?> list = (AdapterView<?>) camera.getParent();
        list.performItemClick(camera, list.getPositionForView(camera), 0);
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult toCamera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, toCamera.intent.getAction());
        Uri output = toCamera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Scheme and authority together must name the app's file provider, which means a content
        // URI rather than a file path.
        assertEquals("content://com.ixlefen.authorapp.fileprovider", output.getScheme() + "://" + output.getAuthority());
    }

    /**
     * Checks the condition up to 100 times, 50 ms apart, idling the main looper between checks,
     * and returns without failing if it never holds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The first SelectDialog fragment that has a view, or null while the picker is not yet shown.
     */
    private static SelectDialog picker(InformationActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SelectDialog && fragment.getView() != null) return (SelectDialog) fragment;
        }
        return null;
    }

    @Test
    public void aGenderPickedFromTheServersListIsSavedAndShownWithTheNewCompleteness() throws Exception {
        MeHandlers me = LocalServer.start().area(MeHandlers.class);
        // Cleared so that values().iterator().next() below is the profile this test saves.
        me.profiles.clear();
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());
        Intent intent = new Intent().putExtra("AUTHOR_INFO", GsonUtil.getGson().toJson(new AuthorInfo()));
        InformationActivity activity = Robolectric.buildActivity(InformationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        turnTheGenderWheelToTheSecondEntry(activity);
        picker(activity).getView().findViewById(R.id.done).performClick();
        // Waits until the sex row shows 女, the text saved for the second entry.
        await(() -> withText(activity.findViewById(R.id.sc_author_sex), "女") != null);

        Map<String, Object> profile = me.profiles.values().iterator().next();
        // The second entry is saved as sex "2" with sexText 女.
        assertEquals("2", profile.get("sex"));
        assertEquals("女", profile.get("sexText"));
        assertTrue(withText(activity.findViewById(R.id.sc_author_sex), "女") != null);
        // The completeness that the gender raised on the server is fetched again and shown.
        TextView completeness = activity.findViewById(R.id.tv_completeness);
        // The shown completeness must match the value the server now holds, followed by %.
        await(() -> (profile.get("completeness") + "%").contentEquals(completeness.getText()));
        assertEquals(profile.get("completeness") + "%", completeness.getText().toString());
    }

    @Test
    public void aGenderTurnedToIsStillPickedAfterLeavingAndComingBack() throws Exception {
        MeHandlers me = LocalServer.start().area(MeHandlers.class);
        me.profiles.clear();
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());
        Intent intent = new Intent().putExtra("AUTHOR_INFO", GsonUtil.getGson().toJson(new AuthorInfo()));
        // The controller is kept so the test can drive the activity's lifecycle afterwards.
        ActivityController<InformationActivity> controller = Robolectric.buildActivity(InformationActivity.class, intent).setup();
        InformationActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        turnTheGenderWheelToTheSecondEntry(activity);
        // Leaves and returns to the screen without destroying it; the picker must still be found
        // and must still show value 2.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, ((NumberPicker) picker(activity).getView().findViewById(R.id.number_picker)).getValue());
    }

    /** Opens the gender picker and turns its wheel to the second entry, as a swipe would (with its change listener told). */
    private static void turnTheGenderWheelToTheSecondEntry(InformationActivity activity) throws Exception {
        activity.findViewById(R.id.sc_author_sex).performClick();
        await(() -> picker(activity) != null);
        NumberPicker wheel = picker(activity).getView().findViewById(R.id.number_picker);
        // setValueInternal is private, and passing true as its second argument notifies the change
        // listener as a swipe does, which the public setValue does not.
        Method turn = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        turn.setAccessible(true);
        turn.invoke(wheel, 2, true);
    }
}
