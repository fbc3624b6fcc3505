/*
 * Checks the failure codes HttpClientUtil.callServer gives when Robolectric's connectivity shadow
 * reports no active network. Without a connection the code is -1100101, and with the global
 * airplane-mode setting on it is -1100107.
 */
package com.jaltelio.QDLoginSDK.util.httpclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The login SDK's calls end before any request when the device has no connection. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpClientUtilTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info is how the shadow reports no connection; it holds for both
        // calls in the test.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    @Test
    public void noConnectionFailsWithItsCodeAndAirplaneModeWithItsOwn() {
        HttpResult offline = HttpClientUtil.callServer(context, "/Authen/staticLogin.ashx", "inputUserId=a");
        assertFalse(offline.checkSuccess());
        assertEquals(-1100101, offline.getCode());

        // Only the airplane setting changes between the two calls, so it alone selects the second
        // code.
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        HttpResult airplane = HttpClientUtil.callServer(context, "/Authen/staticLogin.ashx", "inputUserId=a");
        assertEquals(-1100107, airplane.getCode());
    }
}
