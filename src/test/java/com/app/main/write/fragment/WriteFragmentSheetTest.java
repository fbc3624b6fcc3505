/*
 * Opens the main page on the newer Write tab against a local server, opens the sheet of one work,
 * and checks hiding, pinning and deleting that work. openSheetOf signs in and sets the write-tab
 * mode preference to 1. It then waits for the work to appear and clicks the first card's up_more
 * button, after which the sheet is the latest dialog. Each test checks three things: the last
 * request the server saw on the action's path, the server's own map of the work, and what the tab
 * shows afterward. @After closes the screens and puts the mode back to -1, so later tests get the
 * default tab.
 */
package com.app.main.write.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.app.application.App;
import com.app.commponent.PerManager;
import com.app.main.common.activity.MainPageActivity;
import com.app.main.common.other.MainPageTabConfig;
import com.app.utils.prefs.PreferenceUtils;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import localserver.LocalServer;
import localserver.Request;
import localserver.handlers.WorksHandlers;

/** The sheet of a work on the new Write tab (write-tab mode 1): hiding, pinning and deleting the work. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.app.activity.MainPageActivityTest.RealTabHost.class,
        com.app.activity.MainPageActivityTest.RealTabSpec.class})
public class WriteFragmentSheetTest {

    @After
    public void closeScreens() {
        WriteScreens.closeAll();
        PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", PerManager.Key.IS_NEW_WRITE_TAB_MODE.toString(), -1);
    }

    /** Opens the tab showing the first work and the sheet of that work (the first card). */
    private static MainPageActivity openSheetOf(String title) throws InterruptedException {
        WriteScreens.signIn();
        PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", PerManager.Key.IS_NEW_WRITE_TAB_MODE.toString(), 1);
        Intent intent = new Intent(App.getInstance(), MainPageActivity.class)
                .putExtra("tabkey", MainPageTabConfig.TabKey.WriteFragment);
        MainPageActivity activity = WriteScreens.open(MainPageActivity.class, intent);
        WriteScreens.waitWithClock(() -> WriteScreens.shows(activity, title));
        // the list's pull-to-refresh closes before the sheet's actions ask it to refresh again
        WriteScreens.later(1000);
        WriteScreens.layout(activity);
        // findViewById returns the first match in tree order, so this is the first card's button;
        // each test seeds the work whose sheet it wants first.
        tab(activity).findViewById(R.id.up_more).performClick();
        WriteScreens.settle();
        return activity;
    }

    private static View tab(MainPageActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content).getView();
    }

    /** A new work as addNovel keeps it: state 1 and its name. */
    private static Map<String, Object> work(WorksHandlers works, String title) {
        Map<String, Object> novel = WriteScreens.seedNovel(works, title);
        novel.put("statusNew", 1);
        novel.put("statusTextNew", WorksHandlers.STATUS_NAMES.get(1));
        return novel;
    }

    // Returns whichever dialog was shown last, so it is the sheet only until another dialog, such
    // as a confirmation, opens.
    private static Dialog sheet() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aWorkHiddenFromItsSheetIsHiddenOnTheServerAndLeavesTheTab() throws Exception {
        LocalServer server = LocalServer.start();
        // clearNovels empties the server's works first, so the tab holds only the works seeded
        // here.
        WorksHandlers works = WriteScreens.clearNovels();
        Map<String, Object> hidden = work(works, "藏书阁");
        work(works, "雪夜行");
        MainPageActivity activity = openSheetOf("藏书阁");

        sheet().findViewById(R.id.sc_hide).performClick();
        WriteScreens.waitWithClock(() -> !WriteScreens.shows(activity, "藏书阁"));

        // server.last gives the most recent request on that path; the hide is sent with the work's
        // CBID and status 1.
        Request sent = server.last("/ccauthorweb/app/authornovel/updateStatus");
        assertEquals(hidden.get("CBID"), sent.param("CBID"));
        assertEquals("1", sent.param("status"));
        // The handler wrote hideSign 1 into the seeded map itself, which is how the server side of
        // the hide is checked.
        assertEquals(1, hidden.get("hideSign"));
        assertFalse(WriteScreens.shows(activity, "藏书阁"));
        assertTrue(WriteScreens.shows(activity, "雪夜行"));
    }

    @Test
    public void aWorkPinnedFromItsSheetIsPinnedOnTheServerAndItsCardSaysSo() throws Exception {
        LocalServer server = LocalServer.start();
        Map<String, Object> work = work(WriteScreens.clearNovels(), "雪夜行");
        MainPageActivity activity = openSheetOf("雪夜行");
        assertFalse(tab(activity).findViewById(R.id.iv_topped_book).isShown());

        sheet().findViewById(R.id.switch_top).performClick();
        WriteScreens.waitWithClock(() -> tab(activity).findViewById(R.id.iv_topped_book).isShown());

        Request sent = server.last("/ccauthorweb/app/authornovel/topNovel");
        assertEquals(work.get("CBID"), sent.param("CBID"));
        assertEquals("1", sent.param("status"));
        assertEquals(1, work.get("topSign"));
        assertTrue(tab(activity).findViewById(R.id.iv_topped_book).isShown());
    }

    @Test
    public void aPublishedWorkDeletedFromItsSheetLeavesTheServerAndTheTab() throws Exception {
        LocalServer server = LocalServer.start();
        WorksHandlers works = WriteScreens.clearNovels();
        Map<String, Object> old = work(works, "旧稿");
        // Set on the seeded map before the tab loads, so the sheet is built from a work with
        // isCanDeleteNovel 1.
        old.put("isCanDeleteNovel", 1);
        work(works, "雪夜行");
        MainPageActivity activity = openSheetOf("旧稿");

        sheet().findViewById(R.id.sc_delete_book).performClick();
        // The delete row asks for confirmation; the button is found by its label, the app's delete
        // string.
        WriteScreens.clickDialogButton(activity.getString(R.string.delete));
        WriteScreens.waitWithClock(() -> !WriteScreens.shows(activity, "旧稿"));

        // The delNovel request carries the novelId under the CBID parameter, while updateStatus
        // and topNovel above send the CBID field.
        assertEquals(String.valueOf(old.get("novelId")), server.last("/ccauthorweb/app/authornovel/delNovel").param("CBID"));
        // The handler removed the map from its list, so the server no longer holds the work.
        assertFalse(works.novels.contains(old));
        assertFalse(WriteScreens.shows(activity, "旧稿"));
        assertTrue(WriteScreens.shows(activity, "雪夜行"));
    }

    @Test
    public void pinningAWorkTheServerNoLongerHoldsShowsItsRefusalAndMarksNothing() throws Exception {
        LocalServer.start();
        work(WriteScreens.clearNovels(), "雪夜行");
        MainPageActivity activity = openSheetOf("雪夜行");
        // Emptying the server after the sheet has opened leaves the tab and the sheet showing a
        // work that the server no longer has.
        WriteScreens.clearNovels();

        sheet().findViewById(R.id.switch_top).performClick();
        // The refusal appears inside the sheet's own window, so the search is limited to that
        // window's decor view.
        WriteScreens.waitFor(() -> WriteScreens.showsIn(sheet().getWindow().getDecorView(), "作品不存在"));

        assertTrue(WriteScreens.showsIn(sheet().getWindow().getDecorView(), "作品不存在"));
        // The topped mark stays hidden, so the refused pin changed nothing on the card.
        assertFalse(tab(activity).findViewById(R.id.iv_topped_book).isShown());
    }
}
