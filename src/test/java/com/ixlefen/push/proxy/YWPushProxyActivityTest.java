/*
 * Checks that a vendor notification click reaches the app's push callback. The click arrives at
 * YWPushProxyActivity as an Intent whose data URI is the message JSON. Building the activity
 * through create() runs the parsing. The test then checks each field of the one recorded message
 * and that the activity has finished.
 */
package com.ixlefen.push.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixlefen.push.YWPushSDK;
import com.ixlefen.push.callback.YWPushCallback;
import com.ixlefen.push.message.YWPushMessage;
import com.ixlefen.push.message.YWPushMessageType;
import com.ixlefen.push.message.YWPushServerType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YWPushProxyActivityTest {

    @Test
    public void clickedVendorNotificationReachesTheAppsPushCallback() throws Exception {
        final List<YWPushMessage> clicked = new ArrayList<>();
        // The callback is set statically on YWPushSDK before the activity is built, because the
        // message reaches it during create(). Only the click hook records anything; the other two
        // hooks are empty.
        YWPushSDK.setPushCallback(new YWPushCallback() {
            @Override
            public void onNotificationShowed(Context context, YWPushMessage message) {
            }

            @Override
            public void onNotificationClicked(Context context, YWPushMessage message) {
                clicked.add(message);
            }

            @Override
            public void onPassThrough(Context context, YWPushMessage message) {
            }
        });
        // The assertions below expect rom_type 2 to become YWPushServerType.Huawei, and the id to
        // come from n_extras.mc_msgid ("mc-5") rather than msg_id ("88").
        String msg = "{\"msg_id\":\"88\",\"n_title\":\"New comment\",\"n_content\":\"A reader wrote\","
                + "\"rom_type\":2,\"n_extras\":{\"mc_msgid\":\"mc-5\",\"url\":\"authorapp://writer\"}}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YWPushProxyActivity.class).setData(Uri.parse(msg));

        ActivityController<YWPushProxyActivity> controller = Robolectric.buildActivity(YWPushProxyActivity.class, intent).create();

        assertEquals(1, clicked.size());
        YWPushMessage message = clicked.get(0);
        assertEquals("mc-5", message.getId());
        assertEquals("New comment", message.getTitle());
        assertEquals("A reader wrote", message.getMessage());
        assertEquals(YWPushMessageType.Notification, message.getType());
        assertEquals(YWPushServerType.Huawei, message.getServerType());
        // getExtra is expected to be a JSON string that still carries the url from n_extras.
        assertEquals("authorapp://writer", new JSONObject(message.getExtra()).getString("url"));
        // isFinishing shows the activity ended itself within create(), once it had passed the
        // message on.
        assertTrue(controller.get().isFinishing());
    }
}
