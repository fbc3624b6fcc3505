/*
 * Covers the draft-work pages against the local server. It creates a draft from
 * CreateSelectTypeActivity, changes an existing draft's cover and name through
 * DraftNovelCoverSettingsPage and DraftNovelSettingsPageOneTransition, and refuses a name that is
 * too long. Each test reads what was sent with server.last for the create or update path, and what
 * a page started from Robolectric's queue. The first test also checks the local database through
 * App.getComponent's DAOs.
 */
package com.app.main.write.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.write.chapter.ListChapterActivity;
import com.app.activity.write.chapter.ManageNewChapterActivity;
import com.app.application.App;
import com.app.beans.write.Chapter;
import com.app.beans.write.Novel;
import com.app.main.common.activity.MainPageActivity;
import com.app.utils.BundleUtils;
import com.app.utils.JsonUtils;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.api.NovelApi2;
import app.repository.BookRepository;
import app.repository2.NovelRepository;
import localserver.LocalServer;
import localserver.Request;
import localserver.handlers.WorksHandlers;

/** A draft work (private, on no site): made from the create-choice screen, then renamed and given a cover. */
@RunWith(RobolectricTestRunner.class)
public class DraftNovelSettingsPageTest {

    @After
    public void closeScreens() {
        WriteScreens.closeAll();
    }

