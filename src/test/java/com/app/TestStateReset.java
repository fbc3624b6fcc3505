package com.app;

import java.lang.reflect.Field;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Before each test: the click guards, event buses, snackbar queue, tracked activities, image loader and file provider folders that the app keeps in static fields start
 * afresh. Robolectric restarts the clock and the main looper for every test but keeps the classes
 * of a sandbox, so a guard or a subscriber left by an earlier test would act in the next one.
 */
public class TestStateReset implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        set("com.app.utils.KeyboardUtils", "lastClickTime", 0L);
        set("com.app.view.calendar.CalendarView", "lastClickTime", 0L);
        set("de.greenrobot.event.EventBus", "defaultInstance", null);
        set("org.greenrobot.eventbus.EventBus", "defaultInstance", null);
        // A snackbar still current from an earlier test would hold back every later one.
        set("com.google.android.material.snackbar.SnackbarManager", "snackbarManager", null);
        // The app's messages go to the first or last activity it tracks; an earlier test's activities are gone.
        set("com.app.utils.SnackbarUtils", "activities", new java.util.ArrayList<>());
        // Glide keeps the application of the test that first loaded an image, and a first load that
        // failed (an earlier test's late load with its ended application) leaves it initializing.
        set("com.bumptech.glide.Glide", "glide", null);
        set("com.bumptech.glide.Glide", "isInitializing", false);
        // FileProvider keeps the folders of the test that first asked it for an authority's URI;
        // every test has folders of its own.
        set("androidx.core.content.FileProvider", "sCache", new java.util.HashMap<>());
    }

    private static void set(String className, String fieldName, Object value) {
        try {
            Field field = Class.forName(className, false, Thread.currentThread().getContextClassLoader())
                    .getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
