/*
 * Robolectric tests of the vote form in a chapter's author's words. The form is opened as the
 * words editor opens it, with vote settings fetched from the local server, the work and chapter
 * ids, and an optional vote to edit. Saving a vote posts it to the server and returns it as JSON
 * under "VOTE". The first test follows it back into the editor, the chapter's result and a chapter
 * sync. The others check that editing keeps the vote id and that equal options are refused.
 */
package com.app.activity.write.chapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.app.application.App;
import com.app.beans.write.AuthorWordsVote;
import com.app.beans.write.Chapter;
import com.app.commponent.chapter.ChapterSyncer;
import com.app.network.RetrofitClient;
import com.app.utils.GsonUtil;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalServer;
import localserver.handlers.AuthorWordHandlers;
import localserver.handlers.WorksHandlers;

/** A reader vote under a chapter's author's words: made or edited on the form, saved on the server. */
@RunWith(RobolectricTestRunner.class)
public class AddVoteActivityTest {

    /**
     * Closes every screen after each test, so that no form or editor carries over into the next
     * test.
     */
    @After
    public void closeScreens() {
        WriteScreens.closeAll();
    }

    /** The form as the author's-words editor opens it: the server's vote settings, the work and chapter. */
    private static AddVoteActivity open(String defaultVote) {
        // Signs in first, because the settings request below is made as a signed-in author.
        WriteScreens.signIn();
        // blockingFirst waits for the local server's answer, so the form starts with real
        // settings.
        Object config = RetrofitClient.getInstance().getNovelSearchApi()
                .getAuthorWordConfig("20001", "60001", null).blockingFirst().getResults();
        Intent intent = new Intent()
                .putExtra("config", GsonUtil.getGson().toJson(config))
                .putExtra("CBID", "20001")
                .putExtra("CCID", "60001")
                .putExtra("DEFAULT_VOTE", defaultVote);
        return WriteScreens.open(AddVoteActivity.class, intent);
    }

    /**
     * Fills the title and then the first options.length option rows in order. That many rows must
     * already exist, and rows beyond the given options are left untouched.
     */
    private static void type(AddVoteActivity activity, String title, String... options) {
        ((EditText) activity.findViewById(R.id.et_vote_title)).setText(title);
        ViewGroup rows = activity.findViewById(R.id.layout_option);
        for (int i = 0; i < options.length; i++) {
            ((EditText) rows.getChildAt(i).findViewById(R.id.et_content)).setText(options[i]);
        }
    }

