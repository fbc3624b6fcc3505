package com.app.richeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.app.application.App;
import com.app.beans.write.Chapter;
import com.app.utils.GsonUtil;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.write.request.ChapterApi;

/**
 * A new rich-layout chapter, opened from the chapter list of a rich-layout work. The editor page
 * runs in a WebView, which reports its HTML through the editor's JS API; the test hands it the
 * page's reports as the page would: the initial load, then the text and the HTML typed.
 */
@RunWith(RobolectricTestRunner.class)
public class EditRichNewActivityTest {

    /** Opens the editor on a new, locally saved chapter of the rich-layout work 30001. */
    private static EditRichNewActivity openNew(Chapter chapter) {
        WriteScreens.signIn();
        chapter.setId(new ChapterApi(App.getInstance()).saveNewChapter(1, chapter));
        chapter.setNovelId(30001);
        chapter.setIsfinelayout(1);
        Intent intent = new Intent()
                .putExtra("ChapterFragment.CHAPTER_KEY", GsonUtil.getGson().toJson(chapter))
                .putExtra("ListChapterActivity.NOVEL_KEY", "{\"novelId\":30001,\"isfinelayout\":1}");
        EditRichNewActivity activity = Robolectric.buildActivity(EditRichNewActivity.class, intent).setup().get();
        WriteScreens.settle();
        return activity;
    }

    @Test
    public void whatThePageReportsIsKeptLocallyAfterTheInitialLoad() {
        Chapter chapter = new Chapter();
        EditRichNewActivity activity = openNew(chapter);
        BaseRichDraftDetailActivity.EditorJsApi page = activity.new EditorJsApi();

        page.onHtmlChange("{\"param\":\"<p><br></p>\"}");
        activity.chapterTitleEdit.setText("第一章 图");
        page.onTextChange("{\"param\":\"雪下了一夜。\"}");
        page.onHtmlChange("{\"param\":\"<p>雪下了一夜。</p><img src=\\\"https://img.example/1.png\\\">\"}");

        Chapter saved = Chapter.queryLocalChapter(chapter.getId(), App.getComponent().getChapterDao());
        assertEquals("第一章 图", saved.getChapterTitle());
        assertEquals("<p>雪下了一夜。</p><img src=\"https://img.example/1.png\">", saved.getChapterContent());
        assertEquals(30001, saved.getNovelId());
    }

    @Test
    public void aChapterOfOnlyAPictureIsKeptLocally() {
        Chapter chapter = new Chapter();
        EditRichNewActivity activity = openNew(chapter);
        BaseRichDraftDetailActivity.EditorJsApi page = activity.new EditorJsApi();

        page.onHtmlChange("{\"param\":\"<p><br></p>\"}");
        activity.chapterTitleEdit.setText("第二章 图");
        page.onTextChange("{\"param\":\"\"}");
        page.onHtmlChange("{\"param\":\"<img src=\\\"https://img.example/2.png\\\">\"}");

        Chapter saved = Chapter.queryLocalChapter(chapter.getId(), App.getComponent().getChapterDao());
        assertEquals("<img src=\"https://img.example/2.png\">", saved.getChapterContent());
    }

    /** Insert image → take a photo: the camera gets a content URI of the app's file provider to write the picture to. */
    @Test
    public void theCameraWritesThePhotoThroughTheAppsFileProvider() {
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        EditRichNewActivity activity = openNew(new Chapter());

        assertEquals("content://com.ixlefen.authorapp.fileprovider", cameraOutputOfAPhoto(activity));
    }

    /** Insert image → take a photo in the editor: where the started camera is to write, as scheme and authority. */
    static String cameraOutputOfAPhoto(Activity activity) {
        activity.findViewById(R.id.tv_insert_image).performClick();
        ListView items = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
        items.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 1000, 1000);
        items.performItemClick(items.getChildAt(0), 0, 0);
        WriteScreens.settle();

        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        return output.getScheme() + "://" + output.getAuthority();
    }
}
