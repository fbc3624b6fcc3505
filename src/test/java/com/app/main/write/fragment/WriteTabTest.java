/*
 * Robolectric tests that open the main page on its Write tab against a local server, then check
 * what the tab shows and which screen a click starts. Before opening the tab, each test seeds or
 * clears the server's novel list. It waits for the tab to show that state, clicks, and then
 * follows the next started intent into the activity it names. The helpers sign in and open the
 * tab, fetch the tab's fragment from the content container, and take the next started activity;
 * clickRow and collect find a clickable row by its text inside a dialog. The @After hook closes
 * every screen a test opened, so activities never carry over into the next test.
 */
package com.app.main.write.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.app.main.write.activity.ApplyRemoveBanActivity;
import com.app.application.App;
import com.app.main.common.activity.MainPageActivity;
import com.app.main.common.other.MainPageTabConfig;
import com.app.main.write.activity.DraftNovelSettingsPage;
import com.app.main.write.novel.create.activity.CreateNovelStepOneActivity;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;
import localserver.Request;
import localserver.handlers.WorksHandlers;

/** The Write tab of the main page: the author's works from the server and the entries that create a work or a draft. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.app.activity.MainPageActivityTest.RealTabHost.class,
        com.app.activity.MainPageActivityTest.RealTabSpec.class})
public class WriteTabTest {

    @After
    public void closeScreens() {
        WriteScreens.closeAll();
    }

    // Signing in comes before the activity is built, and the "tabkey" extra names the Write tab as
    // the one to show.
    static MainPageActivity openWriteTab() {
        WriteScreens.signIn();
        Intent intent = new Intent(App.getInstance(), MainPageActivity.class)
                .putExtra("tabkey", MainPageTabConfig.TabKey.WriteFragment);
        return WriteScreens.open(MainPageActivity.class, intent);
    }

    // The cast holds only while the Write tab's fragment is the one in R.id.content.
    static Write3Fragment tab(MainPageActivity activity) {
        return (Write3Fragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    // peekNextStartedActivity leaves the intent queued, so the wait does not consume it.
    // getNextStartedActivity then removes it, so a second call returns the intent started after
    // this one.
    static Intent nextStarted(MainPageActivity activity) throws InterruptedException {
        WriteScreens.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theTabShowsTheWorksTheServerHolds() throws Exception {
        // The work is seeded before the tab opens, so the tab's first load already sees it.
        WriteScreens.seedNovel(LocalServer.start().area(WorksHandlers.class), "雪夜行");
        MainPageActivity activity = openWriteTab();

        WriteScreens.waitWithClock(() -> WriteScreens.shows(activity, "雪夜行"));
        assertTrue(WriteScreens.shows(activity, "雪夜行"));
        assertTrue(tab(activity).getView().findViewById(R.id.viewPager).isShown());
    }

    @Test
    public void theWorkButtonOpensTheFirstStepCountingTheAuthorsBooks() throws Exception {
        WorksHandlers works = LocalServer.start().area(WorksHandlers.class);
        // Clearing first leaves exactly one seeded work. One existing book plus the new one makes
        // the step-one heading read "创建我的第2本书".
        works.novels.clear();
        WriteScreens.seedNovel(works, "雪夜行");
        MainPageActivity activity = openWriteTab();
        WriteScreens.waitWithClock(() -> WriteScreens.shows(activity, "雪夜行"));

        tab(activity).getView().findViewById(R.id.right_text_3).performClick();
        CreateNovelStepOneActivity stepOne = WriteScreens.open(CreateNovelStepOneActivity.class, nextStarted(activity));

        assertEquals("创建我的第2本书", ((TextView) stepOne.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void withNoWorksTheNewDraftEntryOpensTheDraftPageWithTheOfferedTitle() throws Exception {
        WorksHandlers works = LocalServer.start().area(WorksHandlers.class);
        // With an empty list the tab shows the new-draft entry, and the draft page offers the name
        // ending in 1.
        works.novels.clear();
        MainPageActivity activity = openWriteTab();
        WriteScreens.waitWithClock(() -> tab(activity).getView().findViewById(R.id.rl_new_draft).isShown());

        tab(activity).getView().findViewById(R.id.rl_new_draft).performClick();
        Intent draft = nextStarted(activity);
        assertEquals(DraftNovelSettingsPage.class.getName(), draft.getComponent().getClassName());
        DraftNovelSettingsPage page = WriteScreens.open(DraftNovelSettingsPage.class, draft);

        assertEquals("未命名草稿1", ((TextView) page.findViewById(R.id.et_other)).getText().toString());
    }

    @Test
    public void aDraftWorkMovedToTheRecycleBinFromItsCardMenuLeavesTheTab() throws Exception {
        LocalServer server = LocalServer.start();
        WorksHandlers works = server.area(WorksHandlers.class);
        works.novels.clear();
        Map<String, Object> draft = WriteScreens.seedNovel(works, "草稿本");
        // The seeded map is the server's live record, so this flag reaches the tab. With it, the
        // card menu opens the sheet that shows the draft-settings text asserted below.
        draft.put("personalNovel", true);
        MainPageActivity activity = openWriteTab();
        WriteScreens.waitWithClock(() -> WriteScreens.shows(activity, "草稿本"));
        WriteScreens.layout(activity);

        tab(activity).getView().findViewById(R.id.ll_more).performClick();
        WriteScreens.settle();
        // The card menu is a dialog, so its rows are searched in the latest dialog's decor view,
        // not in the activity's.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(WriteScreens.showsIn(sheet, activity.getString(R.string.draft_settings)));
        clickRow(sheet, activity.getString(R.string.move_recycle));
        // Moving to the recycle bin asks for confirmation first, and "移入" is the confirming
        // button.
        WriteScreens.clickDialogButton("移入");
        WriteScreens.waitWithClock(() -> !WriteScreens.shows(activity, "草稿本"));

        // server.last returns the most recent request to this path. Its CBID must be the one the
        // seeded draft carries.
        Request sent = server.last("/ccauthorweb/app/authornovel/moveToRecycle");
        assertEquals(draft.get("CBID"), sent.param("CBID"));
        // With the only work gone, the tab falls back to its new-draft entry.
        assertTrue(tab(activity).getView().findViewById(R.id.rl_new_draft).isShown());
    }

    @Test
    public void aBlockedWorksMenuOpensTheApplicationWithTheBansReasonAndSendsIt() throws Exception {
        WorksHandlers works = LocalServer.start().area(WorksHandlers.class);
        works.novels.clear();
        Map<String, Object> novel = WriteScreens.seedNovel(works, "雪夜行");
        // These fields on the seeded work make the card menu offer the remove-ban row, and
        // blockReason is the text the application screen shows.
        novel.put("auditstatus", -1);
        novel.put("blockReason", "简介含违规内容");
        novel.put("blockTime", "2026-12-01 08:00:00");
        MainPageActivity activity = openWriteTab();
        WriteScreens.waitWithClock(() -> WriteScreens.shows(activity, "雪夜行"));
        WriteScreens.layout(activity);

        tab(activity).getView().findViewById(R.id.ll_more).performClick();
        WriteScreens.settle();
        clickRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.novel_remove_ban));
        ApplyRemoveBanActivity apply = WriteScreens.open(ApplyRemoveBanActivity.class, nextStarted(activity));

        assertEquals("简介含违规内容", ((TextView) apply.findViewById(R.id.ban_reason)).getText().toString());
        ((EditText) apply.findViewById(R.id.tv_remove_ban_content)).setText("已删除违规内容，请编辑复审");
        // The handler writes the sent text into the same map the test seeded. That is why
        // applyContent is read from novel once the screen is finishing.
        WriteScreens.clickText(apply, R.id.toolbar, "申请");
        WriteScreens.waitFor(apply::isFinishing);
        assertEquals("已删除违规内容，请编辑复审", novel.get("applyContent"));
    }

    // Takes the first matching text in tree order and climbs its parents until one has a click
    // listener, because a label is usually a child of the clickable row. With no match, get(0)
    // throws and the test fails.
    private static void clickRow(View root, String text) {
        List<View> found = new ArrayList<>();
        collect(root, text, found);
        View row = found.get(0);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        WriteScreens.settle();
    }

    // Walks the tree depth-first, checking each node before its children, so matches are kept in
    // layout order. contentEquals compares characters, so styled text matches too.
    private static void collect(View view, String text, List<View> found) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) found.add(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }
}
