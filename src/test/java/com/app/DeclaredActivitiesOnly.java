/*
 * A Robolectric shadow of Application whose onCreate turns on activity checking. It then registers
 * activities named Gallery, Camera, Browser, Chooser and Settings under com.android packages, each
 * with intent filters for the implicit intents listed. The answer method builds one component per
 * name, adds it only if absent, and gives every filter the default category before attaching it.
 */
package com.app;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.MediaStore;
import android.provider.Settings;

import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Every test's application, as a device does, refuses to start a screen that the manifest does
 * not declare or an action that no declared screen answers (ActivityNotFoundException): Robolectric
 * starts anything unless asked to check. A phone's own gallery, camera, browser, app chooser and settings answer what they would.
 */
@Implements(Application.class)
public class DeclaredActivitiesOnly extends ShadowApplication {

    @Implementation
    protected void onCreate() {
        // Once checking is on, an intent that matches no activity throws, so the answering filters
        // below are what keep these system intents working.
        checkActivities(true);
        // The shadow reaches the application it shadows through this field.
        Application application = ReflectionHelpers.getField(this, "realApplication");
        ShadowPackageManager packages = Shadows.shadowOf(application.getPackageManager());
        try {
            // A filter that lists no MIME type matches only intents without a type, and one that
            // lists types matches only typed intents, so a content pick needs both filters.
            IntentFilter pick = new IntentFilter(Intent.ACTION_PICK);
            pick.addDataScheme("content");
            IntentFilter pickListed = new IntentFilter(Intent.ACTION_PICK);
            pickListed.addDataScheme("content");
            pickListed.addDataType("vnd.android.cursor.dir/image");
            pickListed.addDataType("vnd.android.cursor.dir/video");
            pickListed.addDataType("image/*");
            pickListed.addDataType("video/*");
            IntentFilter content = new IntentFilter(Intent.ACTION_GET_CONTENT);
            content.addCategory(Intent.CATEGORY_OPENABLE);
            content.addDataType("image/*");
            content.addDataType("video/*");
            content.addDataType("*/*");
            // Links opened with ACTION_VIEW over http or https.
            IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
            web.addDataScheme("http");
            web.addDataScheme("https");
            answer(packages, "Gallery", pick, pickListed, content);
            answer(packages, "Camera", new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE));
            answer(packages, "Browser", web);
            answer(packages, "Chooser", new IntentFilter(Intent.ACTION_CHOOSER));
            // Both settings screens are opened with a package: URI of the app.
            IntentFilter appDetails = new IntentFilter(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            appDetails.addDataScheme("package");
            IntentFilter overlays = new IntentFilter(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            overlays.addDataScheme("package");
            answer(packages, "Settings", appDetails, overlays);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // addDataType throws this checked exception for a malformed type; onCreate cannot
            // declare it, so it is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * For "Gallery" the component is com.android.gallery/com.android.gallery.Gallery.
     * startActivity resolves implicit intents only to filters carrying CATEGORY_DEFAULT, which is
     * why each filter gets that category before it is added.
     */
    private static void answer(ShadowPackageManager packages, String app, IntentFilter... filters) {
        ComponentName component = new ComponentName("com.android." + app.toLowerCase(), "com.android." + app.toLowerCase() + "." + app);
        packages.addActivityIfNotPresent(component);
        for (IntentFilter filter : filters) {
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            packages.addIntentFilterForActivity(component, filter);
        }
    }
}
