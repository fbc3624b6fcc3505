package com.ixlefen.allavo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The account SDK's sign-in screen is registered, loads, and runs up to its protected onCreate,
 * whose body only the hardening shell binds (nothing may let a sign-in pass without it).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void screenLoadsUpToItsProtectedOnCreate() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(intent.getComponent(), 0);
        assertEquals(LoginActivity.class.getName(), info.name);

        assertThrows(UnsatisfiedLinkError.class,
                () -> Robolectric.buildActivity(LoginActivity.class, intent).create());
    }
}
