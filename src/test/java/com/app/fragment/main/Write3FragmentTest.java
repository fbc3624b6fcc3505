/*
 * The Write tab of the main page is driven against a local server's works and chapters. Every test
 * seeds a novel titled 雪夜行 before calling open, because open waits until that title is shown; the
 * tests then tap the tab's shortcuts and card menus and check the server's requests, the started
 * intents or the fragment in place. Started activities are only recorded, so tests read the next
 * intent from the activity's shadow and build the next screen themselves where needed. One test
 * stops the server part-way and restarts it in a finally block, so the tests after it still have a
 * server.
 */
package com.app.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.activity.MainPageActivity;
import com.app.activity.MainPageActivityTest;
import com.app.activity.base.BaseWebViewActivity;
import com.app.activity.write.chapter.ManageChapterActivity;
import com.app.application.App;
import com.app.beans.write.Chapter;
import com.app.commponent.HttpTool;
import com.app.commponent.PerManager;
import com.app.main.MainPageTabConfig;
import com.app.utils.prefs.PreferenceUtils;
import com.app.main.write.novel.create.activity.CreateNovelStepOneActivity;
import com.app.write.WriteScreens;
import app.write.request.ChapterApi;
import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.ChapterHandlers;
import localserver.handlers.WorksHandlers;

