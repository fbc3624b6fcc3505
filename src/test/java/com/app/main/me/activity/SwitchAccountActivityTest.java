/*
 * Exercises the account switcher under Robolectric against a local server. Each test stores a
 * signed-in session for account 200 and a second account 300 in the account table, opens the
 * switch screen, and drives its list by tapping rows found by their shown name. One test taps
 * account 300, then checks the login request the server got and the main page that was started.
 * The other follows the manage entry into the manage screen, confirms a removal through its
 * dialog, and checks both the table and the adapter.
 */
package com.app.main.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.application.App;
import com.app.beans.login.AccountManageModel;
import com.app.beans.me.UserInfo;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import localserver.LocalServer;
import localserver.Request;

/**
 * The stored accounts: the signed-in one is kept as selected, a tap on another logs in again with
 * its stored ywGuid and ywKey, and the manage screen removes a stored one.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchAccountActivityTest {

    /** A second account, stored on an earlier visit of the switch screen. */
    private static void storeOther() {
        AccountManageModel other = new AccountManageModel();
        other.setYwGuid("300");
        other.setYwKey("key-300");
        other.setAuthor(true);
        other.setAuthorId("1003");
        other.setAuthorName("三百");
        other.setCreateTime("2026-01-01 00:00:00.000");
        // Written through the same DAO that the screens read, so the account is already stored
        // when the activity is built.
        other.saveOrUpdate(App.getComponent().getAccountManageDao(), other);
    }

    /** The account list's row that shows the given name. */
    private static View row(RecyclerView list, String name) {
        // A RecyclerView creates no child rows until it is measured and laid out. Measure specs of
        // 0 are UNSPECIFIED, and the 1000 by 2000 box is tall enough for every row of these short
        // lists to be bound.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only rows on screen are searched; a name that matches no row ends in the
            // AssertionError below rather than a null.
            if (name.equals(((TextView) row.findViewById(R.id.tv_account_name)).getText().toString())) return row;
        }
        throw new AssertionError("no row for " + name);
    }

    private static SwitchAccountActivity open() {
        // A returning author: the protocol was agreed on an earlier start, and the session is stored.
        App.getInstance().initAfterProtocolAgreed();
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());
        storeOther();
        // The session and the stored account must be saved before setup(), because the screen
        // loads its list while it is being created.
        SwitchAccountActivity activity = Robolectric.buildActivity(SwitchAccountActivity.class, new Intent()).setup().get();
        // Runs the tasks the screen posted while loading, so the list is filled before the test
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void tappingAStoredAccountLogsInWithItsTicketAndOpensTheMainPage() throws Exception {
        LocalServer server = LocalServer.start();
        SwitchAccountActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.rv_account_list);
        // The signed-in account 200 and the account 300 stored by storeOther.
        assertEquals(2, list.getAdapter().getItemCount());

        row(list, "三百").performClick();
        // The login goes through the local server off the main thread, so the test polls until the
        // switch screen has started its next activity.
        WriteScreens.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.app.main.common.activity.MainPageActivity", main.getComponent().getClassName());
        assertEquals("已切换到账号三百", main.getStringExtra("SHOW_TOAST"));
        // last returns the most recent request to that path, which is the login that the tap sent.
        Request login = server.last("/public/loginGuid");
        assertEquals("300", login.param("ywGuid"));
        assertEquals("key-300", login.param("ywKey"));
        // The value is pinned exactly as the shown request carries it.
        assertEquals("9", login.param("appLoginType"));
        // After the switch the stored session belongs to 300, not 200.
        assertEquals("300", UserInfo.getYwguid(App.getInstance()));
    }

    @Test
    public void theManageScreenRemovesAStoredAccountButNotTheSignedInOne() throws Exception {
        LocalServer.start();
        SwitchAccountActivity switcher = open();
        switcher.findViewById(R.id.tv_manage_account).performClick();
        // getNextStartedActivity takes the manage screen's intent off the queue, and the screen is
        // built from it so that it gets the extras the switcher passed.
        Intent next = shadowOf(switcher).getNextStartedActivity();
        ManageAccountActivity activity = Robolectric.buildActivity(ManageAccountActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rv_account_list);

        // Kept so the next tap can be checked by object identity: if the latest dialog is still
        // the same object, that tap opened no confirmation.
        Object before = ShadowDialog.getLatestDialog();
        row(list, "").performClick();
        assertTrue(before == ShadowDialog.getLatestDialog());
        row(list, "三百").performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The deletion and the list update are posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(AccountManageModel.queryAccount(App.getComponent().getAccountManageDao(), "300"));
        assertEquals("200", AccountManageModel.queryAccount(App.getComponent().getAccountManageDao(), "200").getYwGuid());
        // Only account 200 is left in the list.
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
