/*
 * Follows a video link from the rich editor's video button into the page. The button starts
 * InsertVideoActivity for a result. The link typed there is sent to the local server's
 * /authornovel/getVideoInfo, whose answer sets the title shown. The confirm button returns a
 * player link. Once the editor receives that result, it evaluates an RE.insertVideo call in its
 * WebView. The test carries the started intent and the result between the two screens itself.
 */
package com.app.richeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.app.application.App;
import com.app.beans.write.Chapter;
import com.app.utils.GsonUtil;
import com.app.view.SettingConfig;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.write.request.ChapterApi;
import localserver.LocalServer;

/** A video link inserted into a rich-layout chapter: the editor's video button, the link screen, the page. */
@RunWith(RobolectricTestRunner.class)
public class InsertVideoActivityTest {

    @After
    public void closeScreens() {
        // Closes every screen opened through WriteScreens after each test.
        WriteScreens.closeAll();
    }

    @Test
    public void aPastedTencentLinkIsResolvedByTheServerAndItsPlayerLinkGoesIntoThePage() throws Exception {
        LocalServer server = LocalServer.start();
        WriteScreens.signIn();
        Chapter chapter = new Chapter();
        // The chapter is first saved locally so that it has an id for the intent JSON. Novel 30001
        // and isfinelayout 1 make it a chapter of a rich-layout work, matching the NOVEL_KEY JSON.
        chapter.setId(new ChapterApi(App.getInstance()).saveNewChapter(1, chapter));
        chapter.setNovelId(30001);
        chapter.setIsfinelayout(1);
        Intent intent = new Intent()
                .putExtra("ChapterFragment.CHAPTER_KEY", GsonUtil.getGson().toJson(chapter))
                .putExtra("ListChapterActivity.NOVEL_KEY", "{\"novelId\":30001,\"isfinelayout\":1}");
        EditRichNewActivity editorScreen = WriteScreens.open(EditRichNewActivity.class, intent);
        WriteScreens.settle();

        editorScreen.findViewById(R.id.tv_insert_video).performClick();
        // The video button starts the link screen for a result. The recorded intent is then opened
        // as a real activity so the link screen can run.
        ShadowActivity.IntentForResult started = shadowOf(editorScreen).getNextStartedActivityForResult();
        InsertVideoActivity linkScreen = WriteScreens.open(InsertVideoActivity.class, started.intent);
        // An earlier test's late image load, run with its ended application, can leave Glide initializing.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.bumptech.glide.Glide.class, "isInitializing", false);
        String link = "https://v.qq.com/x/page/m0012abcd.html";
        ((SettingConfig) linkScreen.findViewById(R.id.sc_video_link)).setText(link);
        android.widget.TextView title = linkScreen.findViewById(R.id.tv_video_info_text);
        // Setting the link starts the lookup, and the title changes only when the server has
        // answered, so waitFor polls until it shows the expected text.
        WriteScreens.waitFor(() -> "腾讯视频 m0012abcd".contentEquals(title.getText()));
        assertEquals("腾讯视频 m0012abcd", title.getText().toString());
        // The server received the link exactly as pasted, in the video parameter.
        assertEquals(link, server.last("/authornovel/getVideoInfo").param("video"));

        // The confirm button is found by its visible text.
        WriteScreens.find(linkScreen.getWindow().getDecorView(), "使用视频").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(linkScreen).getResultCode());
        Intent result = shadowOf(linkScreen).getResultIntent();
        // The result carries a player link built around the same video id as the pasted page link,
        // not the pasted link itself.
        assertEquals("https://v.qq.com/txp/iframe/player.html?vid=m0012abcd", result.getStringExtra("InsertVideoActivity.VIDEO_LINK"));

        // receiveResult delivers the result together with the original request intent, as the
        // editor would get it when the link screen finishes.
        shadowOf(editorScreen).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertTrue(shadowOf(editorScreen.editor).getLastEvaluatedJavascript()
                .contains("RE.insertVideo('https://v.qq.com/txp/iframe/player.html?vid=m0012abcd');"));
    }
}
