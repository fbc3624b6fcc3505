/*
 * Opens a rich-layout chapter from the recycle bin against a local server seeded with one novel
 * and one chapter in it. The bin's intent JSON carries the seeded novel id as CBID, the chapter id
 * as CCID, and isfinelayout 1 for the rich layout. The photo path is then checked by reusing
 * EditRichNewActivityTest.cameraOutputOfAPhoto, so both editors must give the camera the same
 * file-provider content URI.
 */
package com.app.richeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.app.application.App;
import com.app.write.WriteScreens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.ChapterHandlers;
import localserver.handlers.WorksHandlers;

/** A rich-layout chapter in the recycle bin, opened from the bin's list. */
@RunWith(RobolectricTestRunner.class)
public class EditRichRecycleActivityTest {

    @After
    public void closeScreens() {
        // Every screen opened through WriteScreens is closed after each test, so none is left over
        // for the next test.
        WriteScreens.closeAll();
    }

    /** Insert image → take a photo: the camera gets a content URI of the app's file provider to write the picture to. */
    @Test
    public void theCameraWritesThePhotoThroughTheAppsFileProvider() throws Exception {
        LocalServer server = LocalServer.start();
        WriteScreens.signIn();
        Map<String, Object> novel = WriteScreens.seedNovel(server.area(WorksHandlers.class), "雪夜行");
        long chapterId = WriteScreens.seedChapter(server.area(ChapterHandlers.class), novel, "第二章 弃稿", "<p>不要了。</p>", 1, true);
        // The camera and storage permissions are granted before the screen opens, so that choosing
        // the photo item in cameraOutputOfAPhoto can go on to start the camera.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent().putExtra("RecycleChapterFragment.RECYCLE_CHAPTER_KEY",
                "{\"CBID\":\"" + novel.get("novelId") + "\",\"CCID\":\"" + chapterId + "\",\"chapterTitle\":\"第二章 弃稿\",\"isfinelayout\":1}");
        EditRichRecycleActivity activity = WriteScreens.open(EditRichRecycleActivity.class, intent);

        assertEquals("content://com.ixlefen.authorapp.fileprovider", EditRichNewActivityTest.cameraOutputOfAPhoto(activity));
    }
}
