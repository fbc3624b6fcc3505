/*
 * Reads the app's declared activities, services and receivers from the package manager and tries
 * to load each class by name. It then asserts that the list of names that failed to load is empty.
 */
package com.app;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A device starts only built classes: every screen, service and receiver that the manifest declares is in the build. */
@RunWith(RobolectricTestRunner.class)
public class ManifestTest {

    @Test
    public void everyDeclaredComponentIsABuiltClass() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES | PackageManager.GET_RECEIVERS);
        List<ComponentInfo> components = new ArrayList<>();
        // Each array is null when the manifest declares nothing of that kind.
        for (ComponentInfo[] kind : new ComponentInfo[][]{info.activities, info.services, info.receivers}) {
            if (kind != null) for (ComponentInfo component : kind) components.add(component);
        }
        List<String> missing = new ArrayList<>();
        for (ComponentInfo component : components) {
            try {
                // Passing false runs no static initializer, so only the class's presence is
                // tested.
                Class.forName(component.name, false, getClass().getClassLoader());
            } catch (ClassNotFoundException e) {
                missing.add(component.name);
            }
        }
        // Comparing with an empty list makes a failure print every missing name at once.
        assertEquals(new ArrayList<String>(), missing);
    }
}
