/*
 * Tests the push SDK. register() calls registerPush with fixed device values and callbacks that do
 * nothing. The first test takes the network away, reports a click for a message without an id and
 * one with an id, and polls the report database until it yields stored reports. It then checks
 * that only the message with an id was kept, with its fields. The second test checks that the
 * getters return the registered values and that the report API is set up with the platform report
 * URL.
 */
package com.ixlefen.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import android.net.ConnectivityManager;

import com.ixlefen.push.callback.YWPushRegisterCallback;
import com.ixlefen.push.event.YWPushEventType;
import com.ixlefen.push.event.YWPushReportAPI;
import com.ixlefen.push.event.report.YWReportAPI;
import com.ixlefen.push.event.report.disk.db.ReportDbDao;
import com.ixlefen.push.message.YWPushMessage;
import com.ixlefen.push.message.YWPushServerType;
import com.ixlefen.push.net.ServerUrl;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YWPushSDKTest {

    private static void register(Context context) {
        // The callbacks ignore the outcome; the tests read what registration kept through the
        // SDK's getters instead.
        YWPushSDK.registerPush(context, "qimei-1", "", "account-7", "2.3.0", 230, false, new YWPushRegisterCallback() {
            @Override
            public void onSuccess(String regId) {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    @Test
    public void clickedPushIsStoredForTheReportServerUntilItCanBeSent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Offline: the report stays stored, nothing is sent.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        register(context);
        // Stored reports are cleared after registering, so the read below sees only this test's
        // reports.
        ReportDbDao.getInstance().deleteAllReports();
        YWPushMessage message = new YWPushMessage();
        message.setId("mc-9");
        message.setServerType(YWPushServerType.Huawei);
        YWPushMessage noId = new YWPushMessage();

        YWPushReportAPI.report(noId, YWPushEventType.CLICK, YWReportAPI.TYPE_REPORT_NOW);
        YWPushReportAPI.report(message, YWPushEventType.CLICK, YWReportAPI.TYPE_REPORT_NOW);

        String[] stored = null;
        // Polls up to 100 times at 50 ms, about five seconds, because the report is written off
        // the test thread; generateDataString returns null until reports are stored.
        for (int i = 0; i < 100 && stored == null; i++) {
            Thread.sleep(50);
            stored = ReportDbDao.getInstance().generateDataString(50);
        }
        assertNotNull(stored);
        // The second element of the returned array holds the reports as a JSON array.
        JSONArray reports = new JSONArray(stored[1]);
        // A message without an id is not reported.
        assertEquals(1, reports.length());
        JSONObject report = reports.getJSONObject(0);
        assertEquals("mc-9", report.getString("messageId"));
        assertEquals(YWPushEventType.CLICK.value(), report.getInt("eventType"));
        // The test expects "2" as the channel for a message whose server type is set as above.
        assertEquals("2", report.getString("mcChannel"));
        assertEquals("qimei-1", report.getString("qimei"));
        assertEquals("account-7", report.getString("accountId"));
    }

    @Test
    public void registerPushKeepsTheDeviceValuesAndSetsUpTheReports() {
        Context context = RuntimeEnvironment.getApplication();
        register(context);

        assertEquals("qimei-1", YWPushSDK.getQimei());
        assertEquals("account-7", YWPushSDK.getAccountId());
        assertEquals("1", YWPushSDK.getIPStrategy());
        // The app key comes from the manifest's YW_PUSH_APPKEY meta-data.
        assertEquals("1", YWPushSDK.getYWPushKey(context));
        assertTrue(YWReportAPI.isInit());
        // The report API's server URL must equal the platform report URL from ServerUrl.
        assertEquals(ServerUrl.getBasePlatformReportUrl(), YWReportAPI.getInstance().getServerUrl());
    }
}
