/*
 * Resets the VIP password against the LocalServer's MeHandlers, whose maps hold the stored
 * passwords and the SMS codes sent. The first test goes from the phone check through the reset
 * screen to the main page. The others start the reset screen directly with authtype, phone and
 * msgcode extras, to check a wrong code and the length gate on confirm; the last builds the ID
 * check screen for an author with no bound phone. saves counts the saveVipPsw requests received,
 * so a test can tell whether a tap sent one.
 */
package com.app.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.application.App;
import com.app.beans.me.AuthorInfo;
import com.app.beans.me.UserInfo;
import com.app.utils.GsonUtil;
import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import localserver.LocalServer;
import localserver.handlers.MeHandlers;

/**
 * Resetting a forgotten VIP (income) password from the statistics tab: the bound phone's SMS code
 * proves the author, and the new password replaces the old one on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetVipPwdActivityTest {

    /**
     * Polls up to 100 rounds of 50 ms with the main looper idled each round; a timeout returns
     * without failing.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A finger's tap, which a view that is not clickable ignores. */
    private static void tap(View view) {
        // Both events use the current uptime as the down time, with the up event 50 ms later, at
        // point (1,1) inside the view; unlike performClick, dispatched touches respect the view's
        // clickable and enabled state.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long saves(LocalServer server) {
        // Counts every request on that path, not only the last, so an extra tap shows up as a
        // higher count.
        return server.received().stream().filter(r -> r.path.equals("/ccauthorweb/app/author/saveVipPsw")).count();
    }

    @Test
    public void theBoundPhonesCodeLetsANewVipPasswordReplaceTheOldOne() throws Exception {
        LocalServer server = LocalServer.start();
        MeHandlers me = server.area(MeHandlers.class);
        // The password the server holds before the test, which the final assertion compares
        // against.
        me.vipPasswords.put("", "old-pass");
        me.smsCodes.remove("13800138000");
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());
        // The statistics tab opens the phone check this way when the author has a bound phone.
        Intent intent = new Intent().putExtra("TelEvent", 0).putExtra("Mobile", "13800138000").putExtra("telPre", "+86");
        // The TelEvent, Mobile and telPre extras put the phone check into the VIP flow for the
        // bound number.
        CertTelActivity tel = Robolectric.buildActivity(CertTelActivity.class, intent).setup().get();

        tel.findViewById(R.id.tv_get_validate_code).performClick();
        await(() -> me.smsCodes.containsKey("13800138000"));
        ((EditText) tel.findViewById(R.id.et_validate_code)).setText(me.smsCodes.get("13800138000"));
        // Submits the code; the test then builds the reset screen from the intent this screen
        // started, so the values it passes along are the real ones.
        tel.findViewById(R.id.ll_next).performClick();
        await(() -> shadowOf(tel).peekNextStartedActivity() != null);
        Intent next = shadowOf(tel).getNextStartedActivity();
        assertEquals(ResetVipPwdActivity.class.getName(), next.getComponent().getClassName());

        ResetVipPwdActivity reset = Robolectric.buildActivity(ResetVipPwdActivity.class, next).setup().get();
        ((EditText) reset.findViewById(R.id.et_vip_pwd)).setText("new-pass");
        reset.findViewById(R.id.ll_input_vip).performClick();
        await(() -> shadowOf(reset).peekNextStartedActivity() != null);

        // The new password is stored on the server only after a correct code.
        assertEquals("new-pass", me.vipPasswords.get(""));
        assertEquals("com.app.main.common.activity.MainPageActivity", shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongCodeKeepsTheOldPassword() throws Exception {
        LocalServer server = LocalServer.start();
        MeHandlers me = server.area(MeHandlers.class);
        me.vipPasswords.put("", "old-pass");
        me.smsCodes.put("13900139000", "123456");
        // The msgcode extra, 654321, differs from the code 123456 that the server holds for this
        // phone.
        Intent intent = new Intent().putExtra("authtype", 1).putExtra("phone", "13900139000").putExtra("msgcode", "654321");
        ResetVipPwdActivity reset = Robolectric.buildActivity(ResetVipPwdActivity.class, intent).setup().get();

        ((EditText) reset.findViewById(R.id.et_vip_pwd)).setText("new-pass");
        reset.findViewById(R.id.ll_input_vip).performClick();
        // Waits for the request itself, then idles so the failure reply is handled before the
        // checks that nothing started and the screen stays open.
        await(() -> server.last("/ccauthorweb/app/author/saveVipPsw") != null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("old-pass", me.vipPasswords.get(""));
        assertNull(shadowOf(reset).getNextStartedActivity());
        assertFalse(reset.isFinishing());
    }

    @Test
    public void confirmStaysOffUntilSixCharactersAreTyped() throws Exception {
        LocalServer server = LocalServer.start();
        MeHandlers me = server.area(MeHandlers.class);
        me.smsCodes.put("13700137000", "112233");
        Intent intent = new Intent().putExtra("authtype", 1).putExtra("phone", "13700137000").putExtra("msgcode", "112233");
        ResetVipPwdActivity reset = Robolectric.buildActivity(ResetVipPwdActivity.class, intent).setup().get();
        // Baseline taken after setup, in case starting the screen already sends a save.
        long before = saves(server);

        // The first tap, with the field empty, must send nothing.
        tap(reset.findViewById(R.id.ll_input_vip));
        ((EditText) reset.findViewById(R.id.et_vip_pwd)).setText("abc123");
        tap(reset.findViewById(R.id.ll_input_vip));
        await(() -> saves(server) > before);
        // Extra time so that a second save, if one were sent, would be counted before the exact
        // check.
        Thread.sleep(200);

        assertEquals(before + 1, saves(server));
        // The last save carries the typed text as vipPswd.
        assertEquals("abc123", server.last("/ccauthorweb/app/author/saveVipPsw").param("vipPswd"));
    }

    @Test
    public void anAuthorWithoutABoundPhoneWhoHasNotAppliedSeesTheIdCheckEntry() throws Exception {
        // The server's profile of an author who has not applied for certification yet.
        AuthorInfo info = GsonUtil.getGson().fromJson("{\"isbindmobile\":0,\"isrealnamecert\":0}", AuthorInfo.class);
        // The statistics tab opens the ID check this way when the author has no bound phone.
        Intent intent = new Intent().putExtra("IdEvent", 0).putExtra("AuthorInfo", info);
        // The AuthorInfo built from JSON, with isbindmobile and isrealnamecert both 0, is passed
        // as the "AuthorInfo" extra.
        CertIdActivity id = Robolectric.buildActivity(CertIdActivity.class, intent).setup().get();

        assertEquals(id.getString(R.string.vip_cert_entry_hint), ((TextView) id.findViewById(R.id.cert_entry_hint)).getText().toString());
    }
}
