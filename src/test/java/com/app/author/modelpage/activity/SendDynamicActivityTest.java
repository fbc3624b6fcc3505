/*
 * One test saves a user, opens the dynamic screen with valueDynamic JSON carrying a type and a
 * picture address, and waits for its start-up request. It then publishes and checks the dynamic
 * the local TopicHandlers recorded.
 */
package com.app.author.modelpage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.app.application.App;
import com.app.beans.me.UserInfo;
import com.app.main.discover.DiscoverScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import app.ids.ViewIds;
import localserver.LocalServer;
import localserver.handlers.TopicHandlers;

/**
 * A short dynamic, opened from a web page's menu with the page's picture: its text and the
 * picture's address reach the server, and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class SendDynamicActivityTest {

    @Test
    public void theDynamicWithItsPictureIsPublished() throws Exception {
        TopicHandlers topics = LocalServer.start().area(TopicHandlers.class);
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());
        Intent intent = new Intent(App.getInstance(), SendDynamicActivity.class)
                .putExtra("valueDynamic", "{\"show\":true,\"type\":\"1\",\"image\":\"https://m.author.example/share/plan.png\",\"text\":\"\"}");
        SendDynamicActivity activity = Robolectric.buildActivity(SendDynamicActivity.class, intent).setup().get();
        // The screen asks for the live config on start; waiting for that request keeps the text
        // from being typed before setup ends.
        DiscoverScreens.waitFor(() -> LocalServer.get().last("/ccauthorapp/livemsgservice/getLiveConf") != null);

        // Spaces at both ends must be trimmed before sending, as the content check below expects.
        activity.<EditText>findViewById(ViewIds.et_content).setText("  今天写完了第三卷  ");
        DiscoverScreens.find(activity.getWindow().getDecorView(), 0, "发表").performClick();
        DiscoverScreens.waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        Map<String, Object> dynamic = topics.dynamics.get(0);
        assertEquals("今天写完了第三卷", dynamic.get("content"));
        // Type "1" from the JSON becomes liveType, the image becomes shareImgUrl, and saved user
        // 200 becomes guid.
        assertEquals("1", dynamic.get("liveType"));
        assertEquals("https://m.author.example/share/plan.png", dynamic.get("shareImgUrl"));
        assertEquals("200", dynamic.get("guid"));
    }
}
