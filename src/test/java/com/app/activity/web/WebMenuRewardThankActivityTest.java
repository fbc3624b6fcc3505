/*
 * Robolectric tests of thanking readers for rewards. The menu screen is opened with the JSON the
 * reward page passes, and its text option is tapped. The card that this starts is then built from
 * the started intent and given text, and its toolbar send is pressed. The local server's reward
 * handlers keep each thank-you they receive, so the tests compare that log, or the last request,
 * before and after sending.
 */
package com.app.activity.web;

import static com.app.write.WriteScreens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.app.application.App;
import com.app.beans.me.UserInfo;
import com.app.main.discover.DiscoverScreens;
import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;
import localserver.handlers.RewardHandlers;

/**
 * Thanking readers for their rewards: the reward page's menu (opened by the page's
 * openRewardThanks call) leads to the text card, which reaches the server with the rewards it
 * thanks for.
 */
@RunWith(RobolectricTestRunner.class)
public class WebMenuRewardThankActivityTest {

    /** What the reward page hands to openRewardThanks. */
    private static final String THANK_INFO = "{\"thankMsgIdxs\":\"[11,12]\",\"thankTypes\":"
            + "[{\"label\":\"文字感谢\",\"type\":1},{\"label\":\"语音感谢\",\"type\":2}]}";

    /**
     * Polls up to 100 times, 50 ms apart (about 5 seconds), and drains the main looper on each
     * round so that posted work runs. It returns quietly on timeout, so callers assert the
     * condition afterwards.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static SendRewardThankPlainTextActivity openTextCard() throws Exception {
        // Stores a signed-in user before the menu opens, ahead of the request that reaches the
        // server.
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());
        WebMenuRewardThankActivity menu = Robolectric.buildActivity(WebMenuRewardThankActivity.class,
                new Intent().putExtra("RewardThankInfo", THANK_INFO)).setup().get();
        // THANK_INFO lists two thank types, so the second option must be visible.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.tv_reward_thank_2).getVisibility());
        DiscoverScreens.enableTaps();
        // The first option is the text thank-you, type 1 in THANK_INFO; the card is built from the
        // intent it starts.
        menu.findViewById(R.id.tv_reward_thank_1).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        SendRewardThankPlainTextActivity card = Robolectric.buildActivity(SendRewardThankPlainTextActivity.class, next).setup().get();
        // Waits until the card's container is visible before handing the card to a test.
        await(() -> card.findViewById(R.id.container).getVisibility() == View.VISIBLE);
        return card;
    }

    @Test
    public void aTextThankYouReachesTheServerForTheRewardsOfThePage() throws Exception {
        RewardHandlers rewards = LocalServer.start().area(RewardHandlers.class);
        // The log size before sending is the index that the new thank-you will take.
        int before = rewards.thanks.size();
        SendRewardThankPlainTextActivity card = openTextCard();

        ((EditText) card.findViewById(R.id.et_reward_thank)).setText("谢谢各位读者的支持");
        clickSend(card);
        await(() -> card.isFinishing());

        assertTrue(card.isFinishing());
        // Reads the entry added after the captured size; for example, a log of 3 puts the new
        // entry at index 3.
        Map<String, String> sent = rewards.thanks.get(before);
        assertEquals("1", sent.get("thankType"));
        assertEquals("谢谢各位读者的支持", sent.get("thankContent"));
        // The message indexes from THANK_INFO reach the server as the same string.
        assertEquals("[11,12]", sent.get("thankMsgIdxs"));
    }

    @Test
    public void aThankYouShorterThanTheServersLimitIsNotSent() throws Exception {
        LocalServer server = LocalServer.start();
        SendRewardThankPlainTextActivity card = openTextCard();
        // The last send request before this test's send, possibly null. assertSame below confirms
        // that no newer request was logged.
        localserver.Request before = server.last("/ccauthorapp/reward/sendThanks");

        ((EditText) card.findViewById(R.id.et_reward_thank)).setText("谢谢");
        clickSend(card);
        shadowOf(Looper.getMainLooper()).idle();

        // With the two-character text, the card stays open and nothing is sent.
        assertFalse(card.isFinishing());
        assertSame(before, server.last("/ccauthorapp/reward/sendThanks"));
    }

    /** The toolbar's send text. */
    private static void clickSend(SendRewardThankPlainTextActivity card) {
        // Finds the view inside the toolbar that shows the send string and clicks it.
        View send = find(card.findViewById(R.id.toolbar), card.getString(R.string.send));
        send.performClick();
    }
}
