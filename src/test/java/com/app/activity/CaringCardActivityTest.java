/*
 * Seeds the local message server with one caring card and signs in, then fetches the card through
 * MessageApi.getCaringCard. Its JSON is passed as the "CARING_CARD" extra that opens
 * CaringCardActivity. One test waits until the server's card is marked opened and then checks the
 * shown greeting, date and label. The other grants storage, lays the screen out and taps share,
 * then reads the picture path from the MenuActivity intent. seedCard must run before open, because
 * open asks the server for the card it holds.
 */
package com.app.activity;

import static com.app.write.WriteScreens.clickText;
import static com.app.write.WriteScreens.layout;
import static com.app.write.WriteScreens.shows;
import static com.app.write.WriteScreens.signIn;
import static com.app.write.WriteScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.app.activity.base.MenuActivity;
import com.app.beans.web.WebViewMenuBean;
import com.app.utils.GsonUtil;
import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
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
        Map<String, Object> card = seedCard();
        CaringCardActivity activity = open();
        // The open is reported in the background, so waitFor polls until the server flips the
        // card's "opened" flag.
        waitFor(() -> (Boolean) card.get("opened"));

        assertTrue((Boolean) card.get("opened"));
        String shown = ((TextView) activity.findViewById(R.id.tv_content)).getText().toString();
        // The server's "\r\n" is shown as a bare "\n" under the book name.
        assertTrue(shown, shown.contains("星河旧梦") && shown.contains("恭喜你的作品突破十万字，\n继续加油！"));
        assertEquals("2026-12-16", ((TextView) activity.findViewById(R.id.tv_time)).getText().toString());
        assertTrue(shows(activity, "作者"));
    }

    /** Share draws the card to an image and hands that image to the share menu. */
    @Test
    public void sharingTheCardHandsItsPictureToTheShareMenu() throws Exception {
        seedCard();
        CaringCardActivity activity = open();
        // The share path writes a picture file, so the storage permission is granted before the
        // tap.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Layout gives the card a measured size before it is drawn into an image.
        layout(activity);
        clickText(activity, R.id.toolbar, "分享");

        Intent menu = shadowOf(activity).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
        // MENU_DATA holds the menu as JSON, and its share url is a local file path. A non-empty
        // file proves that the picture was written.
        WebViewMenuBean data = GsonUtil.getGson().fromJson(menu.getStringExtra("MENU_DATA"), WebViewMenuBean.class);
        File picture = new File(data.getShare().getUrl());
        assertTrue(picture.getPath(), picture.length() > 0);
    }

    private CaringCardActivity open() throws Exception {
        // The card goes through the real api and Gson, so the extra has the shape the chapter
        // screens pass.
        Intent intent = new Intent().putExtra("CARING_CARD", GsonUtil.getGson().toJson(new MessageApi().getCaringCard().blockingFirst()));
        return Robolectric.buildActivity(CaringCardActivity.class, intent).setup().get();
    }

    private Map<String, Object> seedCard() throws Exception {
        MessageHandlers server = LocalServer.start().area(MessageHandlers.class);
        // Clearing first makes this the only card served, whatever an earlier test left.
        server.cards.clear();
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("cardid", "501");
        card.put("growthid", "9");
        card.put("content", "恭喜你的作品突破十万字，\r\n继续加油！");
        card.put("bookname", "星河旧梦");
        card.put("growthTime", "2026-12-16");
        // Starts false, so a true value can only come from this screen's report.
        card.put("opened", false);
        server.cards.add(card);
        signIn();
        return card;
    }
}
