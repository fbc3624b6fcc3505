package com.ixlefen.allavo.ui.teenager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The account SDK's teenager mode screens (status, password, appeal page) are registered, load,
 * and run up to their protected onCreate, whose bodies only the hardening shell binds.
 */
@RunWith(RobolectricTestRunner.class)
public class TeenagerScreensTest {

    @Test
    public void screensLoadUpToTheirProtectedOnCreate() throws Exception {
        for (Class<? extends Activity> screen : java.util.List.of(TeenagerStatusActivity.class,
                TeenagerPasswordActivity.class, TeenagerAppealActivity.class)) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
            assertEquals(screen.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(intent.getComponent(), 0).name);
            assertThrows(UnsatisfiedLinkError.class,
                    () -> Robolectric.buildActivity(screen, intent).create());
        }
    }
}
