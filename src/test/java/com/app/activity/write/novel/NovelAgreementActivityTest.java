/*
 * Drives the draft editor's publish button against a local server for a work that carries an
 * agreement URL, then exercises the NovelAgreementActivity that the button starts. openDraft
 * starts the server, signs in, seeds a work with an agreementUrl and one chapter, and opens that
 * chapter's draft editor. openAgreementFromDraft clicks publish, takes the for-result intent and
 * builds the agreement screen from it. The field novel keeps the seeded work so assertions can
 * compare its URL, CBID and novelId. Screens opened by a test are closed after it.
 */
package com.app.activity.write.novel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.app.activity.write.chapter.ManageChapterActivity;
import com.app.activity.write.chapter.PublishChapterActivity;
import com.app.commponent.PerManager;
import com.app.utils.prefs.PreferenceUtils;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.ChapterHandlers;
import localserver.handlers.WorksHandlers;

/** Publishing a draft of a work whose agreement the author has not signed opens the agreement first. */
@RunWith(RobolectricTestRunner.class)
public class NovelAgreementActivityTest {

    @After
    public void closeScreens() {
        // Runs after every test so an editor or agreement screen from one test is not still open
        // in the next.
        WriteScreens.closeAll();
    }

    /**
     * Set by openDraft and read afterwards, so tests can check the extra URL and the stored
     * preference against the seeded work's own values.
     */
    private Map<String, Object> novel;

    /** The draft's editor, as the drafts list opens it, for a work that asks for its agreement. */
    private ManageChapterActivity openDraft() throws Exception {
        LocalServer server = LocalServer.start();
        WriteScreens.signIn();
        novel = WriteScreens.seedNovel(server.area(WorksHandlers.class), "雪夜行");
        // The URL embeds this work's CBID, so the assertion on the "url" extra shows the editor
        // forwarded this work's agreement link and not a fixed one.
        novel.put("agreementUrl", "https://m.authorsite.example/agreement?CBID=" + novel.get("CBID"));
        long chapterId = WriteScreens.seedChapter(server.area(ChapterHandlers.class), novel, "第一章 雪", "雪下了一夜。", 1, false);
        // Opens the editor the way the drafts list does, with the seeded chapter id, title and
        // text.
        return WriteScreens.openServerDraft(novel, chapterId, "第一章 雪", "雪下了一夜。");
    }

    @Test
    public void signingTheAgreementGoesOnToPublishAndIsNotAskedAgain() throws Exception {
        ManageChapterActivity editor = openDraft();

        // The publish click does not start the publish screen; for this work it starts the
        // agreement for a result.
        editor.findViewById(R.id.tv_top_opting).performClick();
        // The start is polled for, not expected at once after the click.
        WriteScreens.waitFor(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
        // The same start is also queued as a plain started activity, so it is drained here;
        // otherwise the later getNextStartedActivity would return the agreement and not the
        // publish screen.
        shadowOf(editor).getNextStartedActivity();
        assertEquals(NovelAgreementActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(novel.get("agreementUrl"), asked.intent.getStringExtra("url"));

        // the author signs on the page, whose script then asks the app to publish
        NovelAgreementActivity agreement = WriteScreens.open(NovelAgreementActivity.class, asked.intent);
        // Calls the bridge method that the page script calls after signing, on a new inner
        // JsBridge of this agreement screen.
        agreement.new JsBridge().startPublish();
        assertTrue(agreement.isFinishing());
        // The agreement must finish with result code 153; the same code and request intent are
        // handed back to the editor, which then starts PublishChapterActivity.
        assertEquals(153, shadowOf(agreement).getResultCode());
        shadowOf(editor).receiveResult(asked.intent, 153, null);
        assertEquals(PublishChapterActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        // A second publish click goes straight to the publish screen without asking for the
        // agreement.
        editor.findViewById(R.id.tv_top_opting).performClick();
        WriteScreens.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        assertEquals(PublishChapterActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // After signing, PERSISTENT_DATA holds the novelId under the CBID key with the novelId
        // appended, for example the key for novelId 7 ends in "7" and its value is "7".
        assertEquals(String.valueOf(novel.get("novelId")), PreferenceUtils.getPreference("PERSISTENT_DATA",
                PerManager.Key.CBID.toString().concat(String.valueOf(novel.get("novelId"))), ""));
    }

    @Test
    public void thePagesCloseLinkLeadsBackToTheDraft() throws Exception {
        NovelAgreementActivity agreement = openAgreementFromDraft();
        // the author leaves through the page's own close link
        assertTrue(agreement.new NovelWebViewClient().shouldOverrideUrlLoading(agreement.webView, "authorapp://page/close"));

        assertTrue(agreement.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(agreement).getResultCode());
        assertNull(shadowOf(agreement).getNextStartedActivity());
    }

    @Test
    public void aLinkToAnotherSiteOpensWithoutTheScriptBridgeOrDeviceHeaders() throws Exception {
        NovelAgreementActivity agreement = openAgreementFromDraft();
        // the agreement's text links to a law on another site
        assertTrue(agreement.new NovelWebViewClient().shouldOverrideUrlLoading(agreement.webView, "https://www.example.org/law"));

        NovelAgreementActivity other = WriteScreens.open(NovelAgreementActivity.class, shadowOf(agreement).getNextStartedActivity());
        // The activity's webView wraps a platform WebView, and the shadow checks below need that
        // inner view.
        WebView system = (WebView) other.webView.getView();
        assertEquals("https://www.example.org/law", shadowOf(system).getLastLoadedUrl());
        // The opened page has no "android" script interface and sent no deviceid header.
        assertNull(shadowOf(system).getJavascriptInterface("android"));
        assertNull(shadowOf(system).getLastAdditionalHttpHeaders().get("deviceid"));
    }

    /**
     * Clicks publish on a fresh draft and builds the agreement screen from the for-result intent,
     * draining the plain started entry as the first test does.
     */
    private NovelAgreementActivity openAgreementFromDraft() throws Exception {
        ManageChapterActivity editor = openDraft();

        editor.findViewById(R.id.tv_top_opting).performClick();
        WriteScreens.waitFor(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).getNextStartedActivity();
        return WriteScreens.open(NovelAgreementActivity.class, asked.intent);
    }
}
