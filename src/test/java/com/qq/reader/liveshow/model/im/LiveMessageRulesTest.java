/*
 * Checks two rules of the live room's messaging. CommonMessageCache trims old messages and hands
 * out those past a count already read, emptying after a read. Command serializes itself with its
 * sender profile nested as a JSON string.
 */
package com.qq.reader.liveshow.model.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.qq.reader.liveshow.model.im.command.impl.Command;
import com.qq.reader.liveshow.model.im.message.CommonMessageCache;
import com.qq.reader.liveshow.model.im.message.SenderProfile;
import com.qq.reader.liveshow.model.im.message.impl.CommonMessageEntity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The rules that the room's message list and its commands rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveMessageRulesTest {

    /**
     * Every message gets the same sender nickname; only the content differs.
     */
    private static CommonMessageEntity message(String text) {
        CommonMessageEntity entity = new CommonMessageEntity(new SenderProfile().setNickName("读者"));
        entity.setContent(text);
        return entity;
    }

    @Test
    public void theCacheKeepsTheNewestAndEmptiesOnceRead() {
        CommonMessageCache cache = new CommonMessageCache();
        for (int i = 1; i <= 500; i++) {
            cache.add(message("m" + i));
        }
        // reaching 500 trimmed the oldest 100: 400 remain, the newest being m500
        List<CommonMessageEntity> read = cache.obtainMessage(399);
        // The argument acts as a count already read: of the 400 kept, skipping 399 leaves m500
        // alone.
        assertEquals(1, read.size());
        assertEquals("m500", read.get(0).getContent());
        // After one read the cache is expected to be empty, so even a count of 0 yields nothing.
        assertTrue(cache.obtainMessage(0).isEmpty());

        cache.add(message("only"));
        // With one message in the cache, a count of 1 already covers it, so nothing is returned.
        assertTrue(cache.obtainMessage(1).isEmpty());
    }

    @Test
    public void aCommandCarriesItsSenderAsAJsonString() throws Exception {
        Command command = new Command();
        command.setAction(3);
        command.setPararms("42");
        command.getSenderProfile().setNickName("作者").setAuthorId(7L).setPermissionsLevel(3);

        JSONObject json = new JSONObject(command.toJsonString());
        assertEquals(3, json.getInt("userAction"));
        assertEquals("42", json.getString("actionParam"));
        // userProfile is a JSON string inside the JSON, so it is parsed a second time. The author
        // id and permissions level set above appear there as AuthorId and UserLevel.
        JSONObject profile = new JSONObject(json.getString("userProfile"));
        assertEquals("作者", profile.getString("NickName"));
        assertEquals(7L, profile.getLong("AuthorId"));
        assertEquals(3, profile.getInt("UserLevel"));
    }
}
