package com.app.activity.message;

import static com.app.write.WriteScreens.closeAll;
import static com.app.write.WriteScreens.open;
import static com.app.write.WriteScreens.signIn;
import static com.app.write.WriteScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.ixlefen.authorapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.DiscoverHandlers;

/**
 * A viewpoint written under a topic: publishing waits for text, and the published viewpoint is
 * the topic's on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AddTopicActivityTest {

    @After
    public void tearDown() {
        closeAll();
    }

    @Test
    public void aViewpointIsPublishedUnderTheTopic() throws Exception {
        DiscoverHandlers discover = LocalServer.start().area(DiscoverHandlers.class);
        discover.viewpoints.clear();
        signIn();
        AddTopicActivity topic = open(AddTopicActivity.class,
                new Intent().putExtra("params", "{\"caid\":\"9301\",\"tips\":\"说说你的看法\"}"));
        android.view.View publish = topic.findViewById(R.id.toolbar).findViewById(R.id.right_text_1);
        // blank text does not publish
        ((EditText) topic.findViewById(R.id.et_topic)).setText("   ");
        publish.performClick();
        assertFalse(topic.isFinishing());

        ((EditText) topic.findViewById(R.id.et_topic)).setText("主角的选择很真实");
        publish.performClick();
        waitFor(() -> topic.isFinishing());

        assertTrue(topic.isFinishing());
        assertEquals(1, discover.viewpoints.size());
        Map<String, Object> viewpoint = discover.viewpoints.get(0);
        assertEquals("主角的选择很真实", viewpoint.get("viewPointContent"));
        assertTrue(String.valueOf(viewpoint).contains("9301"));
    }
}
