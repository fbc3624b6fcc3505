/*
 * Robolectric tests of the last creation step, opened directly with a NOVEL_KEY JSON holding the
 * title, site and category chosen earlier, against the local server's works handler. open waits
 * until the brief row shows its placeholder, which means the site's settings have loaded; only
 * then do the tests press complete. One test follows completion to the new work in the handler's
 * list and to the editor and main page that are started. The other returns a short brief as an
 * activity result and checks that it is refused before anything is created.
 */
package com.app.main.write.novel.create.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.WorksHandlers;

/**
 * The last step of a new work, opened from the third step with the title, site and category
 * chosen so far: completing it creates the work on the server and opens its first chapter.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateNovelStepFourActivityTest {

    /**
     * The title goes into the JSON unescaped, so it must hold no quote or backslash. The id and
     * activity_id extras are sent empty.
     */
    private static CreateNovelStepFourActivity open(String title) throws Exception {
        WriteScreens.signIn();
        Intent intent = new Intent()
                .putExtra("NOVEL_KEY", "{\"title\":\"" + title + "\",\"website\":1,\"categoryParentId\":1,\"category\":11,"
                        + "\"categoryName\":\"东方玄幻\",\"siteName\":\"男生网\"}")
                .putExtra("id", "")
                .putExtra("activity_id", "")
                .putExtra("SEX_KEY", "man");
        CreateNovelStepFourActivity activity = Robolectric.buildActivity(CreateNovelStepFourActivity.class, intent).setup().get();
        // the site's settings have come: the brief row shows its placeholder
        WriteScreens.waitFor(() -> "系统默认".equals(activity.<com.app.view.SettingConfig>findViewById(R.id.sc_book_brief).getText()));
        return activity;
    }

    @Test
    public void completingCreatesTheWorkAndOpensItsFirstChapter() throws Exception {
        WorksHandlers works = LocalServer.start().area(WorksHandlers.class);
        CreateNovelStepFourActivity activity = open("山海行");

        // The last addNovel request is taken before the click. The wait below then compares by
        // reference to spot a new request, even if an earlier test sent one.
        localserver.Request earlier = LocalServer.get().last("/ccauthorweb/app/authornovel/addNovel");
        activity.findViewById(R.id.tv_complete).performClick();
        WriteScreens.waitFor(() -> LocalServer.get().last("/ccauthorweb/app/authornovel/addNovel") != earlier);
        // The activity finishes only after main-looper time passes, so each poll moves the clock
        // 1300 ms and then checks isFinishing.
        WriteScreens.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
            return activity.isFinishing();
        });

        // The work just created is the last entry in the handler's list.
        Map<String, Object> made = works.novels.get(works.novels.size() - 1);
        assertEquals("山海行", made.get("title"));
        assertEquals(11, made.get("category"));
        // No brief was entered, so the default intro text is what the server receives.
        assertEquals("作者很懒，还没有写简介", made.get("intro"));
        assertTrue(activity.isFinishing());
        // the editor of the work's first chapter on top (the rich one, as the server marks a new work), the Write tab on the new work below it
        assertEquals(1, made.get("isfinelayout"));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.app.richeditor.EditRichNewActivity", editor.getComponent().getClassName());
        Intent main = editor;
        // The editor is started first. This loop drains the rest of the queue and keeps the last
        // intent, which must be the main page.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) main = next;
        assertEquals("com.app.main.common.activity.MainPageActivity", main.getComponent().getClassName());
        // The main page gets the new work's novelId as a string under "bid", plus the Write tab
        // key.
        assertEquals(String.valueOf(made.get("novelId")), main.getStringExtra("bid"));
        assertEquals(com.app.main.common.other.MainPageTabConfig.TabKey.WriteFragment, main.getSerializableExtra("tabkey"));
    }

    @Test
    public void anIntroShorterThanTheSitesLimitIsRefusedBeforeAnyWorkIsMade() throws Exception {
        WorksHandlers works = LocalServer.start().area(WorksHandlers.class);
        CreateNovelStepFourActivity activity = open("短简介");
        int before = works.novels.size();

        // Clicking the brief row starts the brief editor. receiveResult hands back "太短了" under the
        // key this step reads, as if the author had typed it: 3 characters, below the 20 of the
        // range the message states.
        activity.findViewById(R.id.sc_book_brief).performClick();
        Intent brief = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(brief, Activity.RESULT_OK,
                new Intent().putExtra("NovelBriefCreateActivity.VOLUME_CREATE_BRIEF_KEY", "太短了"));
        activity.findViewById(R.id.tv_complete).performClick();
        WriteScreens.settle();

        assertTrue(WriteScreens.shows(activity, "作品简介的字数在20-500字间"));
        // An unchanged count shows that no addNovel reached the handler.
        assertEquals(before, works.novels.size());
    }
}