/** The Write tab of the main page, opened on that tab: it shows the author's works from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MainPageActivityTest.RealTabHost.class, MainPageActivityTest.RealTabSpec.class})
public class Write3FragmentTest {

    // Signs in, opens the main page on the Write tab and returns once the seeded title is shown.
    // Without a 雪夜行 novel on the server the wait runs out, and the test then goes on with an empty
    // tab.
    public static MainPageActivity open() throws Exception {
        WriteScreens.signIn();
        Intent intent = new Intent().putExtra("tabkey", MainPageTabConfig.TabKey.Write3Fragment);
        MainPageActivity activity = Robolectric.buildActivity(MainPageActivity.class, intent).setup().get();
        WriteScreens.waitFor(() -> WriteScreens.shows(activity, "雪夜行"));
        return activity;
    }

    @Test
    public void theWriteTabShowsTheAuthorsWorks() throws Exception {
        WriteScreens.seedNovel(LocalServer.start().area(WorksHandlers.class), "雪夜行");
        MainPageActivity activity = open();

        assertTrue(WriteScreens.shows(activity, "雪夜行"));
    }

    @Test
    public void addingAWorkStartsItsFirstStepCountingTheAuthorsBooks() throws Exception {
        WorksHandlers works = LocalServer.start().area(WorksHandlers.class);
        // The works list is cleared first, so only the one seeded novel counts; with one existing
        // book the next is the second.
        works.novels.clear();
        WriteScreens.seedNovel(works, "雪夜行");
        MainPageActivity activity = open();

        activity.getSupportFragmentManager().findFragmentById(R.id.content).getView()
                .findViewById(R.id.right_btn_2).performClick();
        WriteScreens.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent create = shadowOf(activity).getNextStartedActivity();
        // The started intent is built into the step-one screen here, because a recorded start does
        // not create the activity.
        CreateNovelStepOneActivity stepOne = Robolectric.buildActivity(CreateNovelStepOneActivity.class, create).setup().get();

        // The title counts the author's books plus one: one seeded novel gives 第2本.
        assertEquals("创建我的第2本书", ((TextView) stepOne.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void aWorkDeletedFromItsMenuIsGoneFromTheServer() throws Exception {
        WorksHandlers works = LocalServer.start().area(WorksHandlers.class);
        works.novels.clear();
        Map<String, Object> novel = WriteScreens.seedNovel(works, "雪夜行");
        // This flag makes the card's menu offer the delete option, which openMenuAndPick then
        // looks for by its label.
        novel.put("isCanDeleteNovel", 1);
        MainPageActivity activity = open();

        openMenuAndPick(activity, "删除作品");
        WriteScreens.clickDialogButton("删除");
        // The wait needs both the delNovel request and the novel's removal from the server's list.
        WriteScreens.waitFor(() -> LocalServer.get().last("/ccauthorweb/app/authornovel/delNovel") != null
                && !works.novels.contains(novel));

        // The request names the novel by its id in the CBID parameter.
        assertEquals(String.valueOf(novel.get("novelId")),
                LocalServer.get().last("/ccauthorweb/app/authornovel/delNovel").param("CBID"));
        assertTrue(works.novels.isEmpty());
    }

    @Test
    public void aDeletionThatCannotReachTheServerTakesTheLoadingDown() throws Exception {
        WorksHandlers works = LocalServer.start().area(WorksHandlers.class);
        works.novels.clear();
        WriteScreens.seedNovel(works, "雪夜行").put("isCanDeleteNovel", 1);
        MainPageActivity activity = open();
        openMenuAndPick(activity, "删除作品");

        // With the server stopped after the menu is open, the delete request cannot be answered
        // and the loading dialog must be taken down on failure.
        LocalServer.stop();
        android.app.Dialog loading;
        try {
            WriteScreens.clickDialogButton("删除");
            // The loading dialog is captured right after the tap, before it can close.
            loading = ShadowDialog.getLatestDialog();
            WriteScreens.waitFor(() -> !loading.isShowing());
        } finally {
            // Restarted in finally, so the tests after this one have a server even if the wait
            // throws.
            LocalServer.start();
        }

        assertTrue(loading instanceof com.app.view.dialog.LoadingDialog);
        assertFalse(loading.isShowing());
    }

    @Test
    public void theContestShortcutOpensTheArticleListAndClearsItsNewMark() throws Exception {
        WriteScreens.seedNovel(LocalServer.start().area(WorksHandlers.class), "雪夜行");
        MainPageActivity activity = open();
        // The new-article flag is set after the tab has opened, so the tap below is what must
        // clear it.
        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.HAS_NEW_ARTICLE.toString(), Boolean.TRUE);

        WriteScreens.later(1000);
        tabView(activity).findViewById(R.id.right_btn_1).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();

        assertEquals(BaseWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(HttpTool.Url.ARTICLE_LIST.toString(), web.getStringExtra("url"));
        // The read defaults to true, so FALSE proves the tap wrote the flag and did not just leave
        // it unset.
        assertEquals(Boolean.FALSE, PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.HAS_NEW_ARTICLE.toString(), true));
    }

    @Test
    public void theCardsShortcutsOpenTheWorksCommentsAndTheIncomeTab() throws Exception {
        WorksHandlers works = LocalServer.start().area(WorksHandlers.class);
        works.novels.clear();
        Map<String, Object> novel = WriteScreens.seedNovel(works, "雪夜行");
        // The comment shortcut is expected to open exactly this address, carried as the url extra
        // of the web page.
        novel.put("commentUrl", "https://m.authorsite.example/comment?CBID=" + novel.get("CBID"));
        MainPageActivity activity = open();

        WriteScreens.later(1000);
        tabView(activity).findViewById(R.id.ll_comment).performClick();
        Intent comments = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(novel.get("commentUrl"), comments.getStringExtra("url"));

        WriteScreens.later(1000);
        tabView(activity).findViewById(R.id.ll_statistic).performClick();
        WriteScreens.settle();
        // The statistics shortcut does not start an activity; it switches the main page's content
        // to the income fragment.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof Income2Fragment);
    }

    @Test
    public void backOnTheTabItListsAWorkAddedMeanwhile() throws Exception {
        WorksHandlers works = LocalServer.start().area(WorksHandlers.class);
        works.novels.clear();
        WriteScreens.seedNovel(works, "雪夜行");
        MainPageActivity activity = open();

        // The second novel is seeded while another tab is shown, so it can only appear if
        // returning to Write reloads the works.
        activity.selectTab(MainPageTabConfig.TabKey.Income2Fragment);
        WriteScreens.settle();
        WriteScreens.seedNovel(works, "春山记");
        activity.selectTab(MainPageTabConfig.TabKey.Write3Fragment);
        WriteScreens.waitFor(() -> WriteScreens.shows(activity, "春山记"));

        assertTrue(WriteScreens.shows(activity, "春山记"));
    }

    @Test
    public void theLatestEditedDraftOpensOnlyItsEditor() throws Exception {
        WorksHandlers works = LocalServer.start().area(WorksHandlers.class);
        works.novels.clear();
        Map<String, Object> novel = WriteScreens.seedNovel(works, "雪夜行");
        long chapterId = WriteScreens.seedChapter(LocalServer.get().area(ChapterHandlers.class), novel, "第一章", "雪落无声", 1, false);
        // The latest-edited fields point the card at the seeded chapter; the chapter id goes in as
        // a string.
        novel.put("latelyCCID", String.valueOf(chapterId));
        novel.put("latelyChaptertitle", "第一章");
        Chapter draft = new Chapter();
        draft.setChapterId(chapterId);
        draft.setNovelId((Long) novel.get("novelId"));
        draft.setChapterTitle("第一章");
        draft.setStatus(1);
        MainPageActivity activity = open();
        // The draft is saved locally after the tab has opened, so the editor shortcut reads it
        // when tapped.
        new ChapterApi(App.getInstance()).saveNewChapter(0, draft);

        WriteScreens.later(1000);
        tabView(activity).findViewById(R.id.ll_latest_editor).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        // About three seconds of settling give any second screen time to start before the check
        // below.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(50);
            WriteScreens.settle();
        }

        assertEquals(ManageChapterActivity.class.getName(), editor.getComponent().getClassName());
        // The editor was the only start; a null next intent means no other screen opened after it.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static View tabView(MainPageActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content).getView();
    }

    /** Taps the shown card's "more" button and the option of its menu that shows the label. */
    public static void openMenuAndPick(MainPageActivity activity, String label) {
        activity.getSupportFragmentManager().findFragmentById(R.id.content).getView()
                .findViewById(R.id.ll_more).performClick();
        WriteScreens.settle();
        View option = WriteScreens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        while (!option.hasOnClickListeners()) option = (View) option.getParent();
        option.performClick();
        WriteScreens.settle();
    }
}
