package com.app;

import android.app.Application;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

/**
 * Every test's application, as a device does, refuses to start a screen that the manifest does
 * not declare or an action that no declared screen answers (ActivityNotFoundException): Robolectric
 * starts anything unless asked to check.
 */
@Implements(Application.class)
public class DeclaredActivitiesOnly extends ShadowApplication {

    @Implementation
    protected void onCreate() {
        checkActivities(true);
    }
}
