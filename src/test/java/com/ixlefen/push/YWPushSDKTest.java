package com.ixlefen.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.ixlefen.push.callback.YWPushRegisterCallback;
import com.ixlefen.push.event.report.YWReportAPI;
import com.ixlefen.push.net.ServerUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YWPushSDKTest {

    @Test
    public void registerPushKeepsTheDeviceValuesAndSetsUpTheReports() {
        Context context = RuntimeEnvironment.getApplication();
        YWPushSDK.registerPush(context, "qimei-1", "", "account-7", "2.3.0", 230, false, new YWPushRegisterCallback() {
            @Override
            public void onSuccess(String regId) {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });

        assertEquals("qimei-1", YWPushSDK.getQimei());
        assertEquals("account-7", YWPushSDK.getAccountId());
        assertEquals("1", YWPushSDK.getIPStrategy());
        // The app key comes from the manifest's YW_PUSH_APPKEY meta-data.
        assertEquals("1", YWPushSDK.getYWPushKey(context));
        assertTrue(YWReportAPI.isInit());
        assertEquals(ServerUrl.getBasePlatformReportUrl(), YWReportAPI.getInstance().getServerUrl());
    }
}
