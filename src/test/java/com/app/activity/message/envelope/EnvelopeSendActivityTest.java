/*
 * Sends red envelopes from EnvelopeSendActivity against the local server's envelope area and
 * checks what the server records. setUp empties sent and takes, seeds one work and signs in. Each
 * test then sets envelopes.balance before opening the form. openNormalEnvelope walks from the send
 * screen through its first envelope type to EnvelopeSendNormalActivity. fill types a count and
 * points and clicks send. The server deducts the points from envelopes.balance: 1000 minus 500
 * leaves 500. A balance of 100 against 500 points gets a recharge dialog instead. The records
 * tests send first and then open the records list; the last one also adds a take, keyed by the
 * envelope's hongBaoId, to reach the detail screen.
 */
package com.app.activity.message.envelope;

import static com.app.write.WriteScreens.clearNovels;
import static com.app.write.WriteScreens.clickText;
import static com.app.write.WriteScreens.seedNovel;
import static com.app.write.WriteScreens.settle;
import static com.app.write.WriteScreens.shows;
import static com.app.write.WriteScreens.signIn;
import static com.app.write.WriteScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.base.FragmentActivity;
import com.app.adapters.envelope.EnvelopeTotalRecordAdapter2;
import com.ixlefen.authorapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.EnvelopeHandlers;
import localserver.handlers.WorksHandlers;

/**
 * Red envelopes, from the send screen that the web pages and the publish result open: a normal
 * envelope for one of the author's works with a note, what a balance too low for it gives, and the
 * records of what was sent.
 */
@RunWith(RobolectricTestRunner.class)
public class EnvelopeSendActivityTest {

    private EnvelopeHandlers envelopes;

    @Before
    public void setUp() throws Exception {
        LocalServer server = LocalServer.start();
        envelopes = server.area(EnvelopeHandlers.class);
        // Both are emptied so that records and takes start with nothing from earlier tests.
        envelopes.sent.clear();
        envelopes.takes.clear();
        WorksHandlers works = clearNovels();
        seedNovel(works, "星河旧梦");
        signIn();
    }

    /** The send screen, its types loaded once the network is up; a click on one opens its form. */
    private EnvelopeSendNormalActivity openNormalEnvelope() throws Exception {
        EnvelopeSendActivity start = Robolectric.buildActivity(EnvelopeSendActivity.class).setup().get();
        // The broadcast is sticky, so a receiver that registers after it is sent still receives
        // it.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo", "connected"));
        LinearLayout types = start.findViewById(R.id.ll_option_envelope);
        // The three envelope types appear only after the broadcast; child 0 is the normal
        // envelope.
        waitFor(() -> types.getChildCount() == 3);
        types.getChildAt(0).performClick(); // 普通红包
        Intent opened = shadowOf(start).getNextStartedActivity();
        EnvelopeSendNormalActivity form = Robolectric.buildActivity(EnvelopeSendNormalActivity.class, opened).setup().get();
        // Waits until the content view shows and the seeded work's title appears, so the form has
        // its works before fill is called.
        waitFor(() -> form.findViewById(R.id.content).isShown() && shows(form, "星河旧梦"));
        return form;
    }

