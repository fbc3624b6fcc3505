/*
 * Runs a publish against the local server. It resets the signed-in user's follow list and mention
 * record, seeds one followed author, saves a session, and opens the composer with a vote article.
 * Typing "@" makes the composer start the author picker; the test builds that picker and replays
 * its result to the composer. Pressing publish then finishes the composer with RESULT_OK. The
 * assertions read what the discover handlers stored: the viewpoint's author, the quoted article,
 * the text and mention items, and the mentioned user.
 */
package com.app.author.modelpage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.app.application.App;
import com.app.author.atauthor.activity.AtAuthorDiaplayActivity;
import com.app.beans.me.UserInfo;
import com.app.main.discover.DiscoverScreens;
import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.ids.ViewIds;
import localserver.LocalServer;
import localserver.handlers.DiscoverHandlers;
import localserver.handlers.SocialHandlers;

/**
 * A viewpoint on a vote, opened from the vote's card: an "@" opens the list of the authors I
 * follow, the one picked is mentioned in the text, and the published viewpoint reaches the
 * server with the text and the mention.
 */
@RunWith(RobolectricTestRunner.class)
public class SendVPPublishTest {

    @SuppressWarnings("unchecked")
    @Test
    public void aViewpointWithAMentionIsPublished() throws Exception {
        LocalServer server = LocalServer.start();
        DiscoverHandlers discover = server.area(DiscoverHandlers.class);
        Map<String, Object> followed = new LinkedHashMap<>();
        followed.put("guid", "300");
        followed.put("userName", "林夕");
        // The list of whom I follow holds only her (earlier tests of the run follow others).
        server.area(SocialHandlers.class).followed("200").clear();
        // This list is cleared as well, because the last check reads its first entry and entries
        // left by earlier tests would come first.
        discover.mentionedBy("200").clear();
        server.area(SocialHandlers.class).followed("200").put("300", followed);
        // Saves a session for user 200. That is the id the server's lists are keyed by and the one
        // expected as viewPointAuthorId.
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());
        Intent intent = new Intent(App.getInstance(), SendVPActivity.class).putExtra("article_type", "3")
                .putExtra("caid", "7").putExtra("article_title", "主角该不该黑化").putExtra("IS_NEED_ENTER_DETAIL", false);
        SendVPActivity screen = Robolectric.buildActivity(SendVPActivity.class, intent).setup().get();

        EditText text = screen.findViewById(ViewIds.et_send_vp);
        text.getText().append("黑化要有铺垫，");
        // Appending "@" on its own is what the test expects to start the picker. The text typed
        // before it becomes the first content item.
        text.getText().append("@");
        ShadowActivity.IntentForResult toPicker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AtAuthorDiaplayActivity.class.getName(), toPicker.intent.getComponent().getClassName());
        AtAuthorDiaplayActivity picker = Robolectric.buildActivity(AtAuthorDiaplayActivity.class, toPicker.intent).setup().get();
        // The picker loads its list asynchronously. The test waits until a row with the followed
        // author's name exists, then clicks that row's container view.
        DiscoverScreens.waitFor(() -> DiscoverScreens.find(picker.getWindow().getDecorView(), R.id.tv_stick, "林夕") != null);
        DiscoverScreens.rowOf(DiscoverScreens.find(picker.getWindow().getDecorView(), R.id.tv_stick, "林夕"), R.id.rl_container)
                .findViewById(R.id.rl_container).performClick();
        DiscoverScreens.waitFor(picker::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker's result intent is handed back against the composer's original request, just
        // as the system would deliver it.
        shadowOf(screen).receiveResult(toPicker.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // The publish button is looked up by its visible text, not by an id.
        DiscoverScreens.find(screen.getWindow().getDecorView(), 0, "发表").performClick();
        DiscoverScreens.waitFor(screen::isFinishing);

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The server keeps each viewpoint as a parsed map, so nested objects come back as maps and
        // lists; hence the unchecked casts.
        Map<String, Object> viewpoint = discover.viewpoints.get(0);
        assertEquals("200", viewpoint.get("viewPointAuthorId"));
        assertEquals("7", ((Map<String, Object>) viewpoint.get("quoteArticle")).get("caid"));
        List<Map<String, Object>> items = (List<Map<String, Object>>) viewpoint.get("viewContexts");
        assertEquals("黑化要有铺垫，", items.get(0).get("content"));
        // A parsed number may print as "2.0", so ".0" is stripped before comparing. The second
        // item is type 2, the mention, and its content carries the picked author's name.
        assertEquals("2", String.valueOf(items.get(1).get("type")).replace(".0", ""));
        assertTrue(String.valueOf(items.get(1).get("content")).contains("林夕"));
        assertEquals("300", discover.mentionedBy("200").get(0).get("guid"));
    }
}
