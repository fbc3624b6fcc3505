package com.app.activity.me.authortalk;

import static com.app.write.WriteScreens.closeAll;
import static com.app.write.WriteScreens.layout;
import static com.app.write.WriteScreens.open;
import static com.app.write.WriteScreens.showsIn;
import static com.app.write.WriteScreens.signIn;
import static com.app.write.WriteScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.app.application.App;
import com.ixlefen.authorapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;
import localserver.handlers.TopicHandlers;

/**
 * The author's talks, opened by the reader-interaction list's menu action: a talk written from
 * the list goes to the server and is listed once the publish screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthorTalkListActivityTest {

    @After
    public void tearDown() {
        closeAll();
    }

    @Test
    public void aTalkWrittenFromTheListIsListedAfterwards() throws Exception {
        TopicHandlers topics = LocalServer.start().area(TopicHandlers.class);
        topics.dynamics.clear();
        signIn();
        Intent byMenu = new Intent("authorLiveMsg.list");
        assertEquals(AuthorTalkListActivity.class.getName(),
                App.getInstance().getPackageManager().resolveActivity(byMenu, 0).activityInfo.name);
        AuthorTalkListActivity list = open(AuthorTalkListActivity.class, byMenu);
        waitFor(() -> list.findViewById(R.id.empty_page).isShown());

        list.findViewById(R.id.new_authortalk_button).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(list).getNextStartedActivity()) != null);
        AuthorTalkPublishActivity publish = open(AuthorTalkPublishActivity.class, next[0]);
        ((EditText) publish.findViewById(R.id.et_input)).setText("今天更新了两章");
        publish.findViewById(R.id.toolbar).findViewById(R.id.right_text_1).performClick();
        waitFor(() -> publish.isFinishing() && showsIn(list.findViewById(R.id.recyclerview), "今天更新了两章"));

        assertEquals(1, topics.dynamics.size());
        assertEquals("今天更新了两章", topics.dynamics.get(0).get("content"));
        layout(list);
        assertTrue(showsIn(list.findViewById(R.id.recyclerview), "今天更新了两章"));
    }
}