    @Test
    public void aNewDraftWorkOpensItsChapterListWithANewChapterOnTop() throws Exception {
        LocalServer server = LocalServer.start();
        WriteScreens.signIn();
        CreateSelectTypeActivity choice = WriteScreens.open(CreateSelectTypeActivity.class, new Intent());
        choice.findViewById(R.id.rl_new_draft).performClick();
        WriteScreens.waitFor(() -> shadowOf(choice).peekNextStartedActivity() != null);
        // The settings page is opened with the exact intent the choice screen started, so it gets
        // the type and NOVEL extras that screen built.
        DraftNovelSettingsPage page = WriteScreens.open(DraftNovelSettingsPage.class, shadowOf(choice).getNextStartedActivity());
        // Keeps the name the page offers in its field, to compare with what is sent and with the
        // novel made.
        String offered = ((TextView) page.findViewById(R.id.et_other)).getText().toString();

        page.findViewById(R.id.lb_submit).performClick();
        List<Intent> started = new ArrayList<>();
        WriteScreens.waitWithClock(() -> {
            // Each drained intent is put at index 0, so started ends up in reverse start order;
            // the wait ends once three intents have been collected.
            for (Intent i; (i = shadowOf(page).getNextStartedActivity()) != null; ) started.add(0, i);
            return started.size() == 3;
        });

        // The last createDraftNovel request must carry the offered name as title.
        Request sent = server.last("/ccauthorapp/novelservice/createDraftNovel");
        assertEquals(offered, sent.param("title"));
        // Because the list is reversed, MainPageActivity was started last and
        // ManageNewChapterActivity first.
        assertEquals(MainPageActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals(ListChapterActivity.class.getName(), started.get(1).getComponent().getClassName());
        // The chapter list receives the new Novel as JSON; it must have the offered title and be a
        // personal novel.
        Novel made = JsonUtils.getGson().fromJson(started.get(1).getStringExtra("ListChapterActivity.NOVEL_KEY"), Novel.class);
        assertEquals(offered, made.getTitle());
        assertTrue(made.isPersonalNovel());
        assertEquals(ManageNewChapterActivity.class.getName(), started.get(2).getComponent().getClassName());
        // The chapter editor receives a Chapter of the same novel, whose id must already be in the
        // local chapter table.
        Chapter chapter = JsonUtils.getGson().fromJson(started.get(2).getStringExtra("ChapterFragment.CHAPTER_KEY"), Chapter.class);
        assertEquals(made.getNovelId(), chapter.getNovelId());
        assertNotNull(App.getComponent().getChapterDao().queryForId(chapter.getId()));
        assertTrue(page.isFinishing());

        // The Write tab's list of works, stored as the tab stores it: the new draft stays one row.
        new NovelRepository(new NovelApi2(), new BookRepository()).getBookEntity().blockingFirst();
        // blockingFirst waits for the repository's first emission, so the DAO is queried only
        // after the works list has been fetched and stored.
        assertEquals(1, App.getComponent().getNovelDao().queryForEq("novelId", made.getNovelId()).size());
    }

    @Test
    public void aDraftWorkIsRenamedAndGivenTheChosenCover() throws Exception {
        LocalServer server = LocalServer.start();
        WriteScreens.signIn();
        WorksHandlers works = server.area(WorksHandlers.class);
        // seedNovel returns the server's own map, so the final assertions read the server's copy
        // after the update.
        Map<String, Object> held = WriteScreens.seedNovel(works, "旧书名");
        // The Novel is made by a round trip of the server's map through JSON, so the page gets the
        // fields the server holds.
        Novel novel = JsonUtils.getGson().fromJson(JsonUtils.toJson(held), Novel.class);
        Intent edit = new Intent().putExtra("NOVEL", BundleUtils.getInstance().createBundle("PARAMS_KEY", JsonUtils.toJson(novel)));
        DraftNovelSettingsPage page = WriteScreens.open(DraftNovelSettingsPage.class, edit);

        page.findViewById(R.id.rc_layout).performClick();
        DraftNovelCoverSettingsPage covers = WriteScreens.open(DraftNovelCoverSettingsPage.class, shadowOf(page).getNextStartedActivity());
        RecyclerView list = covers.findViewById(R.id.rv_view);
        WriteScreens.waitFor(() -> list.getAdapter() != null);
        // The adapter is waited for, then the page is laid out so the list has children for
        // getChildAt.
        WriteScreens.layout(covers);
        // Picks the cover at index 1, the same index the assertion reads from draftCovers.
        list.getChildAt(1).findViewById(R.id.rl_cover_main).performClick();
        covers.onBackPressed();
        page.findViewById(R.id.et_other).performClick();
        // The name page is opened with the intent the settings page started when its name field
        // was tapped.
        DraftNovelSettingsPageOneTransition name = WriteScreens.open(DraftNovelSettingsPageOneTransition.class, shadowOf(page).getNextStartedActivity());
        ((TextView) name.findViewById(R.id.et_other)).setText("新书名");
        name.findViewById(R.id.lb_submit).performClick();
        // The settings page finishing marks the end of the submit, so the server's copy is read
        // only after that.
        WriteScreens.waitFor(page::isFinishing);

        Request sent = server.last("/ccauthorapp/novelservice/updateDraftNovel");
        // The update is sent with the draft's CBID as BID.
        assertEquals(novel.getCBID(), sent.param("BID"));
        // The server's copy must now hold cover 1 and the new title.
        assertEquals(works.draftCovers.get(1), held.get("coverUrl"));
        assertEquals("新书名", held.get("title"));
        assertTrue(name.isFinishing());
    }

    @Test
    public void aNameOfMoreThanTwentyCharactersIsRefusedBeforeAnythingIsSent() throws Exception {
        LocalServer server = LocalServer.start();
        WriteScreens.signIn();
        Novel novel = new Novel();
        Intent create = new Intent().putExtra("type", "createNew")
                .putExtra("NOVEL", BundleUtils.getInstance().createBundle("PARAMS_KEY", JsonUtils.toJson(novel)));
        DraftNovelSettingsPage page = WriteScreens.open(DraftNovelSettingsPage.class, create);
        // Whatever the server last recorded for the create path before the tap, compared by
        // identity at the end.
        Request before = server.last("/ccauthorapp/novelservice/createDraftNovel");

        ((TextView) page.findViewById(R.id.et_other)).setText("一二三四五六七八九十一二三四五六七八九十一");
        page.findViewById(R.id.lb_submit).performClick();

        // settle lets the click be handled before the message, the requests and the page state are
        // checked.
        WriteScreens.settle();
        assertTrue(WriteScreens.shows(page, "作品名字不能超过20个字"));
        // The same request object is still the last one recorded, so the tap sent no create
        // request.
        assertSame(before, server.last("/ccauthorapp/novelservice/createDraftNovel"));
        assertFalse(page.isFinishing());
    }
}
