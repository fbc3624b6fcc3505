/*
 * Opens the main page against a local server and checks two things: the intents that its Write tab
 * and card menu start, and the configurations the page stores while opening. openWriteTab, tab and
 * nextStarted come from WriteTabTest: they open the page on the Write tab, give the tab's
 * fragment, and take the next recorded start. openMenuOf opens a card's menu, and clickSheetRow
 * clicks a row of it by its text. started skips recorded intents until one names the wanted
 * screen, which WriteScreens.open then opens by hand. Tests that change the server's config or the
 * write-tab mode undo the change in finally, and @After closes every screen.
 */
package com.app.main.write.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.app.main.write.fragment.WriteTabTest.nextStarted;
import static com.app.main.write.fragment.WriteTabTest.openWriteTab;
import static com.app.main.write.fragment.WriteTabTest.tab;

import android.content.Intent;
import android.view.View;
import android.widget.TabHost;

import com.app.activity.base.BaseWebViewActivity;
import com.app.activity.write.dialogchapter.DialogChapterListActivity;
import com.app.activity.write.novel.NovelSettingsActivity;
import com.app.activity.write.novel.novelBookStatus.NovelBookStatusGuideActivity;
import com.app.activity.write.novel.novelsetting.NovelSettingActivity;
import com.app.commponent.PerManager;
import com.app.main.common.activity.MainPageActivity;
import com.app.utils.MiscUtils;
import com.app.utils.prefs.PreferenceUtils;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.BookSetHandlers;
import localserver.handlers.StartHandlers;
import localserver.handlers.WorksHandlers;