    @Test
    public void aVoteMadeFromTheAuthorsWordsIsSavedAndSyncsWithTheChapter() throws Exception {
        LocalServer server = LocalServer.start();
        WriteScreens.signIn();
        Map<String, Object> novel = WriteScreens.seedNovel(server.area(WorksHandlers.class), "雪夜行");
        // A chapter for the seeded work, built as the chapter list would hand it to the editor,
        // with the ids the server checks later.
        Chapter chapter = new Chapter();
        chapter.setNovelId((Long) novel.get("novelId"));
        chapter.setChapterId(50002);
        chapter.setChapterTitle("第二章 晴");
        chapter.setChapterExtra("");
        chapter.setChapterType(1);
        chapter.setId(-1);
        EditAuthorWordsActivity words = WriteScreens.open(EditAuthorWordsActivity.class,
                new Intent().putExtra("ChapterFragment.CHAPTER_KEY", GsonUtil.getGson().toJson(chapter)));
        // Waits until the editor has requested the vote settings. The short sleep and settle then
        // let it apply the answer before the add-vote button is used.
        WriteScreens.waitFor(() -> server.last("/chaptersay/getAuthorWordConf") != null);
        Thread.sleep(200);
        WriteScreens.settle();

        words.findViewById(R.id.tv_add_vote).performClick();
        // The editor starts the form for a result; the same intent is used later to return that
        // result.
        Intent toVote = shadowOf(words).getNextStartedActivityForResult().intent;
        AddVoteActivity vote = WriteScreens.open(AddVoteActivity.class, toVote);
        type(vote, "下一章谁出场", "师父", "师兄");
        vote.findViewById(R.id.right_text_1).performClick();
        WriteScreens.waitFor(vote::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(vote).getResultCode());
        // Hands the form's result back to the editor, as the system would when the form closes.
        shadowOf(words).receiveResult(toVote, Activity.RESULT_OK, shadowOf(vote).getResultIntent());
        // Saving the editor puts the chapter, now carrying the vote, into its result.
        words.findViewById(R.id.right_text_1).performClick();

        Chapter back = GsonUtil.getGson().fromJson(shadowOf(words).getResultIntent()
                .getStringExtra("ChapterFragment.CHAPTER_KEY"), Chapter.class);
        AuthorWordsVote carried = GsonUtil.getGson().fromJson(back.getVoteInfoStr(), AuthorWordsVote.class);
        assertEquals("下一章谁出场", carried.getVote().getTitle());
        assertEquals("师兄", carried.getOptions().get(1).getOption());
        // The server keeps votes by the id it assigned, so the id carried in the chapter must find
        // the stored vote.
        Map<String, Object> held = server.area(AuthorWordHandlers.class).votes.get(carried.getVote().getCWVID());
        assertEquals("50002", held.get("CCID"));
        assertEquals("1", ((Map<?, ?>) held.get("vote")).get("days"));

        // The chapter syncs, its vote named by the id that the server gave.
        AtomicReference<JSONObject> synced = new AtomicReference<>();
        // updateChapter returns its answer directly. It runs on its own thread so the main thread
        // stays free for waitFor.
        new Thread(() -> synced.set(new ChapterSyncer(App.getInstance(), back).updateChapter())).start();
        WriteScreens.waitFor(() -> synced.get() != null);
        assertEquals(2000, synced.get().getInt("code"));
        // The sync names the vote by the server-given id, not by anything the form made up.
        assertEquals(carried.getVote().getCWVID(), server.last("/authorapp/operatechapter").param("CWVID"));
    }

    @Test
    public void anEditedVoteKeepsItsIdAndShowsItsOptions() throws Exception {
        LocalServer server = LocalServer.start();
        AuthorWordHandlers votes = server.area(AuthorWordHandlers.class);
        // A null default vote opens an empty form, so this save creates the vote.
        AddVoteActivity first = open(null);
        type(first, "谁是凶手", "管家", "厨师");
        first.findViewById(R.id.right_text_1).performClick();
        WriteScreens.waitFor(first::isFinishing);
        String saved = shadowOf(first).getResultIntent().getStringExtra("VOTE");
        String id = GsonUtil.getGson().fromJson(saved, AuthorWordsVote.class).getVote().getCWVID();

        // Reopening with the saved JSON fills the form with the vote's title and options.
        AddVoteActivity activity = open(saved);
        ViewGroup rows = activity.findViewById(R.id.layout_option);
        assertEquals("厨师", ((EditText) rows.getChildAt(1).findViewById(R.id.et_content)).getText().toString());
        // Taps the add control on the third row, after which type fills three options.
        rows.getChildAt(2).findViewById(R.id.iv_add).performClick();
        type(activity, "谁是真凶", "管家", "厨师", "园丁");
        activity.findViewById(R.id.right_text_1).performClick();
        WriteScreens.waitFor(activity::isFinishing);

        // The stored vote is still found under the first save's id, so the edit replaced it rather
        // than adding a second vote.
        Map<?, ?> held = votes.votes.get(id);
        assertEquals("谁是真凶", ((Map<?, ?>) held.get("vote")).get("title"));
        assertEquals(3, ((List<?>) held.get("options")).size());
    }

    @Test
    public void equalOptionsAreRefusedOnTheForm() throws Exception {
        LocalServer server = LocalServer.start();
        AddVoteActivity activity = open(null);
        // The last add request before this test's save; assertSame below shows that no newer one
        // was sent.
        Object before = server.last("/chaptersay/addVote");

        type(activity, "下一章谁出场", "师父", "师父");
        activity.findViewById(R.id.right_text_1).performClick();
        WriteScreens.settle();

        // The form shows the equal-options error and stays open.
        assertTrue(WriteScreens.shows(activity, activity.getString(R.string.error_vote_content_equal)));
        assertSame(before, server.last("/chaptersay/addVote"));
        assertTrue(!activity.isFinishing());
    }
}
