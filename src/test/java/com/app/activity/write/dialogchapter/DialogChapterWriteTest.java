/*
 * Exercises the new dialog chapter editor, the publish screen and the result screen end to end
 * with the local server. setUp clears the roles, chapters and images maps, signs in and seeds two
 * roles for book 9001. Role 70001 is the default right-hand role and 70002 is not. openEditor
 * starts the editor for that book and waits until its hint names a speaker. say types a line,
 * waits for the live count, sends it and settles, while stored reads the book's first chapter from
 * the device database. Tests therefore check both what the device kept and what reached the
 * server. Each next screen is built from the intent taken from the previous activity's shadow.
 */
package com.app.activity.write.dialogchapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.base.MenuActivity;
import com.app.application.App;
import com.app.beans.write.DialogChapterBean;
import com.app.utils.GsonUtils;
import com.app.utils.UrlConfig;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.DialogNovelHandlers;
import localserver.handlers.WorksHandlers;

/**
 * Writing a dialog chapter from the chapter list's "new chapter": lines spoken by the book's
 * roles and a picture line, kept on the device as they are written, then published.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogChapterWriteTest {

    /**
     * Server area whose roles, chapters and images maps the assertions read; reassigned in every
     * setUp.
     */
    private DialogNovelHandlers server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start().area(DialogNovelHandlers.class);
        server.roles.clear();
        server.chapters.clear();
        server.images.clear();
        WriteScreens.signIn();
        seedRole("70001", "林夕", "1");
        seedRole("70002", "旁白", "3");
    }

    private void seedRole(String crid, String nickname, String role) {
        Map<String, Object> seeded = new LinkedHashMap<>();
        seeded.put("CRID", crid);
        seeded.put("CBID", "9001");
        seeded.put("nickname", nickname);
        seeded.put("portrait", "");
        seeded.put("role", role);
        // Only role code "1" gets isDefaultRightRole 1, so 70001 is the default right role and
        // 70002 gets 0.
        seeded.put("isDefaultRightRole", "1".equals(role) ? 1 : 0);
        server.roles.put(crid, seeded);
    }

    /** The editor as the chapter list opens it for a new chapter of book 9001. */
    private NewDialogChapterActivity openEditor() throws InterruptedException {
        DialogChapterBean chapter = new DialogChapterBean();
        chapter.setCBID("9001");
        Intent intent = new Intent().putExtra("CHAPTER_KEY", GsonUtils.getGson().toJson(chapter));
        NewDialogChapterActivity editor = Robolectric.buildActivity(NewDialogChapterActivity.class, intent).setup().get();
        EditText content = editor.findViewById(R.id.et_dialog_content);
        // The hint ends in 说： only after a speaker's name has been filled in, so this wait shows
        // the seeded roles reached the editor before anything is typed.
        WriteScreens.waitFor(() -> content.getHint() != null && content.getHint().toString().endsWith("说："));
        return editor;
    }

    private static void say(Activity editor, String line) throws InterruptedException {
        ((EditText) editor.findViewById(R.id.et_dialog_content)).setText(line);
        TextView count = editor.findViewById(R.id.tv_sentence_count);
        // The counter must equal the line's length before sending, e.g. 5 for 今天下雨了, which shows
        // the editor has taken in the whole text.
        WriteScreens.waitFor(() -> count.getText().toString().equals(String.valueOf(line.length())));
        editor.findViewById(R.id.tv_dialog_chapter_send).performClick();
        // Lets the send finish before the next line or assertion.
        WriteScreens.settle();
    }

    private static DialogChapterBean stored() {
        List<DialogChapterBean> chapters = DialogChapterBean.queryLocalChapters("9001", App.getComponent().getDialogChapterDao());
        // Gives null when the device holds no chapter for book 9001, which lets tests assert that
        // a published chapter has left the device; with several it takes the first.
        return chapters == null || chapters.isEmpty() ? null : chapters.get(0);
    }

    @Test
    public void linesAreKeptOnTheDeviceAsTheyAreWritten() throws Exception {
        NewDialogChapterActivity editor = openEditor();
        // a new chapter's first speaker is the narrator; the book's leading role stands on the right
        assertEquals("旁白说：", ((EditText) editor.findViewById(R.id.et_dialog_content)).getHint().toString());

        say(editor, "今天下雨了");
        say(editor, "带伞了吗");
        // the narrator's lines are shown in the chapter as it grows
        RecyclerView lines = editor.findViewById(R.id.recyclerView_dialog_chapter);
        // The RecyclerView lays out no rows until it is measured and laid out, so it is given an
        // exact 720 by 1280 size before showsIn looks for the line.
        lines.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        lines.layout(0, 0, 720, 1280);
        assertEquals(true, WriteScreens.showsIn(lines, "带伞了吗"));

        DialogChapterBean chapter = stored();
        assertNotNull(chapter);
        // Two lines give sentenceNum 2, and actualwords 9 is the 5 characters of the first line
        // plus the 4 of the second.
        assertEquals(2, chapter.getSentenceNum());
        assertEquals(9, chapter.getActualwords());
        // The right role is 70001, the seeded role with isDefaultRightRole 1, even though every
        // line here was the narrator's.
        assertEquals("70001", chapter.getRightrole());
        assertEquals(true, chapter.getContentListStr().contains("带伞了吗"));
    }

    @Test
    public void aPictureLineIsUploadedAndKept() throws Exception {
        NewDialogChapterActivity editor = openEditor();
        // A 200 by 100 PNG fits the limits, unlike the 3000 px wide picture of the refusal test.
        File picture = new File(App.getAppContext().getCacheDir(), "rain.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // the cropped picture comes back to the editor as the crop screen answers
        editor.onActivityResult(3444, Activity.RESULT_OK, new Intent().putExtra("OUTPUT_PATH", picture.getPath()));
        // The upload runs in the background, so the test waits for the server's images map to
        // fill.
        WriteScreens.waitFor(() -> !server.images.isEmpty());

        assertEquals(1, server.images.size());
        // The upload is sent with the book id 9001.
        assertEquals("9001", server.images.values().iterator().next().get("CBID"));
        // The picture becomes the chapter's one sentence on the device.
        assertEquals(1, stored().getSentenceNum());
    }

    @Test
    public void aPicturePickedFromTheInsertImageButtonIsUploadedAndKept() throws Exception {
        NewDialogChapterActivity editor = openEditor();
        File picture = new File(App.getAppContext().getCacheDir(), "cloud.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The button starts the picker for a result; the shadow hands back that request, and
        // receiveResult answers it with the chosen path under PhotoPicker's selected photos key.
        editor.findViewById(R.id.tv_insert_image).performClick();
        // the picker answers the editor with the picture the author chose
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        java.util.ArrayList<String> chosen = new java.util.ArrayList<>();
        chosen.add(picture.getPath());
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(me.iwf.photopicker.PhotoPicker.KEY_SELECTED_PHOTOS, chosen));
        WriteScreens.waitFor(() -> !server.images.isEmpty());

        assertEquals(1, server.images.size());
        assertEquals(1, stored().getSentenceNum());
    }

    @Test
    public void aPictureLargerThanTheLimitsIsRefused() throws Exception {
        NewDialogChapterActivity editor = openEditor();
        File picture = new File(App.getAppContext().getCacheDir(), "wide.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(3000, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        editor.onActivityResult(3444, Activity.RESULT_OK, new Intent().putExtra("OUTPUT_PATH", picture.getPath()));
        // A refusal leaves nothing to wait for, so the loop gives the editor about a second (20 ×
        // 50 ms) of settled time before checking that nothing happened.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            WriteScreens.settle();
        }

        // wider than 2960 px: no picture line is added and nothing is sent
        assertEquals(0, server.images.size());
        // stored is read without a null check, so the editor has already kept a chapter on the
        // device, and it still has 0 sentences.
        assertEquals(0, stored().getSentenceNum());
    }

    /** Waits for the screen that the editor starts and returns the intent that starts it. */
    private static Intent nextStarted(NewDialogChapterActivity editor) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about five seconds, and returns null if the editor
        // started nothing in that time.
        Intent toPublish = null;
        for (int i = 0; i < 100 && toPublish == null; i++) {
            Thread.sleep(50);
            WriteScreens.settle();
            toPublish = shadowOf(editor).getNextStartedActivity();
        }
        return toPublish;
    }

    @Test
    public void aChapterWithoutTitleIsNotPublishedAndStaysOnTheDevice() throws Exception {
        NewDialogChapterActivity editor = openEditor();
        say(editor, "今天下雨了");
        // The kept chapter has one line and no title.
        DialogChapterBean chapter = stored();

        // The publish screen is built straight from the stored bean, so it gets the empty title.
        PublishDialogChapterActivity publish = Robolectric.buildActivity(PublishDialogChapterActivity.class,
                new Intent().putExtra("CHAPTER_KEY", GsonUtils.getGson().toJson(chapter))).setup().get();
        publish.findViewById(R.id.btn_publish).performClick();
        WriteScreens.waitFor(() -> WriteScreens.shows(publish, "请输入章节名"));

        assertEquals(true, WriteScreens.shows(publish, "请输入章节名"));
        assertEquals(false, publish.isFinishing());
        // Nothing reached the server and the chapter is still on the device.
        assertEquals(0, server.chapters.size());
        assertNotNull(stored());
    }

    @Test
    public void aPublishWithoutAConnectionLetsTheAuthorTryAgain() throws Exception {
        NewDialogChapterActivity editor = openEditor();
        ((EditText) editor.findViewById(R.id.et_dialog_chapter_title)).setText("第一章 雨");
        say(editor, "今天下雨了");
        editor.findViewById(R.id.tv_top_opting).performClick();
        Intent toPublish = nextStarted(editor);
        PublishDialogChapterActivity publish = Robolectric.buildActivity(PublishDialogChapterActivity.class, toPublish).setup().get();
        View button = publish.findViewById(R.id.btn_publish);

        // With the server stopped the publish request fails; finally restarts it even if the wait
        // throws, so later tests still have a server.
        LocalServer.stop();
        try {
            button.performClick();
            // The button is unclickable while publishing, and the wait ends when the failure gives
            // it back.
            WriteScreens.waitFor(button::isClickable);
        } finally {
            LocalServer.start();
        }

        // the failed request gives the button back and the chapter stays on the device
        assertTrue(button.isClickable());
        assertEquals(false, publish.isFinishing());
        assertNotNull(stored());
    }

    @Test
    public void aPublishedChapterReachesTheServerAndLeavesTheDeviceAndItsResultOffersAnEnvelope() throws Exception {
        // the book is serialised and signed, so its readers may be sent an envelope
        WorksHandlers works = LocalServer.get().area(WorksHandlers.class);
        Map<String, Object> novel = WriteScreens.seedNovel(works, "雨夜");
        // Setting CBID to 9001 ties the seeded work to the editor's book; the two fields after it
        // give it the state the comment above describes.
        novel.put("CBID", "9001");
        novel.put("statusNew", 30);
        novel.put("signBook", true);
        NewDialogChapterActivity editor = openEditor();
        ((EditText) editor.findViewById(R.id.et_dialog_chapter_title)).setText("第一章 雨");
        say(editor, "今天下雨了");

        editor.findViewById(R.id.tv_top_opting).performClick();
        Intent toPublish = nextStarted(editor);
        // The editor's top action starts the publish screen, not another screen.
        assertEquals(PublishDialogChapterActivity.class.getName(), toPublish.getComponent().getClassName());

        PublishDialogChapterActivity publish = Robolectric.buildActivity(PublishDialogChapterActivity.class, toPublish).setup().get();
        TextView counts = publish.findViewById(R.id.tv_content_count);
        WriteScreens.waitFor(() -> counts.getText().toString().endsWith("1句"));
        // Before publishing the page counts 0 words and 1 sentence for the one unpublished line.
        assertEquals("0字·1句", counts.getText().toString());
        publish.findViewById(R.id.btn_publish).performClick();
        WriteScreens.waitFor(publish::isFinishing);

        assertEquals(1, server.chapters.size());
        Map<String, Object> chapter = server.chapters.values().iterator().next();
        assertEquals("第一章 雨", chapter.get("chaptertitle"));
        // Status 2 is the value the published-chapter tests seed.
        assertEquals(2, chapter.get("status"));
        assertEquals(1, ((List<?>) chapter.get("contentList")).size());
        Intent toResult = shadowOf(publish).getNextStartedActivity();
        assertEquals(DialogChapterPublishResultActivity.class.getName(), toResult.getComponent().getClassName());
        // Publishing removed the chapter from the device.
        assertNull(stored());

        DialogChapterPublishResultActivity result = Robolectric.buildActivity(DialogChapterPublishResultActivity.class, toResult).setup().get();
        View next = result.findViewById(R.id.tv_continue);
        // The continue view turning GONE is the sign that the result screen has finished loading.
        WriteScreens.waitFor(() -> next.getVisibility() == View.GONE);
        synchronized (works) {
            // The seeded work is removed under the area's lock once the result screen has loaded,
            // so it does not carry into other tests.
            works.novels.remove(novel);
        }
        TextView envelope = result.findViewById(R.id.tv_publish_result_send_envelop);
        TextView shareButton = result.findViewById(R.id.tv_publish_result_share_chapter);
        assertEquals(View.VISIBLE, envelope.getVisibility());
        // the offered buttons say what they do, so they take room to tap
        WriteScreens.layout(result);
        assertEquals("发个红包", envelope.getText().toString());
        assertEquals("分享作品", shareButton.getText().toString());
        assertTrue(envelope.getWidth() > 0 && shareButton.getWidth() > 0);
        // sharing opens the share sheet with the work, the chapter and the work's page on the site
        shareButton.performClick();
        // lets the tap guard open again for the next test
        WriteScreens.settle();
        Intent sheet = shadowOf(result).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), sheet.getComponent().getClassName());
        // The share data travels as JSON in MENU_DATA and is parsed back into a WebViewMenuBean.
        com.app.beans.web.WebViewMenuBean.ShareBean shared = GsonUtils.getGson().fromJson(sheet.getStringExtra("MENU_DATA"), com.app.beans.web.WebViewMenuBean.class).getShare();
        assertEquals("雨夜", shared.getTitle());
        assertEquals("第一章 雨", shared.getDesc());
        // The link is built from the configured PC domain and book id 9001.
        assertEquals("https://" + UrlConfig.getConfig("PC_DOMAIN_URL") + "/book/9001", shared.getUrl());

        // the publish page now counts the words that the work's dialog chapter published
        TextView published = Robolectric.buildActivity(PublishDialogChapterActivity.class, toPublish).setup().get().findViewById(R.id.tv_content_count);
        WriteScreens.waitFor(() -> published.getText().toString().endsWith("1句"));
        assertEquals("5字·1句", published.getText().toString());
    }
}
