/*
 * Robolectric tests of the chapter editor on a draft that the local server holds. Each test calls
 * open(), which starts the server, signs in and seeds one work and one chapter. The fields
 * auditWords and body, when set before that call, change what gets seeded. The tests then change
 * the text, post style events, use the clipboard, work through menu dialogs and the
 * find-and-replace screen, and check the exit and audit notices. Voice input is driven by calling
 * the activity's speech listeners and credential provider directly. The chapters field stays
 * pointed at the server's chapter handler, so checks made after an action read what the server
 * then holds.
 */
package com.app.activity.write.chapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;


import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.application.App;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Chapter;
import com.app.beans.write.Novel;
import com.app.beans.write.NovelNeedCheckWordsBean;
import com.app.view.write.FindAndReplaceActivity;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import de.greenrobot.event.EventBus;
import localserver.LocalServer;
import localserver.handlers.ChapterHandlers;
import localserver.handlers.WorksHandlers;

/** A draft opened from the drafts list: the server's copy is shown, edited, kept, undone and sent to the bin. */
@RunWith(RobolectricTestRunner.class)
public class ManageChapterActivityTest {

    @After
    public void closeScreens() {
        WriteScreens.closeAll();
    }

    /**
     * Set in open(); tests use it to read the server's chapter store or change it after the editor
     * is open.
     */
    private ChapterHandlers chapters;
    /**
     * The server id of the seeded chapter, also set in open().
     */
    private long chapterId;
    /** The words that the work needs before its first audit (0: none). */
    private int auditWords;
    /** The draft's body on the server. */
    private String body = "雪下了一夜。";

    /**
     * The audit threshold goes in before the chapter is seeded and the editor opened, keyed by the
     * work's id as a string. It is stored only when auditWords is above 0, so tests that leave it
     * at 0 have no threshold.
     */
    private ManageChapterActivity open() throws Exception {
        LocalServer server = LocalServer.start();
        WriteScreens.signIn();
        Map<String, Object> novel = WriteScreens.seedNovel(server.area(WorksHandlers.class), "雪夜行");
        chapters = server.area(ChapterHandlers.class);
        if (auditWords > 0) chapters.auditThresholds.put(String.valueOf(novel.get("novelId")), auditWords);
        chapterId = WriteScreens.seedChapter(chapters, novel, "第一章 雪", body, 1, false);
        // The editor is opened on the draft with the same title and body that were just seeded.
        return WriteScreens.openServerDraft(novel, chapterId, "第一章 雪", body);
    }

    @Test
    public void theServersCopyIsShownAndWhatIsTypedIsKeptLocally() throws Exception {
        ManageChapterActivity activity = open();
        EditText content = activity.findViewById(R.id.set_chapter_content);
        assertEquals("雪下了一夜。", content.getText().toString());
        assertEquals("第一章 雪", ((EditText) activity.findViewById(R.id.et_chapter_title)).getText().toString());

        // Appending to the Editable passes through the editor's text listeners just as typing
        // does; settling lets the local save run.
        content.getText().append("天亮了。");
        WriteScreens.settle();

        // The editor's chapter holds the local row id, and the saved row keeps the server's
        // chapter id beside the new text.
        Chapter saved = Chapter.queryLocalChapter(activity.chapter.getId(), App.getComponent().getChapterDao());
        assertEquals("雪下了一夜。天亮了。", saved.getChapterContent());
        assertEquals(chapterId, saved.getChapterId());
    }

    @Test
    public void leavingAnUntouchedDraftThatHasOnlyATitleKeepsItWithoutAsking() throws Exception {
        // An empty body leaves a draft that has only a title.
        body = "";
        ManageChapterActivity activity = open();
        // the server's copy has come in once the loading dialog is gone
        WriteScreens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        // Leaving such a draft must neither ask anything nor send it to the bin on the server.
        activity.onBackPressed();
        WriteScreens.settle();

        assertTrue(activity.isFinishing());
        assertEquals(false, chapters.chapters.get(chapterId).get("recycled"));
    }

    @Test
    public void undoTakesBackTheLastEditRedoPutsItAgainAndTheStyleDialogSetsSizeAndNightTheme() throws Exception {
        ManageChapterActivity activity = open();
        EditText content = activity.findViewById(R.id.set_chapter_content);
        content.getText().append("天亮了。");
        WriteScreens.settle();

        // One undo takes back the whole appended text, and one redo puts it back.
        activity.findViewById(R.id.iv_top_undo).performClick();
        WriteScreens.settle();
        assertEquals("雪下了一夜。", content.getText().toString());
        activity.findViewById(R.id.iv_top_redo).performClick();
        WriteScreens.settle();
        assertEquals("雪下了一夜。天亮了。", content.getText().toString());

        // What the style dialog's size slider sends.
        EventBus.getDefault().post(new EventBusType<>(98306, 40));
        WriteScreens.settle();
        // The posted size of 40 becomes the editor's text size of 40.
        assertEquals(40f, content.getTextSize(), 0.01);

        // The sixth theme is the night page.
        WriteScreens.pickEditorTheme(activity, 5);
        // The expected colour is the editor's text colour under that theme.
        assertEquals(0xFFB0B5BF, content.getCurrentTextColor());
    }