    /**
     * Searches a view tree depth first for a TextView whose text equals text exactly. It is needed
     * for dialogs, whose decor view sits in its own window, outside the activity's tree.
     */
    private static boolean dialogShows(View view, String text) {
        // contentEquals compares the characters directly, so a TextView only counts on an exact
        // match, not on a substring.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (dialogShows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static void fill(EnvelopeSendNormalActivity form, String count, String points) {
        ((EditText) form.findViewById(R.id.et_envelope_send_num)).setText(count);
        ((EditText) form.findViewById(R.id.et_envelope_send_amount)).setText(points);
        // The count and points stay as typed strings; the click sends them.
        form.findViewById(R.id.tv_send_normal_envelope).performClick();
        // the loading dialog's first frame is drawn before the answer comes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The works seeded here are not left to the other areas' tests. */
    @After
    public void tearDown() {
        clearNovels();
    }

    @Test
    public void anEnvelopeWithANoteIsSentFromTheBalance() throws Exception {
        envelopes.balance = 1000;
        EnvelopeSendNormalActivity form = openNormalEnvelope();
        // The empty-content text not showing means the form did not land in its empty state.
        assertFalse(shows(form, form.getString(R.string.srl_content_empty)));

        // The note row starts EnvelopePostScriptActivity for a result; its saved result is
        // delivered back to the form below.
        form.findViewById(R.id.sc_envelope_send_desc).performClick();
        ShadowActivity.IntentForResult toNote = shadowOf(form).getNextStartedActivityForResult();
        EnvelopePostScriptActivity note = Robolectric.buildActivity(EnvelopePostScriptActivity.class, toNote.intent).setup().get();
        ((EditText) note.findViewById(R.id.et_envelope_post_script)).setText("新年快乐");
        clickText(note, R.id.toolbar, "保存");
        shadowOf(form).receiveResult(toNote.intent, Activity.RESULT_OK, shadowOf(note).getResultIntent());
        fill(form, "10", "500");
        // Waits for both the server's record of the send and the form's finish, since either could
        // come first.
        waitFor(() -> !envelopes.sent.isEmpty() && form.isFinishing());

        Map<String, Object> sent = envelopes.sent.get(0);
        assertEquals("新年快乐", sent.get("message"));
        // The count is stored as the string "10", as typed.
        assertEquals("10", sent.get("totalCount"));
        // 1000 minus the 500 points sent.
        assertEquals(500, envelopes.balance);
        // After a send, the form starts EnvelopeSendResultActivity, asserted by class name below.
        Intent result = shadowOf(form).getNextStartedActivity();
        assertEquals(EnvelopeSendResultActivity.class.getName(), result.getComponent().getClassName());
        EnvelopeSendResultActivity done = Robolectric.buildActivity(EnvelopeSendResultActivity.class, result).setup().get();
        // The result screen's summary names the count of 10 and the total of 500 points.
        waitFor(() -> shows(done, "10个红包已发出，共500点"));
        assertTrue(shows(done, "星河旧梦"));
    }

    @Test
    public void aBalanceTooLowOffersARechargeAndSendsNothing() throws Exception {
        envelopes.balance = 100;
        EnvelopeSendNormalActivity form = openNormalEnvelope();

        fill(form, "10", "500");
        // Waits until the latest dialog is a MaterialDialog, which here is the recharge offer.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);

        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertTrue(dialogShows(offer.getWindow().getDecorView(), "立即充值"));
        assertTrue(envelopes.sent.isEmpty());
        // The balance stays at 100 because the server never received a send.
        assertEquals(100, envelopes.balance);
        assertTrue(form.findViewById(R.id.tv_send_normal_envelope).isClickable());
    }

    @Test
    public void theRecordsListWhatWasSent() throws Exception {
        envelopes.balance = 1000;
        // Sends 10 envelopes for 300 points, then 5 for 200; each fill opens a fresh form, and
        // waiting on the size between them fixes the order of the sends.
        fill(openNormalEnvelope(), "10", "300");
        waitFor(() -> envelopes.sent.size() == 1);
        fill(openNormalEnvelope(), "5", "200");
        waitFor(() -> envelopes.sent.size() == 2);

        EnvelopeSendActivity start = Robolectric.buildActivity(EnvelopeSendActivity.class).setup().get();
        start.findViewById(R.id.rl_envelope_send_record).performClick();
        Intent records = shadowOf(start).getNextStartedActivity();
        assertEquals(FragmentActivity.class.getName(), records.getComponent().getClassName());
        FragmentActivity list = Robolectric.buildActivity(FragmentActivity.class, records).setup().get();
        // The total count is 2, and the total points are 300 plus 200, which gives 500.
        waitFor(() -> shows(list, "2 个红包"));

        // the totals, then each envelope, the newest first
        assertTrue(shows(list, "500 点"));
        EnvelopeTotalRecordAdapter2 rows = (EnvelopeTotalRecordAdapter2)
                ((androidx.recyclerview.widget.RecyclerView) list.findViewById(R.id.rv_content)).getAdapter();
        assertEquals(2, rows.getItemCount());
        // The newest record comes first: the 200-point envelope, sent second, is at index 0.
        assertEquals("200", rows.getItem(0).getTotalMoney());
        assertEquals("300", rows.getItem(1).getTotalMoney());
    }

    @Test
    public void aRecordOpensWhoTookTheEnvelope() throws Exception {
        envelopes.balance = 1000;
        fill(openNormalEnvelope(), "10", "300");
        waitFor(() -> envelopes.sent.size() == 1);
        // The take is keyed by the hongBaoId that the server gave the send, and it is wrapped in
        // an ArrayList so the stored list is mutable.
        envelopes.takes.put((String) envelopes.sent.get(0).get("hongBaoId"), new java.util.ArrayList<>(java.util.List.of(
                Map.of("userName", "读者甲", "useTime", "2026-12-01 08:00", "takeMoney", "30", "userAvatar", "", "userfrom", "起点"))));

        EnvelopeSendActivity start = Robolectric.buildActivity(EnvelopeSendActivity.class).setup().get();
        start.findViewById(R.id.rl_envelope_send_record).performClick();
        FragmentActivity list = Robolectric.buildActivity(FragmentActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        waitFor(() -> shows(list, "1 个红包"));
        // Clicks the row that shows "普通红包"; the list then starts the detail screen.
        com.app.write.WriteScreens.clickRow(list, "普通红包");
        Intent opened = shadowOf(list).getNextStartedActivity();
        com.app.main.message.activity.EnvelopeSingleDetailActivity detail = Robolectric.buildActivity(
                com.app.main.message.activity.EnvelopeSingleDetailActivity.class, opened).setup().get();
        waitFor(() -> shows(detail, "读者甲"));

        // 10 envelopes were sent, and the single seeded take counts as 1 taken.
        assertTrue(shows(detail, "共 10 个，已领取 1 个"));
        assertTrue(shows(detail, "共 300 点"));
    }
}
