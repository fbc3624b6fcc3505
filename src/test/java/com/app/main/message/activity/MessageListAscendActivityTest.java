package com.app.main.message.activity;

import static com.app.write.WriteScreens.layout;
import static com.app.write.WriteScreens.settle;
import static com.app.write.WriteScreens.shows;
import static com.app.write.WriteScreens.signIn;
import static com.app.write.WriteScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.beans.message.MessageContentBean;

import com.ixlefen.authorapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.MessageHandlers;

/**
 * The messages of one type, opened from the message home with its item: the server's messages
 * are shown, oldest at the top, and reading them leaves none of them unread.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListAscendActivityTest {

    /** Signs in and opens the editors' messages, as the message home hands the item on, until the first rows show. */
    private static MessageListAscendActivity openEditorsMessages() throws Exception {
        signIn();
        // the item as the message home hands it on
        Intent intent = new Intent().putExtra("Message3Fragment.MESSAGE_ITEM", "{\"type\":\"2\",\"name\":\"编辑消息\",\"msgOrder\":\"asc\"}");
        MessageListAscendActivity activity = Robolectric.buildActivity(MessageListAscendActivity.class, intent).setup().get();

        ListView list = activity.findViewById(R.id.xlv_message_list);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitFor(() -> rows.getCount() > 0);
        settle();
        return activity;
    }

    @Test
    public void theTypesMessagesAreShownAndMarkedRead() throws Exception {
        MessageHandlers server = LocalServer.start().area(MessageHandlers.class);
        server.messages.clear();
        server.send("2", "第一章已审核", "您的作品已通过审核");
        server.send("2", "签约邀请", "编辑邀请您签约");
        server.send("3", "读者留言", "写得真好");
        MessageListAscendActivity activity = openEditorsMessages();
        ListView list = activity.findViewById(R.id.xlv_message_list);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // the two messages oldest first, then the closing blank row
        assertEquals(3, rows.getCount());
        assertEquals("第一章已审核", ((MessageContentBean) rows.getItem(0)).getTitle());
        assertEquals("编辑邀请您签约", ((MessageContentBean) rows.getItem(1)).getContent());
        View row = rows.getView(1, null, list);
        assertEquals("签约邀请", ((TextView) row.findViewById(R.id.tv_message_four_title)).getText().toString());
        for (Map<String, Object> message : server.messages.get("2")) assertTrue((Boolean) message.get("read"));
        assertFalse((Boolean) server.messages.get("3").get(0).get("read"));
    }

    @Test
    public void aMessageOfATemplateTheAppDoesNotKnowLeavesTheOthersShown() throws Exception {
        MessageHandlers server = LocalServer.start().area(MessageHandlers.class);
        server.messages.clear();
        server.send("2", "第一章已审核", "您的作品已通过审核");
        server.send("2", "新模板的消息", "这条消息的模板是后来加的");
        server.messages.get("2").get(1).put("temptype", "6");
        MessageListAscendActivity activity = openEditorsMessages();
        layout(activity);

        assertTrue(shows(activity, "第一章已审核"));
    }

    /** The message home's tests count what the server holds. */
    @After
    public void tearDown() {
        LocalServer.get().area(MessageHandlers.class).messages.clear();
    }
}