    @Test
    public void pastingOverASelectionReplacesTheSelectedText() throws Exception {
        ManageChapterActivity activity = open();
        EditText content = activity.findViewById(R.id.set_chapter_content);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "雨"));

        // Selecting the first character 雪 and pasting 雨 over it gives 雨下了一夜。
        content.setSelection(0, 1);
        content.onTextContextMenuItem(android.R.id.paste);

        assertEquals("雨下了一夜。", content.getText().toString());
    }

    @Test
    public void deletingADraftSendsItToTheRecycleBin() throws Exception {
        ManageChapterActivity activity = open();

        // The menu dialog opens from the toolbar's more button; later(300) lets it appear before
        // its delete entry is clicked.
        activity.findViewById(R.id.toolbar_chapter).findViewById(R.id.iv_more).performClick();
        WriteScreens.later(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_delete).performClick();
        WriteScreens.settle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        WriteScreens.waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        // On the server the chapter is marked recycled, not removed.
        assertEquals(true, chapters.chapters.get(chapterId).get("recycled"));
    }

    @Test
    public void findAndReplaceFromTheMenuReplacesEveryMatchInTheEditor() throws Exception {
        ManageChapterActivity activity = open();
        EditText content = activity.findViewById(R.id.set_chapter_content);
        // The text holds 雪 twice, and replace all must change both.
        FindAndReplaceActivity find = findSnowFromTheMenu(activity, content, "雪下了一夜。雪停了。");
        EditText replaceWords = find.findViewById(R.id.et_replace_words);
        replaceWords.setText("雨");
        find.findViewById(R.id.tv_replace_all).performClick();
        // The editor's text is checked only after the find screen has been left and the queue has
        // settled.
        find.onBackPressed();
        WriteScreens.settle();

        assertEquals("雨下了一夜。雨停了。", content.getText().toString());
    }

    /** Opens find and replace from the editor's menu over {@code text}, finds 雪 and focuses the replacement. */
    private static FindAndReplaceActivity findSnowFromTheMenu(ManageChapterActivity activity, EditText content, String text) throws Exception {
        content.setText(text);
        WriteScreens.settle();

        activity.findViewById(R.id.toolbar_chapter).findViewById(R.id.iv_more).performClick();
        WriteScreens.later(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_chapter_find_replace).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        FindAndReplaceActivity find = WriteScreens.open(FindAndReplaceActivity.class, opened);
        EditText findWords = find.findViewById(R.id.et_find_words);
        findWords.requestFocus();
        findWords.setText("雪");
        find.findViewById(R.id.tv_search).performClick();
        find.findViewById(R.id.et_replace_words).requestFocus();
        return find;
    }

    @Test
    public void replaceAllKeepsTheWordsOfEachEarlierSingleReplacement() throws Exception {
        ManageChapterActivity activity = open();
        EditText content = activity.findViewById(R.id.set_chapter_content);
        // Tracing three matches: the first replace turns the first 雪 into 雨, the second turns the
        // next into 风, and replace all turns the one left into 晴.
        FindAndReplaceActivity find = findSnowFromTheMenu(activity, content, "雪下了一夜。雪停了。雪化了。");
        EditText replaceWords = find.findViewById(R.id.et_replace_words);
        replaceWords.setText("雨");
        find.findViewById(R.id.tv_replace).performClick();
        replaceWords.setText("风");
        find.findViewById(R.id.tv_replace).performClick();
        replaceWords.setText("晴");
        find.findViewById(R.id.tv_replace_all).performClick();
        find.onBackPressed();
        WriteScreens.settle();

        assertEquals("雨下了一夜。风停了。晴化了。", content.getText().toString());
    }

    @Test
    public void leavingAWorkThatIsCheckedNamesItsSensitiveWordsBeforeClosing() throws Exception {
        ManageChapterActivity activity = open();
        // The sensitive word is added after the editor has opened, so only the check on leaving
        // can meet it.
        chapters.sensitiveWords.add("赌场");
        EditText content = activity.findViewById(R.id.set_chapter_content);
        content.getText().append("他走进赌场。");
        // The server's copy is given the same text as the editor.
        chapters.chapters.get(chapterId).put("chapterContent", content.getText().toString());
        // What the works list keeps for a work whose words the server checks.
        Novel novel = new Novel();
        novel.setNovelId(activity.chapter.getNovelId());
        novel.saveOrUpdate(App.getComponent().getNovelDao(), novel);
        NovelNeedCheckWordsBean check = new NovelNeedCheckWordsBean(String.valueOf(novel.getNovelId()), true, 1);
        check.saveOrUpdate(App.getComponent().getNovelNeedCheckWordsDao(), check);

        activity.onBackPressed();
        WriteScreens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);

        MaterialDialog exit = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The exit dialog names the sensitive word, and the editor stays open until a button is
        // pressed.
        assertTrue(exit.getContentView().getText().toString().contains("赌场"));
        assertTrue(!activity.isFinishing());
        // The negative button lets the editor close.
        exit.getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWorkWaitingForItsFirstAuditShowsTheWordsItNeeds() throws Exception {
        // The work needs 1000 words before its first audit, which makes open() store a threshold.
        auditWords = 1000;
        ManageChapterActivity activity = open();
        TextView tips = activity.findViewById(R.id.toolbar_chapter).findViewById(R.id.tv_guide_audit_tips);
        WriteScreens.waitFor(() -> tips.getText().length() > 0);

        // the draft's 6 words in the body volume count towards the audit
        assertEquals("6/1000字", tips.getText().toString());
        // The audit guide row in the toolbar is shown.
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.toolbar_chapter).findViewById(R.id.ll_guide_audit).getVisibility());
    }

    @Test
    public void theVoiceButtonOpensThePanelAndWhatTheRecognizerHearsGoesInAtTheCursor() throws Exception {
        // The speech service's settings as the server hands them over (getVoiceUseTk) and the app
        // keeps them: the JSON and the author's id in Base64, turned by five characters.
        String kept = java.util.Base64.getEncoder().encodeToString(
                "{\"appid\":\"1300000001\",\"projectId\":\"0\",\"sid\":\"AKIDlocal\"}1001".getBytes("UTF-8"));
        // The rotated string is stored under the voice-input key in PERSISTENT_DATA before open(),
        // so the editor finds the settings when the voice button is pressed.
        com.app.utils.prefs.PreferenceUtils.putPreference("PERSISTENT_DATA",
                com.app.commponent.PerManager.Key.VOICE_INPUT_CONFIG.toString(), kept.substring(5) + kept.substring(0, 5));
        // The recording permission is granted before the editor opens.
        shadowOf(App.getInstance()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        ManageChapterActivity activity = open();
        EditText content = activity.findViewById(R.id.set_chapter_content);
        // The cursor sits after 雪下了, where the recognised text goes in.
        content.setSelection(3);

        activity.findViewById(R.id.ib_voice_input).performClick();
        WriteScreens.settle();
        // The click shows the stop panel and hides the voice button.
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.rl_voice_stop).getVisibility());
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.ib_voice_input).getVisibility());

        // A recording as the speech SDK reports it: its start, then a segment's text, then the
        // same segment heard better.
        com.tencent.aai.model.AudioRecognizeRequest request = new com.tencent.aai.model.AudioRecognizeRequest.Builder()
                .pcmAudioDataSource(new com.tencent.aai.audio.data.AudioRecordDataSource()).build();
        // The listeners are fields of the activity, so the test calls them just as the SDK would.
        activity.recognizeStateListener.onStartRecord(request);
        activity.recognizeResultListener.onSegmentSuccess(request, new com.tencent.aai.model.AudioRecognizeResult("正"), 0);
        WriteScreens.settle();
        // A second result for segment 0 replaces the first result's text instead of adding to it:
        // 正 and then 整整 leave 雪下了整整一夜。, not 雪下了正整整一夜。
        activity.recognizeResultListener.onSegmentSuccess(request, new com.tencent.aai.model.AudioRecognizeResult("整整"), 0);
        WriteScreens.settle();

        assertEquals("雪下了整整一夜。", content.getText().toString());
    }

    @Test
    public void theSpeechEnginesRequestIsSignedByTheServerWithTheKeyOfTheSid() throws Exception {
        // The sid here is localserver; the test's name ties the signature to that sid's key on the
        // server.
        String kept = java.util.Base64.getEncoder().encodeToString(
                "{\"appid\":\"1300000001\",\"projectId\":\"0\",\"sid\":\"localserver\"}1001".getBytes("UTF-8"));
        com.app.utils.prefs.PreferenceUtils.putPreference("PERSISTENT_DATA",
                com.app.commponent.PerManager.Key.VOICE_INPUT_CONFIG.toString(), kept.substring(5) + kept.substring(0, 5));
        shadowOf(App.getInstance()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        ManageChapterActivity activity = open();
        activity.findViewById(R.id.ib_voice_input).performClick();
        WriteScreens.settle();

        // the speech SDK signs each request it sends through the provider that the editor handed it, on its own thread
        String source = "asr.cloud.tencent.com/asr/v2/1300000001?projectid=0&secretid=localserver&timestamp=1765958400";
        java.util.concurrent.atomic.AtomicReference<String> signature = new java.util.concurrent.atomic.AtomicReference<>();
        // The provider is called on a new thread, as the SDK calls it, and waitFor polls until the
        // signature has been set.
        new Thread(() -> signature.set(activity.credentialProvider.getAudioRecognizeSign(source))).start();
        WriteScreens.waitFor(() -> signature.get() != null);

        // The expected signature is the Base64 of an HMAC-SHA1 over the same source string, keyed
        // by the server voice handler's secretKey.
        javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
        mac.init(new javax.crypto.spec.SecretKeySpec(LocalServer.get().area(localserver.handlers.VoiceInputHandlers.class)
                .secretKey.getBytes("UTF-8"), "HmacSHA1"));
        assertEquals(java.util.Base64.getEncoder().encodeToString(mac.doFinal(source.getBytes("UTF-8"))), signature.get());
    }
}
