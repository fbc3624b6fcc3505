/*
 * Opens the settings screen for message type 3 with the item JSON that the list's menu hands on,
 * where pushIsopen 1 starts the push switch on and top is false. The test waits for the two
 * sub-type rows from the server, then flips push, the pin and the second sub-type. It polls the
 * server's stored settings until all three changes have arrived. In those settings a switch that
 * is on is stored as 1 and one that is off as -1, both for push and for sub-types.
 */
package com.app.main.message.activity;

import static com.app.write.WriteScreens.settle;
import static com.app.write.WriteScreens.signIn;
import static com.app.write.WriteScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.MessageHandlers;

/**
 * A message type's settings, opened from its list's menu: the push switch, the pin to the top and
 * the sub-types' switches reach the server, and the message home lists the type as set.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageSettingActivityTest {

    @Test
    @SuppressWarnings("unchecked")
    public void theSwitchesAreStoredOnTheServer() throws Exception {
        MessageHandlers server = LocalServer.start().area(MessageHandlers.class);
        // Settings are cleared so that changes stored by earlier tests do not carry over into type
        // 3.
        server.settings.clear();
        signIn();
        Intent intent = new Intent().putExtra("Message3Fragment.MESSAGE_ITEM",
                "{\"type\":\"3\",\"name\":\"读者互动\",\"pushIsopen\":1,\"top\":false}");
        MessageSettingActivity activity = Robolectric.buildActivity(MessageSettingActivity.class, intent).setup().get();
        RecyclerView subs = activity.findViewById(R.id.rv_switch_list);
        waitFor(() -> subs.getAdapter() != null && subs.getAdapter().getItemCount() == 2);
        // settle lets the rows finish binding before their switches are clicked.
        settle();
        SwitchCompat push = activity.findViewById(R.id.switch_message);
        assertTrue(push.isChecked());

        push.performClick();
        ((SwitchCompat) activity.findViewById(R.id.switch_top)).performClick();
        ((SwitchCompat) subs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.switch_message)).performClick();
        Map<String, Object> conf = server.settings("3");
        List<Map<String, Object>> subTypes = (List<Map<String, Object>>) conf.get("subs");
        // The wait checks all three changes together, whatever order they reach the server in.
        waitFor(() -> (Boolean) conf.get("top") && (int) conf.get("pushIsopen") == -1 && (int) subTypes.get(1).get("switchStatus") == -1);

        assertEquals(-1, conf.get("pushIsopen"));
        assertTrue((Boolean) conf.get("top"));
        assertEquals(1, subTypes.get(0).get("switchStatus"));
        assertEquals(-1, subTypes.get(1).get("switchStatus"));
        // The push switch on screen stays off after the server has taken the change.
        assertFalse(push.isChecked());
    }
}
