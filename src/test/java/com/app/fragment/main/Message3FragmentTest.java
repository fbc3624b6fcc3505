/*
 * The main page opens on its first tab, Messages, while a local server holds three messages of two
 * types, and the test checks the rendered list and the tab badge. It polls the main looper until
 * the list has at least three rows, then reads the view holders of the first two. Tapping the
 * editors' row is expected to start the message list activity with that row's item passed as JSON.
 * The real tab host shadows are needed so the tab's badge view exists and can be read.
 */
package com.app.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.MainPageActivity;
import com.app.activity.MainPageActivityTest;
import com.app.application.App;
import com.app.beans.me.UserInfo;
import com.app.main.message.activity.MessageListAscendActivity;
import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import localserver.LocalServer;
import localserver.handlers.MessageHandlers;

/**
 * The Messages tab, the main page's first: each message type with its newest message and unread
 * count, their sum on the tab's badge, and a type opens its message list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MainPageActivityTest.RealTabHost.class, MainPageActivityTest.RealTabSpec.class})
public class Message3FragmentTest {

    @Test
    public void theMessageHomeShowsEachTypeWithItsUnreadMessages() throws Exception {
        MessageHandlers server = LocalServer.start().area(MessageHandlers.class);
        // Two messages of type 2 and one of type 3; the type 2 messages are sent in order, so the
        // second is the newest.
        server.send("2", "第一章已审核", "您的作品已通过审核");
        server.send("2", "签约邀请", "编辑邀请您签约");
        server.send("3", "读者留言", "写得真好");
        App.getInstance().initAfterProtocolAgreed();
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());
        MainPageActivity activity = Robolectric.buildActivity(MainPageActivity.class).setup().get();

        RecyclerView list = activity.findViewById(R.id.rv_message);
        // Up to 100 rounds, each advancing the main looper by 100 ms, until the adapter holds at
        // least three rows.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 3); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        // One more idle after the count is reached, so the rows are laid out and
        // findViewHolderForAdapterPosition does not return null.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        View notices = list.findViewHolderForAdapterPosition(0).itemView;
        View editors = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("编辑消息", ((TextView) editors.findViewById(R.id.tv_message_name)).getText().toString());
        // The intro is the later type 2 message, so a row shows its type's newest message.
        assertEquals("签约邀请", ((TextView) editors.findViewById(R.id.tv_message_intro)).getText().toString());
        assertEquals("2", ((TextView) editors.findViewById(R.id.tv_message_unread)).getText().toString());
        // The notices row has no unread messages, so its count is hidden rather than shown as
        // zero.
        assertEquals(View.GONE, notices.findViewById(R.id.tv_message_unread).getVisibility());
        View badge = activity.findViewById(R.id.tv_unread_count0);
        assertTrue(badge.isShown());
        // The badge sums every type: 2 from the editors plus 1 from the readers gives 3.
        assertEquals("3", ((TextView) badge).getText().toString());

        editors.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageListAscendActivity.class.getName(), opened.getComponent().getClassName());
        // The extra carries the tapped row as JSON, and its type field picks the list to open.
        assertTrue(opened.getStringExtra("Message3Fragment.MESSAGE_ITEM").contains("\"type\":\"2\""));
    }
}
