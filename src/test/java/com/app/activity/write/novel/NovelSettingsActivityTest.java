/*
 * Opens NovelSettingsActivity with a seeded work as JSON, follows each settings row to the screen
 * it starts, and checks the work map kept by WorksHandlers after the author acts there.
 * open(works, novel) fills default site, category and sale fields, forces isCanEditNovel to 1 and
 * waits until the sale-type row takes clicks. follow builds the started screen from the intent the
 * row queued; returnResult feeds that picker's result code and intent into the settings'
 * onActivityResult. Editors that save by themselves are checked once they finish, while pickers
 * rely on the settings screen to save. The fields works and novel are set by open() or by the test
 * itself.
 */
package com.app.activity.write.novel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.app.activity.web.DesignCoverWebViewActivity;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.WorksHandlers;

/**
 * The work's settings, opened from the Write tab with the work as JSON: each row opens its editor,
 * and what the author picks there reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class NovelSettingsActivityTest {

    /**
     * Handler area and seeded work of the current test; later assertions read the work map the
     * handler updates.
     */
    private WorksHandlers works;
    private Map<String, Object> novel;

    public static NovelSettingsActivity open(WorksHandlers works, Map<String, Object> novel) throws Exception {
        // putIfAbsent keeps values a test set beforehand, such as website 2 and category 31 in the
        // editor group test, while isCanEditNovel is always overwritten with 1.
        novel.putIfAbsent("website", 1);
        novel.putIfAbsent("site", 1);
        novel.putIfAbsent("categoryParentId", 1);
        novel.putIfAbsent("category", 11);
        novel.putIfAbsent("salePurpose", 1);
        novel.put("isCanEditNovel", 1);
        WriteScreens.signIn();
        // The work is passed as its full JSON under "NOVEL_DATA".
        Intent intent = new Intent().putExtra("NOVEL_DATA", new Gson().toJson(novel));
        NovelSettingsActivity activity = Robolectric.buildActivity(NovelSettingsActivity.class, intent).setup().get();
        // the rows that change the work answer clicks once its details and the site's fields are in
        WriteScreens.waitFor(() -> activity.findViewById(R.id.sc_book_sale_type).hasOnClickListeners());
        return activity;
    }

    private NovelSettingsActivity open() throws Exception {
        works = LocalServer.start().area(WorksHandlers.class);
        novel = WriteScreens.seedNovel(works, "雪夜行");
        return open(works, novel);
    }

    /** Clicks a settings row and starts the screen it opens, as the system would. */
    private static <T extends Activity> T follow(NovelSettingsActivity settings, int row, Class<T> screen) throws Exception {
        settings.findViewById(row).performClick();
        // Some rows start their screen for a result and others plainly; the for-result entry is
        // preferred. Peeking leaves it queued, so returnResult can still take it with its request
        // code.
        ShadowActivity.IntentForResult forResult = shadowOf(settings).peekNextStartedActivityForResult();
        Intent next = forResult != null ? forResult.intent : shadowOf(settings).peekNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The next screen is built from the queued intent by hand, since Robolectric does not
        // start it.
        T activity = Robolectric.buildActivity(screen, next).setup().get();
        WriteScreens.settle();
        return activity;
    }

    /** Hands the picker's result back to the settings screen that started it. */
    private static void returnResult(NovelSettingsActivity settings, Activity picker) throws Exception {
        // Takes the pending for-result start so its request code pairs with the picker's result
        // code and data.
        ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        settings.onActivityResult(started.requestCode, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        WriteScreens.settle();
    }

    @Test
    public void anEditedIntroIsSavedOnTheServer() throws Exception {
        NovelSettingsActivity settings = open();
        NovelBriefActivity brief = follow(settings, R.id.sc_book_brief, NovelBriefActivity.class);

        ((EditText) brief.findViewById(R.id.et_book_brief)).setText("雪夜里一位少年踏上旅途，寻找失落的故乡与亲人。");
        // The brief editor saves on its own when the toolbar's done text is clicked and finishes
        // once the request succeeds.
        WriteScreens.clickText(brief, R.id.toolbar, "完成");
        WriteScreens.waitFor(brief::isFinishing);

        assertEquals("雪夜里一位少年踏上旅途，寻找失落的故乡与亲人。", novel.get("intro"));
    }

    @Test
    public void aTooShortIntroIsRefusedWithoutARequest() throws Exception {
        NovelSettingsActivity settings = open();
        NovelBriefActivity brief = follow(settings, R.id.sc_book_brief, NovelBriefActivity.class);
        // The last modifySubmit request before the edit; assertSame shows that a short intro sends
        // nothing.
        localserver.Request before = LocalServer.get().last("/ccauthorweb/app/authornovel/modifySubmit");

        ((EditText) brief.findViewById(R.id.et_book_brief)).setText("太短");
        WriteScreens.clickText(brief, R.id.toolbar, "完成");

        // A refused intro keeps the editor open.
        assertTrue(!brief.isFinishing());
        assertSame(before, LocalServer.get().last("/ccauthorweb/app/authornovel/modifySubmit"));
    }

    @Test
    public void theReaderMessageIsSavedAndItsHintComesFromTheServer() throws Exception {
        NovelSettingsActivity settings = open();
        NovelPageMessageActivity message = follow(settings, R.id.sc_book_page_message, NovelPageMessageActivity.class);
        EditText field = message.findViewById(R.id.et_book_page_message);
        // The hint is filled from the server, so the test waits until it equals one of the
        // handler's pageMessages.
        WriteScreens.waitFor(() -> field.getHint() != null && works.pageMessages.contains(field.getHint().toString()));

        assertTrue(works.pageMessages.contains(field.getHint().toString()));
        field.setText("谢谢每一位读者");
        WriteScreens.clickText(message, R.id.toolbar, "完成");
        WriteScreens.waitFor(message::isFinishing);

        assertEquals("谢谢每一位读者", novel.get("pagemess"));
    }

    @Test
    public void anEmptyReaderMessageLeftAsItIsIsNotSaved() throws Exception {
        NovelSettingsActivity settings = open();
        NovelPageMessageActivity message = follow(settings, R.id.sc_book_page_message, NovelPageMessageActivity.class);

        WriteScreens.clickText(message, R.id.toolbar, "完成");
        WriteScreens.waitFor(message::isFinishing);

        // Pressing done with an empty field finishes without saving, so no pagemess key is set.
        assertNull(novel.get("pagemess"));
    }

    @Test
    public void aCategoryPickedInTheTypeListIsSaved() throws Exception {
        NovelSettingsActivity settings = open();
        NovelTypeSwitchActivity type = follow(settings, R.id.sc_book_type, NovelTypeSwitchActivity.class);
        ExpandableListView list = type.findViewById(R.id.elv_novel_type_select);
        WriteScreens.waitFor(() -> list.getExpandableListAdapter() != null);

        // Flat positions count the expanded first group's two children, so group 1's first child
        // is found through getFlatListPosition and not by a fixed index; the handler then stores
        // category 21 with its name.
        list.expandGroup(1);
        // the first group (expanded as the current one) has two children, then the second group
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
        WriteScreens.waitFor(type::isFinishing);

        assertEquals(21, novel.get("category"));
        assertEquals("都市生活", novel.get("categoryName"));
    }

    @Test
    public void anotherSiteIsSavedAfterTheAuthorConfirms() throws Exception {
        NovelSettingsActivity settings = open();
        NovelSiteSwitchActivity site = follow(settings, R.id.sc_book_first_publish, NovelSiteSwitchActivity.class);
        androidx.recyclerview.widget.RecyclerView list = site.findViewById(R.id.competition_list);
        WriteScreens.waitFor(() -> list.getAdapter() != null);

        // Picking the other site asks for confirmation before the screen finishes and website
        // becomes 2.
        WriteScreens.clickRow(site, "女生网");
        // moving out of the sites 1/5 asks first, since the category must be chosen again
        WriteScreens.clickDialogButton("确定");
        WriteScreens.waitFor(site::isFinishing);

        assertEquals(2, novel.get("website"));
    }

    @Test
    public void aSaleIntentPickedIsSavedByTheSettings() throws Exception {
        NovelSettingsActivity settings = open();
        NovelSaleTypeActivity sale = follow(settings, R.id.sc_book_sale_type, NovelSaleTypeActivity.class);

        // The sale screen returns its pick as a result, and the settings screen then saves
        // salePurpose 2 once it receives it.
        sale.findViewById(R.id.ll_novel_sale_second).performClick();
        returnResult(settings, sale);
        WriteScreens.waitFor(() -> Integer.valueOf(2).equals(novel.get("salePurpose")));

        assertEquals(2, novel.get("salePurpose"));
    }

    @Test
    public void anEditorGroupPickedIsSavedByTheSettings() throws Exception {
        works = LocalServer.start().area(WorksHandlers.class);
        novel = WriteScreens.seedNovel(works, "宫墙柳");
        // A work on site 2 with category 31, so the editor groups offered belong to that site.
        novel.put("website", 2);
        novel.put("site", 2);
        novel.put("categoryParentId", 3);
        novel.put("category", 31);
        NovelSettingsActivity settings = open(works, novel);
        // the groups of the work's site are in (the server outlives the tests that asked before)
        WriteScreens.waitFor(() -> settings.editorGroupList != null);
        NovelEditorGroupActivity groups = follow(settings, R.id.sc_editor_group, NovelEditorGroupActivity.class);

        WriteScreens.clickRow(groups, "古言二组");
        returnResult(settings, groups);
        // The picked group's id, "g32", is saved by the settings screen after the result comes
        // back.
        WriteScreens.waitFor(() -> "g32".equals(novel.get("novelGroup")));

        assertEquals("g32", novel.get("novelGroup"));
    }

    @Test
    public void aPausedWorksStatusOffersResumingItsSerial() throws Exception {
        works = LocalServer.start().area(WorksHandlers.class);
        novel = WriteScreens.seedNovel(works, "雪夜行");
        // With statusNew 40 the status dialog's apply option reads the resume text; confirming
        // sets statusNew to 30 on the server.
        novel.put("statusNew", 40);
        NovelSettingsActivity settings = open(works, novel);

        settings.findViewById(R.id.sc_book_status).performClick();
        WriteScreens.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.app.view.customview.view.NovelStatusOptionDialog);
        android.widget.TextView resume = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_option_apply);
        assertEquals("恢复连载", resume.getText().toString());
        resume.performClick();
        WriteScreens.clickDialogButton(settings.getString(R.string.sure));
        WriteScreens.waitFor(() -> Integer.valueOf(30).equals(novel.get("statusNew")));

        assertEquals(30, novel.get("statusNew"));
    }

    @Test
    public void aStatusChangeThatCannotReachTheServerTakesTheLoadingDown() throws Exception {
        works = LocalServer.start().area(WorksHandlers.class);
        novel = WriteScreens.seedNovel(works, "雪夜行");
        novel.put("statusNew", 40);
        NovelSettingsActivity settings = open(works, novel);
        settings.findViewById(R.id.sc_book_status).performClick();
        WriteScreens.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.app.view.customview.view.NovelStatusOptionDialog);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_option_apply).performClick();

        // The server is stopped just before confirming, so the status request fails.
        LocalServer.stop();
        android.app.Dialog loading;
        try {
            WriteScreens.clickDialogButton(settings.getString(R.string.sure));
            // The latest dialog right after confirming is the loading dialog, which must close
            // when the request fails.
            loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            WriteScreens.waitFor(() -> !loading.isShowing());
        } finally {
            // Restarted even if waiting fails, because later tests expect a running server.
            LocalServer.start();
        }

        assertTrue(loading instanceof com.app.view.dialog.LoadingDialog);
        assertEquals(false, loading.isShowing());
    }

    @Test
    public void aCoverDesignedForAWorkWithoutOneIsTakenWhenTheDesignerCloses() throws Exception {
        works = LocalServer.start().area(WorksHandlers.class);
        novel = WriteScreens.seedNovel(works, "雪夜行");
        novel.put("designCoverUrl", "https://m.authorsite.example/autocover/create?CBID=" + novel.get("CBID"));
        NovelSettingsActivity settings = open(works, novel);
        settings.findViewById(R.id.rl_book_cover_real).performClick();
        DesignCoverWebViewActivity designer = Robolectric.buildActivity(DesignCoverWebViewActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();

        // the designer stored the cover; its page then asks the app to close
        String cover = "https://m.authorsite.example/cover/" + novel.get("CBID") + ".jpg";
        // The cover is put on the server's work before the designer closes, so the settings screen
        // picks it up when it reloads the work.
        novel.put("coverUrl", cover);
        // webView is a private field of BaseWebViewActivity, read by reflection; its ScrollWebivew
        // wraps the platform WebView whose client handles the close link.
        java.lang.reflect.Field field = com.app.activity.base.BaseWebViewActivity.class.getDeclaredField("webView");
        field.setAccessible(true);
        android.webkit.WebView page = (android.webkit.WebView) ((com.app.view.ScrollWebivew) field.get(designer)).getView();
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "authorapp://page/close");
        WriteScreens.waitFor(() -> cover.equals(settings.novel.getCoverUrl()));

        assertEquals(cover, settings.novel.getCoverUrl());
    }
}
