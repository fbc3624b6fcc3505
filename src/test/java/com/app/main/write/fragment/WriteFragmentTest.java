/*
 * Opens the main page on the newer Write tab against a local server whose works area each test
 * seeds, and follows the tab's buttons into the screens they start. openWriteTab signs in, sets
 * the write-tab mode preference to 1, and opens the main page with the WriteFragment tab key.
 * Tests then wait until a seeded title is shown. Robolectric only records the activities that an
 * app starts, so nextStarted takes the next recorded intent and WriteScreens.open starts that
 * screen by hand. This lets one test go from the tab through the create choice to the draft page.
 * @After closes all screens and resets the mode to -1.
 */
package com.app.main.write.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.app.activity.write.chapter.ListChapterActivity;
import com.app.activity.write.novel.NovelListManageActivity;
import com.app.application.App;
import com.app.commponent.PerManager;
import com.app.main.base.activity.SpellingWebViewActivity;
import com.app.main.common.activity.MainPageActivity;
import com.app.main.common.other.MainPageTabConfig;
import com.app.main.write.activity.CreateSelectTypeActivity;
import com.app.main.write.activity.DraftNovelSettingsPage;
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
import localserver.handlers.ChapterHandlers;
import localserver.handlers.StartHandlers;
import localserver.handlers.WorksHandlers;

