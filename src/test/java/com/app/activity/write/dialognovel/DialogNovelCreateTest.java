/*
 * Walks the dialog novel creation flow: site list page, then details page, then the server's
 * addnovel request, checking the local server's novels list. setUp clears that list and signs in,
 * and tearDown closes the screens opened through WriteScreens. open starts the details page with a
 * site already chosen. fill sets the name and answers the intro editor's request with the intro
 * text. create adds a category by driving the type list screen and handing its result back to the
 * page, then completes and checks the made work and the result page intent. Both link tests reach
 * the same details page through the first page.
 */
package com.app.activity.write.dialognovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.application.App;
import com.app.commponent.PerManager;
import com.app.main.write.activity.JumpActivity;
import com.app.utils.prefs.PreferenceUtils;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.DialogNovelHandlers;

/**
 * Creating a dialog novel: after its site is picked, the author names it, writes its intro and
 * picks its category, and the server makes the work, whose result page opens.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogNovelCreateTest {

    private DialogNovelHandlers server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start().area(DialogNovelHandlers.class);
        server.novels.clear();
        WriteScreens.signIn();
    }

    @After
    public void tearDown() {
        WriteScreens.closeAll();
    }

    /** The details page as the site list opens it, with the dialog site picked. */
    private static DialogNovelCreateSecondPageActivity open() throws Exception {
        // The JSON novel key carries website 5, which every call of create then expects back on
        // the made work.
        Intent intent = new Intent()
                .putExtra("DialogNovelCreate.NOVEL_KEY", "{\"website\":5,\"siteName\":\"对话小说\"}")
                .putExtra("id", "")
                .putExtra("newMode", 1)
                .putExtra("short_type", "3");
        DialogNovelCreateSecondPageActivity page = WriteScreens.open(DialogNovelCreateSecondPageActivity.class, intent);
        // novelAttr is set once the page has loaded, and every path waits for it before touching a
        // field.
        WriteScreens.waitFor(() -> page.novelAttr != null);
        return page;
    }

    private static void fill(DialogNovelCreateSecondPageActivity page, String name, String intro) throws Exception {
        ((EditText) page.findViewById(R.id.sc_book_name).findViewById(R.id.et_edit)).setText(name);
        // The brief row starts an editor for a result; the test answers that request with the
        // intro directly instead of running the editor.
        page.findViewById(R.id.sc_book_brief).performClick();
        Intent brief = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(brief, Activity.RESULT_OK,
                new Intent().putExtra("NovelBriefCreateActivity.VOLUME_CREATE_BRIEF_KEY", intro));
        WriteScreens.settle();
    }

    /** Names the work, writes its intro, picks 校园青春 and completes: the work that the server made and the page opened. */
    private Map<String, Object> create(DialogNovelCreateSecondPageActivity page) throws Exception {
        fill(page, "星河对话", "两个少年在星港相遇的故事");

        page.findViewById(R.id.sc_book_type).performClick();
        Intent typeIntent = shadowOf(page).getNextStartedActivityForResult().intent;
        // The type screen is opened with the very intent the page started, so its result code and
        // intent can be handed back to the page as if it had returned.
        DialogNovelTypeSelectActivity types = WriteScreens.open(DialogNovelTypeSelectActivity.class, typeIntent);
        RecyclerView list = types.findViewById(R.id.competition_list);
        WriteScreens.waitFor(() -> list.getAdapter() != null);
        WriteScreens.clickRow(types, "校园青春");
        // Tapping a category row finishes the type screen at once.
        assertTrue(types.isFinishing());
        shadowOf(page).receiveResult(typeIntent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        WriteScreens.settle();

        // the editors opened so far are behind us
        while (shadowOf(page).getNextStartedActivity() != null) ;
        page.findViewById(R.id.ll_complete_button).performClick();
        WriteScreens.waitFor(() -> !server.novels.isEmpty());
        // Peeks without taking the intent, so it can still be read further down.
        WriteScreens.waitWithClock(() -> shadowOf(page).peekNextStartedActivity() != null);

        Map<String, Object> made = server.novels.get(0);
        assertEquals("星河对话", made.get("title"));
        // Picking 校园青春 reaches the server as categoryId "102".
        assertEquals("102", made.get("categoryId"));
        Intent result = shadowOf(page).getNextStartedActivity();
        assertEquals("com.app.activity.write.NovelCreateResultActivity", result.getComponent().getClassName());
        // The result page gets JSON holding the CBID the server assigned.
        assertTrue(result.getStringExtra("result").contains("\"CBID\":\"" + made.get("CBID") + "\""));
        return made;
    }

    @Test
    public void aNamedDialogNovelWithItsCategoryIsCreated() throws Exception {
        assertEquals(5, create(open()).get("website"));
    }

    @Test
    public void theLinksFirstPageCreatesTheDialogNovelOnTheSitePickedThere() throws Exception {
        // Stores false under the protocol dialog key and runs the app's after-agreement setup
        // before the link is opened.
        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.IS_SHOW_PROTOCOL_DIALOG.toString(), false);
        App.getInstance().initAfterProtocolAgreed();
        JumpActivity jump = WriteScreens.open(JumpActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("authorapp://writer/novel/dialog")));
        Intent link = shadowOf(jump).getNextStartedActivity();
        assertEquals(DialogNovelCreateFirstPageActivity.class.getName(), App.getInstance().getPackageManager()
                .resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        DialogNovelCreateFirstPageActivity first = WriteScreens.open(DialogNovelCreateFirstPageActivity.class, link);
        ListView sites = first.findViewById(R.id.lv_novel_sites);
        WriteScreens.waitFor(() -> sites.getCount() > 0);
        // Laying out the first page gives the list a child row, so getChildAt(0) below is not
        // null.
        WriteScreens.layout(first);

        // The first row's site is the one the made work later carries as website 5.
        sites.performItemClick(sites.getChildAt(0), 0, 0);
        DialogNovelCreateSecondPageActivity page = WriteScreens.open(DialogNovelCreateSecondPageActivity.class,
                shadowOf(first).getNextStartedActivity());
        WriteScreens.waitFor(() -> page.novelAttr != null);

        assertEquals(5, create(page).get("website"));
    }

    @Test
    public void aNameWithSymbolsIsRefusedBeforeAnyWorkIsMade() throws Exception {
        DialogNovelCreateSecondPageActivity page = open();
        fill(page, "星河#对话", "两个少年在星港相遇的故事");
        // Records the last addnovel request; assertSame afterwards shows completing sent no new
        // one.
        Object before = LocalServer.get().last("/authorapp/addnovel");

        page.findViewById(R.id.ll_complete_button).performClick();
        WriteScreens.settle();

        // The # in the name brings up this prompt before any request.
        assertTrue(WriteScreens.shows(page, "作品名不支持特殊符号，请重新输入"));
        assertSame(before, LocalServer.get().last("/authorapp/addnovel"));
        assertTrue(server.novels.isEmpty());
    }

    @Test
    public void aLinkThatNamesACompetitionShowsItAndItsFieldFixedOnTheDetailsPage() throws Exception {
        App app = App.getInstance();
        // Opens the route with competition id 1-11 and waits until the app starts the first page.
        ARouter.getInstance().build("/writer/novel/dialog").withString("id", "1-11").navigation(app);
        WriteScreens.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        DialogNovelCreateFirstPageActivity first = WriteScreens.open(DialogNovelCreateFirstPageActivity.class,
                shadowOf(app).getNextStartedActivity());
        ListView sites = first.findViewById(R.id.lv_novel_sites);
        WriteScreens.waitFor(() -> sites.getCount() > 0);
        WriteScreens.layout(first);
        sites.performItemClick(sites.getChildAt(0), 0, 0);
        DialogNovelCreateSecondPageActivity page = WriteScreens.open(DialogNovelCreateSecondPageActivity.class,
                shadowOf(first).getNextStartedActivity());
        WriteScreens.waitFor(() -> WriteScreens.shows(page, "现实题材"));

        assertTrue(WriteScreens.shows(page, "长篇征文大赛"));
        assertTrue(WriteScreens.shows(page, "现实题材"));
        // The id reaches the server's get_essay_info request as artId.
        assertEquals("1-11", LocalServer.get().last("/authorapp/get_essay_info").param("artId"));
    }
}
