package com.app.activity;

import static com.app.write.WriteScreens.shows;
import static com.app.write.WriteScreens.signIn;
import static com.app.write.WriteScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.app.utils.GsonUtil;
import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import app.api.MessageApi;
import localserver.LocalServer;
import localserver.handlers.MessageHandlers;

/**
 * A caring card, as the chapter screens open it with the card the server gave: it shows the
 * greeting under the work's title, and opening it is reported to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class CaringCardActivityTest {

    @Test
    public void theCardIsShownAndMarkedOpened() throws Exception {
        MessageHandlers server = LocalServer.start().area(MessageHandlers.class);
        server.cards.clear();
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("cardid", "501");
        card.put("growthid", "9");
        card.put("content", "恭喜你的作品突破十万字，\r\n继续加油！");
        card.put("bookname", "星河旧梦");
        card.put("growthTime", "2026-12-16");
        card.put("opened", false);
        server.cards.add(card);
        signIn();

        Intent intent = new Intent().putExtra("CARING_CARD", GsonUtil.getGson().toJson(new MessageApi().getCaringCard().blockingFirst()));
        CaringCardActivity activity = Robolectric.buildActivity(CaringCardActivity.class, intent).setup().get();
        waitFor(() -> (Boolean) card.get("opened"));

        assertTrue((Boolean) card.get("opened"));
        String shown = ((TextView) activity.findViewById(R.id.tv_content)).getText().toString();
        assertTrue(shown, shown.contains("星河旧梦") && shown.contains("恭喜你的作品突破十万字，\n继续加油！"));
        assertEquals("2026-12-16", ((TextView) activity.findViewById(R.id.tv_time)).getText().toString());
        assertTrue(shows(activity, "作者"));
    }
}