/**
 * The new Write tab of the main page (write-tab mode 1, which nothing in the app sets, so the
 * test sets it): the author's works, the add and manage buttons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.app.activity.MainPageActivityTest.RealTabHost.class,
        com.app.activity.MainPageActivityTest.RealTabSpec.class})
public class WriteFragmentTest {

    @After
    public void closeScreens() {
        WriteScreens.closeAll();
        PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", PerManager.Key.IS_NEW_WRITE_TAB_MODE.toString(), -1);
    }

    private static MainPageActivity openWriteTab() {
        WriteScreens.signIn();
        PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", PerManager.Key.IS_NEW_WRITE_TAB_MODE.toString(), 1);
        Intent intent = new Intent(App.getInstance(), MainPageActivity.class)
                .putExtra("tabkey", MainPageTabConfig.TabKey.WriteFragment);
        return WriteScreens.open(MainPageActivity.class, intent);
    }

    /** Waits for the tab to show the text (the works list comes back from the server). */
    private static void waitShows(MainPageActivity activity, String text) throws InterruptedException {
        // The assertion after the wait makes the test fail here, naming the text, if the text
        // never appeared.
        WriteScreens.waitWithClock(() -> WriteScreens.shows(activity, text));
        assertTrue(WriteScreens.shows(activity, text));
    }

    private static WriteFragment tab(MainPageActivity activity) {
        // The cast throws ClassCastException if the fragment in R.id.content is not a
        // WriteFragment.
        return (WriteFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static Intent nextStarted(android.app.Activity activity) throws InterruptedException {
        // peek leaves the intent queued and getNextStartedActivity then removes it, so successive
        // calls return the recorded starts in order.
        WriteScreens.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theTabListsTheWorksTheServerHolds() throws Exception {
        // No clearNovels here, so the seeded work joins whatever the works area already holds; the
        // test only asks that this work is shown.
        WriteScreens.seedNovel(LocalServer.start().area(WorksHandlers.class), "雪夜行");
        MainPageActivity activity = openWriteTab();
        waitShows(activity, "雪夜行");

        assertTrue(tab(activity).getView().findViewById(R.id.rcl_book).isShown());
    }

    @Test
    public void aWorksCardOpensItsChapterList() throws Exception {
        LocalServer server = LocalServer.start();
        Map<String, Object> novel = WriteScreens.seedNovel(WriteScreens.clearNovels(), "雪夜行");
        WriteScreens.seedChapter(server.area(ChapterHandlers.class), novel, "第一章 雪", "雪下了一夜。", 1, false);
        MainPageActivity activity = openWriteTab();
        waitShows(activity, "雪夜行");

        // findViewById picks the first card's ll_book, and the one seeded work is on that card.
        tab(activity).getView().findViewById(R.id.ll_book).performClick();
        // The recorded intent is handed to WriteScreens.open, so the chapter list opens with the
        // extras the card put in it.
        ListChapterActivity chapters = WriteScreens.open(ListChapterActivity.class, nextStarted(activity));

        View drafts = chapters.findViewById(R.id.lv_manuscript_list_show_books);
        WriteScreens.waitFor(() -> WriteScreens.showsIn(drafts, "第一章 雪"));
        assertTrue(WriteScreens.showsIn(drafts, "第一章 雪"));
    }

    @Test
    public void theAddButtonOpensTheCreateChoiceWhoseDraftReachesTheDraftPage() throws Exception {
        LocalServer.start();
        WriteScreens.seedNovel(WriteScreens.clearNovels(), "雪夜行");
        MainPageActivity activity = openWriteTab();
        waitShows(activity, "雪夜行");

        // right_btn_1 must start CreateSelectTypeActivity before the draft entry can be clicked on
        // that screen.
        tab(activity).getView().findViewById(R.id.right_btn_1).performClick();
        Intent choice = nextStarted(activity);
        assertEquals(CreateSelectTypeActivity.class.getName(), choice.getComponent().getClassName());
        CreateSelectTypeActivity select = WriteScreens.open(CreateSelectTypeActivity.class, choice);
        select.findViewById(R.id.rl_new_draft).performClick();
        // With one work seeded, the title offered on the draft page ends in 2.
        DraftNovelSettingsPage page = WriteScreens.open(DraftNovelSettingsPage.class, nextStarted(select));

        // the offered title counts the works the author has
        assertEquals("未命名草稿2", ((TextView) page.findViewById(R.id.et_other)).getText().toString());
    }

    @Test
    public void theManageButtonHandsOverEveryWorkTheHiddenOneToo() throws Exception {
        LocalServer.start();
        WorksHandlers works = WriteScreens.clearNovels();
        WriteScreens.seedNovel(works, "雪夜行");
        // hideSign 1 marks the second work hidden: the tab must leave it out, while the manage
        // screen still counts it.
        WriteScreens.seedNovel(works, "藏书阁").put("hideSign", 1);
        MainPageActivity activity = openWriteTab();
        waitShows(activity, "雪夜行");
        // a work hidden from the desk stays off the tab
        assertFalse(WriteScreens.shows(activity, "藏书阁"));

        tab(activity).getView().findViewById(R.id.right_btn_2).performClick();
        Intent manage = nextStarted(activity);

        assertEquals(NovelListManageActivity.class.getName(), manage.getComponent().getClassName());
        NovelListManageActivity desk = WriteScreens.open(NovelListManageActivity.class, manage);
        WriteScreens.layout(desk);
        // Two works were seeded, the hidden one included, so the desk count is 2.
        assertEquals("2", ((TextView) desk.findViewById(R.id.tv_desk_count)).getText().toString());
        assertTrue(WriteScreens.shows(desk, "藏书阁"));
    }

    @Test
    public void aDraftWorkDeletedFromItsSheetGoesToTheRecycleBinAndLeavesTheTab() throws Exception {
        LocalServer server = LocalServer.start();
        WorksHandlers works = WriteScreens.clearNovels();
        Map<String, Object> draft = WriteScreens.seedNovel(works, "草稿本");
        // personalNovel true makes this work a draft. Its delete goes through moveToRecycle
        // instead of delNovel and is confirmed with the 移入 button.
        draft.put("personalNovel", true);
        WriteScreens.seedNovel(works, "雪夜行");
        MainPageActivity activity = openWriteTab();
        waitShows(activity, "草稿本");
        // The draft is seeded first, so after layout the first card's up_more opens its sheet.
        WriteScreens.layout(activity);

        tab(activity).getView().findViewById(R.id.up_more).performClick();
        WriteScreens.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.sc_delete_book).performClick();
        WriteScreens.clickDialogButton("移入");
        WriteScreens.waitWithClock(() -> !WriteScreens.shows(activity, "草稿本"));
        assertFalse(WriteScreens.shows(activity, "草稿本"));

        // Unlike delNovel in the sheet tests, this request carries the CBID field.
        assertEquals(draft.get("CBID"), server.last("/ccauthorweb/app/authornovel/moveToRecycle").param("CBID"));
        assertTrue(WriteScreens.shows(activity, "雪夜行"));
    }

    @Test
    public void offlineTheEmptyTabsNewDraftEntrySaysSoAndAsksNothing() throws Exception {
        LocalServer server = LocalServer.start();
        WriteScreens.clearNovels();
        MainPageActivity activity = openWriteTab();
        WriteScreens.waitWithClock(() -> tab(activity).getView().findViewById(R.id.rl_new_draft).isShown());
        assertTrue(tab(activity).getView().findViewById(R.id.rl_new_draft).isShown());
        // The last config request made so far is kept, to prove afterward that the click sends no
        // new one.
        Request before = server.last("/ccauthorapp/novelservice/getDraftNovelConf");
        // A null active network is how ConnectivityManager reports no connection, so the app sees
        // itself offline.
        shadowOf((ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        tab(activity).getView().findViewById(R.id.rl_new_draft).performClick();
        WriteScreens.settle();

        assertTrue(WriteScreens.shows(activity, activity.getString(R.string.network_unavailable)));
        // assertSame passes only if server.last still returns the very same request object,
        // meaning the offline click asked the server nothing.
        assertSame(before, server.last("/ccauthorapp/novelservice/getDraftNovelConf"));
    }

    @Test
    public void theSpellingEntryOpensThePageThatTheServersConfigurationNames() throws Exception {
        StartHandlers start = LocalServer.start().area(StartHandlers.class);
        WriteScreens.clearNovels();
        MainPageActivity activity = openWriteTab();
        // with no work yet the tab offers its entries in a row of their own
        View spelling = tab(activity).getView().findViewById(R.id.up_spelling);
        // Waits until the entry has a click listener and the stored config list contains pinzi.
        WriteScreens.waitWithClock(() -> spelling.hasOnClickListeners() && String.valueOf(PreferenceUtils.getPreference(
                "PERSISTENT_DATA_INFO", PerManager.Key.CONFIG_NEW_LIST_KEY.toString(), "")).contains("pinzi"));

        spelling.performClick();
        Intent page = nextStarted(activity);

        assertEquals(SpellingWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The started page's url extra must equal the url that the server's configList holds under
        // pinzi.
        assertEquals(((Map<?, ?>) start.configList.get("pinzi")).get("url"), page.getStringExtra("url"));
    }
}