/**
 * What the main page and its Write tab hand on to the screens they open: the work, as each screen
 * reads it, and the configurations that the main page loads for the tabs and the editor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.app.activity.MainPageActivityTest.RealTabHost.class,
        com.app.activity.MainPageActivityTest.RealTabSpec.class})
public class WriteTabHandsOnTest {

    @After
    public void closeScreens() {
        WriteScreens.closeAll();
    }

    /** Clicks the row of the sheet on screen that shows the text. */
    private static void clickSheetRow(String text) {
        // The text sits on a label inside the row, so the search starts at that label.
        View row = WriteScreens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        WriteScreens.settle();
    }

    /** Opens the tab on a work that the server holds and the card's menu of that work. */
    private static MainPageActivity openMenuOf(Map<String, Object> novel) throws InterruptedException {
        MainPageActivity activity = openWriteTab();
        // The wait uses the seeded title, so the card exists before its menu button is looked up.
        WriteScreens.waitWithClock(() -> WriteScreens.shows(activity, (String) novel.get("title")));
        WriteScreens.layout(activity);
        // ll_more is the first card's menu button; every test that calls this seeds exactly one
        // work.
        tab(activity).getView().findViewById(R.id.ll_more).performClick();
        WriteScreens.settle();
        return activity;
    }

    /** The screen of the class among those the tab started, skipping the guides started with it. */
    private static Intent started(MainPageActivity activity, Class<?> screen) throws InterruptedException {
        // Each skipped intent is consumed, so a screen started before the wanted one cannot be
        // read afterward.
        Intent intent = nextStarted(activity);
        while (!screen.getName().equals(intent.getComponent().getClassName())) intent = nextStarted(activity);
        return intent;
    }

    @Test
    public void theWorksSettingsFromItsCardMenuOpenOnTheWork() throws Exception {
        WorksHandlers works = LocalServer.start().area(WorksHandlers.class);
        // Clearing the list directly leaves only the seeded work on the tab.
        works.novels.clear();
        Map<String, Object> novel = WriteScreens.seedNovel(works, "雪夜行");
        // The settings screen is opened from a work that has website, site and isCanEditNovel all
        // set to 1.
        novel.put("website", 1);
        novel.put("site", 1);
        novel.put("isCanEditNovel", 1);
        MainPageActivity activity = openMenuOf(novel);

        clickSheetRow(activity.getString(R.string.novel_settings));
        NovelSettingsActivity settings = WriteScreens.open(NovelSettingsActivity.class, started(activity, NovelSettingsActivity.class));
        // The test waits until the sale-type row is clickable, then checks that the screen did not
        // finish itself.
        WriteScreens.waitFor(() -> settings.findViewById(R.id.sc_book_sale_type).hasOnClickListeners());

        assertFalse(settings.isFinishing());
        assertTrue(settings.findViewById(R.id.sc_book_sale_type).hasOnClickListeners());
    }

    @Test
    public void theStorySettingsFromItsCardMenuShowTheWorksCategories() throws Exception {
        LocalServer server = LocalServer.start();
        WorksHandlers works = server.area(WorksHandlers.class);
        works.novels.clear();
        Map<String, Object> novel = WriteScreens.seedNovel(works, "雪夜行");
        // One top-level category for the work: IDX 8000, parent_IDX 0, an empty description and no
        // sublist.
        Map<String, Object> category = new LinkedHashMap<>();
        category.put("IDX", "8000");
        category.put("CBID", novel.get("CBID"));
        category.put("name", "人物");
        category.put("parent_IDX", "0");
        category.put("desc", "");
        category.put("sublist", new ArrayList<>());
        // BookSetHandlers keeps settings keyed by the CBID as a string, so the CBID is converted
        // with String.valueOf.
        server.area(BookSetHandlers.class).settings.put(String.valueOf(novel.get("CBID")), new ArrayList<>(List.of(category)));
        MainPageActivity activity = openMenuOf(novel);

        clickSheetRow(activity.getString(R.string.novel_setting));
        NovelSettingActivity screen = WriteScreens.open(NovelSettingActivity.class, started(activity, NovelSettingActivity.class));
        // Each poll lays the screen out again, so rows added since the last poll are turned into
        // views before shows looks for 人物.
        WriteScreens.waitFor(() -> {
            WriteScreens.layout(screen);
            return WriteScreens.shows(screen, "人物");
        });

        assertTrue(WriteScreens.shows(screen, "人物"));
    }

    @Test
    public void aSerialWorksStatusOpensItsGuideOnTheWork() throws Exception {
        WorksHandlers works = LocalServer.start().area(WorksHandlers.class);
        works.novels.clear();
        Map<String, Object> novel = WriteScreens.seedNovel(works, "雪夜行");
        // The card shows the STATUS_NAMES entry for 30, and clicking that status opens the guide.
        novel.put("statusNew", 30);
        novel.put("statusTextNew", WorksHandlers.STATUS_NAMES.get(30));
        MainPageActivity activity = openWriteTab();
        WriteScreens.waitWithClock(() -> WriteScreens.shows(activity, "雪夜行"));
        WriteScreens.layout(activity);

        tab(activity).getView().findViewById(R.id.ll_book_status).performClick();
        WriteScreens.settle();
        // The guide is started for a result, so it is read from the for-result queue and not
        // through nextStarted.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        NovelBookStatusGuideActivity guide = WriteScreens.open(NovelBookStatusGuideActivity.class, intent);

        assertFalse(guide.isFinishing());
        // The work reaches the guide as Novel JSON under NOVEL_KEY; Gson parses it back, and its
        // novelId must match the seeded one.
        assertEquals(novel.get("novelId"), (long) com.app.utils.GsonUtil.getGson().fromJson(
                intent.getStringExtra("NovelBookStatusGuideActivity.NOVEL_KEY"), com.app.beans.write.Novel.class).getNovelId());
    }

    @Test
    public void aDialogNovelsCardOpensItsDialogChapterList() throws Exception {
        WorksHandlers works = LocalServer.start().area(WorksHandlers.class);
        works.novels.clear();
        Map<String, Object> novel = WriteScreens.seedNovel(works, "星河对话");
        // With isfinelayout 2 on the work, the card's edit-chapter entry is expected to start
        // DialogChapterListActivity.
        novel.put("isfinelayout", 2);
        MainPageActivity activity = openWriteTab();
        WriteScreens.waitWithClock(() -> WriteScreens.shows(activity, "星河对话"));
        WriteScreens.layout(activity);

        tab(activity).getView().findViewById(R.id.tv_book_edit_chapter).performClick();
        Intent intent = nextStarted(activity);

        assertEquals(DialogChapterListActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(WriteScreens.open(DialogChapterListActivity.class, intent).isFinishing());
    }

    @Test
    public void theOutlineThatTheServersConfigurationOpensIsOfferedOnTheCardMenu() throws Exception {
        LocalServer server = LocalServer.start();
        StartHandlers start = server.area(StartHandlers.class);
        // The config is added before the page loads, so the menu offers the outline row; the
        // finally block removes it so later tests do not see it.
        start.configList.put("bookDaGang", Map.of("open", 1, "url", "https://m.author.example/outline"));
        try {
            WorksHandlers works = server.area(WorksHandlers.class);
            works.novels.clear();
            Map<String, Object> novel = WriteScreens.seedNovel(works, "雪夜行");
            MainPageActivity activity = openMenuOf(novel);

            clickSheetRow(activity.getString(R.string.chapter_outline));
            Intent web = nextStarted(activity);

            assertEquals(BaseWebViewActivity.class.getName(), web.getComponent().getClassName());
            // The URL is the configured one with cbid set to the work's CBID; startsWith accepts
            // anything the app appends after that.
            assertTrue(web.getStringExtra("url").startsWith("https://m.author.example/outline?cbid=" + novel.get("CBID")));
        } finally {
            start.configList.remove("bookDaGang");
        }
    }

    @Test
    public void theMeTabOffersTheCompetitionOnceTheMainPageLearnsItIsOpen() throws Exception {
        LocalServer.start();
        // Removed first, so a value of 1 can only come from the main page's own fetch; the wait
        // reads it with 0 as the default.
        PreferenceUtils.removePreference("PERSISTENT_DATA", PerManager.Key.IS_OPEN_WRITE_COMPETITION.toString());
        MainPageActivity activity = openWriteTab();
        WriteScreens.waitFor(() -> "1".equals(PreferenceUtils.getPreference("PERSISTENT_DATA",
                PerManager.Key.IS_OPEN_WRITE_COMPETITION.toString(), "0")));

        ((TabHost) activity.findViewById(R.id.fth_tab)).setCurrentTab(4);
        // settle lets the switch to the tab at index 4 finish before the competition entry is
        // checked.
        WriteScreens.settle();

        assertTrue(activity.findViewById(R.id.up_competition).isShown());
    }

    /** The newer Write tab (write-tab mode 1) with the sheet of its first work open. */
    private static MainPageActivity openNewerTabSheetOf(String title) throws InterruptedException {
        // Same steps as openSheetOf in WriteFragmentSheetTest: mode 1, wait for the title, give
        // pull-to-refresh a second, then open the first card's sheet.
        WriteScreens.signIn();
        PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", PerManager.Key.IS_NEW_WRITE_TAB_MODE.toString(), 1);
        MainPageActivity activity = openWriteTab();
        WriteScreens.waitWithClock(() -> WriteScreens.shows(activity, title));
        WriteScreens.later(1000);
        WriteScreens.layout(activity);
        activity.getSupportFragmentManager().findFragmentById(R.id.content).getView().findViewById(R.id.up_more).performClick();
        WriteScreens.settle();
        return activity;
    }

    @Test
    public void theNewerTabsSheetOpensANewWorksStatusGuideOnTheWork() throws Exception {
        LocalServer.start();
        WorksHandlers works = WriteScreens.clearNovels();
        Map<String, Object> novel = WriteScreens.seedNovel(works, "雪夜行");
        novel.put("statusNew", 1);
        novel.put("statusTextNew", WorksHandlers.STATUS_NAMES.get(1));
        try {
            MainPageActivity activity = openNewerTabSheetOf("雪夜行");

            // For a work with statusNew 1, the sc_publish_state row of the sheet opens the status
            // guide.
            ShadowDialog.getLatestDialog().findViewById(R.id.sc_publish_state).performClick();
            WriteScreens.settle();
            NovelBookStatusGuideActivity guide = WriteScreens.open(NovelBookStatusGuideActivity.class,
                    shadowOf(activity).getNextStartedActivityForResult().intent);

            assertFalse(guide.isFinishing());
        } finally {
            // The mode is reset in finally, since this class's @After only closes screens.
            PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", PerManager.Key.IS_NEW_WRITE_TAB_MODE.toString(), -1);
        }
    }

    @Test
    public void theDictationSettingsAreLoadedForTheEditorByTheMainPage() throws Exception {
        // the author's account as the server knows it since the login
        LocalServer.start().area(StartHandlers.class).accounts.put("200", new java.util.HashMap<>(Map.of("authorid", "1001")));
        // Removing the stored config first means a non-null load below can only come from what the
        // main page saved while opening.
        PreferenceUtils.removePreference("PERSISTENT_DATA", PerManager.Key.VOICE_INPUT_CONFIG.toString());
        openWriteTab();
        WriteScreens.waitFor(() -> MiscUtils.loadVoiceConfig() != null);

        assertNotNull(MiscUtils.loadVoiceConfig());
        assertEquals("1300000001", MiscUtils.loadVoiceConfig().getAppid());
    }
}
