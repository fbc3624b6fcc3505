/*
 * A rich chapter's pictures that wait in the upload queue are sent by a chapter sync, checked
 * against a local server. Each test starts the server, signs in, seeds one novel, empties the
 * queue and adds its own entries, then runs syncNovelChapters and polls until the server or the
 * queue shows the result. The queue is shared by every test in the run, so each test clears it
 * before its own entries go in, and the last two clear it again before asserting. The three
 * callbacks passed to the sync do nothing; results are read from the server and the local
 * database.
 */
package com.app.commponent.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.application.App;
import com.app.beans.write.Chapter;
import com.app.beans.write.RichEditorUploadImageResponse;
import com.app.commponent.ValueHandler;
import com.app.update.UploadQueueModel;
import com.app.utils.GsonUtil;
import com.app.write.WriteScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.ChapterHandlers;
import localserver.handlers.WorksHandlers;

/** A rich chapter's picture that could not be sent at once goes up with the next sync, and the chapter then names the server's address. */
@RunWith(RobolectricTestRunner.class)
public class ChapterSyncTaskImageTest {

    @Test
    public void theSyncSendsAWaitingPictureAndTheChapterTakesItsAddress() throws Exception {
        // The server comes up before signing in and seeding, since the novel is seeded into its
        // works area and the sync later talks to it.
        LocalServer server = LocalServer.start();
        WriteScreens.signIn();
        Map<String, Object> novel = WriteScreens.seedNovel(server.area(WorksHandlers.class), "雪夜行");
        File picture = File.createTempFile("snow", ".png");
        // Three bytes are enough: only the file's presence matters for the upload, not whether it
        // is a real image.
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        Chapter chapter = new Chapter();
        chapter.setNovelId((Long) novel.get("novelId"));
        chapter.setChapterContent("<p>雪</p><img src=\"" + picture.getPath() + "\">");
        // The chapter is saved locally before the queue entry is built, because the entry and the
        // later checks read chapter.getId().
        ChapterSyncTask.saveNewChapterState(0, chapter);
        RichEditorUploadImageResponse waiting = new RichEditorUploadImageResponse();
        waiting.setCBID((Long) novel.get("novelId"));
        waiting.setLocalPic(picture.getPath());
        // The entry ties the picture to the novel (CBID) and to the local chapter (LCCID), which
        // is how the sync finds the chapter whose content names the local path.
        waiting.setLCCID(chapter.getId());
        // Only the head of the queue is sent: an earlier test's waiting pictures go first.
        App.component.getUploadQueueDao().delete(App.component.getUploadQueueDao().queryForAll());
        UploadQueueModel.add(new UploadQueueModel(GsonUtil.getGson().toJson(waiting)));

        // The sync runs in the background, so the test polls below rather than asserting right
        // away.
        new ChapterSyncTask(App.getInstance()).syncNovelChapters((Long) novel.get("novelId"), handler(), handler(), handler());
        // Both halves must hold: the server got the image, and the saved chapter already carries
        // an https address in place of the local path.
        WriteScreens.waitFor(() -> !server.area(ChapterHandlers.class).images.isEmpty()
                && Chapter.queryLocalChapter(chapter.getId(), App.component.getChapterDao()).getChapterContent().contains("https://"));

        String content = Chapter.queryLocalChapter(chapter.getId(), App.component.getChapterDao()).getChapterContent();
        // The address is expected under the novel's own id, so the picture was filed for the right
        // book.
        assertTrue(content, content.contains("<img src=\"https://m.service.example/chapterpic/" + novel.get("novelId") + "/"));
    }

    @Test
    public void aPictureQueuedBehindADialogChapterPictureIsSentToo() throws Exception {
        LocalServer server = LocalServer.start();
        WriteScreens.signIn();
        long novelId = (Long) WriteScreens.seedNovel(server.area(WorksHandlers.class), "雪夜行").get("novelId");
        File picture = File.createTempFile("snow", ".png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        RichEditorUploadImageResponse waiting = new RichEditorUploadImageResponse();
        waiting.setCBID(novelId);
        waiting.setLocalPic(picture.getPath());
        App.component.getUploadQueueDao().delete(App.component.getUploadQueueDao().queryForAll());
        // A dialog chapter's picture waits first; its own screens send it.
        UploadQueueModel.add(new UploadQueueModel("{\"dialogChapterSentenceStr\":\"雪\"}"));
        UploadQueueModel.add(new UploadQueueModel(GsonUtil.getGson().toJson(waiting)));

        new ChapterSyncTask(App.getInstance()).syncNovelChapters(novelId, handler(), handler(), handler());
        WriteScreens.waitFor(() -> !server.area(ChapterHandlers.class).images.isEmpty());

        // The dialog entry is still in the queue and would head the queue in later tests, so it is
        // removed before the assertion can fail.
        App.component.getUploadQueueDao().delete(App.component.getUploadQueueDao().queryForAll());
        // Exactly one image: the dialog entry sent nothing, and the picture went up once.
        assertEquals(1, server.area(ChapterHandlers.class).images.size());
    }

    @Test
    public void aPictureThatCouldNotBeSentWaitsInTheQueueAsItWas() throws Exception {
        LocalServer server = LocalServer.start();
        WriteScreens.signIn();
        long novelId = (Long) WriteScreens.seedNovel(server.area(WorksHandlers.class), "雪夜行").get("novelId");
        File picture = File.createTempFile("snow", ".png");
        // The picture is gone from the phone, so its upload fails and it goes back into the queue.
        picture.delete();
        RichEditorUploadImageResponse waiting = new RichEditorUploadImageResponse();
        waiting.setCBID(novelId);
        waiting.setLocalPic(picture.getPath());
        App.component.getUploadQueueDao().delete(App.component.getUploadQueueDao().queryForAll());
        UploadQueueModel.add(new UploadQueueModel(GsonUtil.getGson().toJson(waiting)));
        // The head's id is kept so that a re-added entry can be told apart from the original one.
        int first = UploadQueueModel.get().getId();

        new ChapterSyncTask(App.getInstance()).syncNovelChapters(novelId, handler(), handler(), handler());
        // The wait ends once the queue head has a different id, meaning the entry was taken out
        // and put back as a new row.
        WriteScreens.waitFor(() -> UploadQueueModel.get() != null && UploadQueueModel.get().getId() != first);

        String upload = UploadQueueModel.get().getUpload();
        // The picture cannot be sent anyway; later syncs in this run start from an empty queue.
        App.component.getUploadQueueDao().delete(App.component.getUploadQueueDao().queryForAll());
        // The new entry still points at the same local path, so nothing in it was changed on the
        // way back into the queue.
        assertEquals(picture.getPath(), GsonUtil.getGson().fromJson(upload, RichEditorUploadImageResponse.class).getLocalPic());
    }

    /**
     * A callback that ignores every value, used for all three of the sync's result handlers.
     */
    private static <T> ValueHandler<T> handler() {
        return new ValueHandler<T>(App.getInstance()) {
            @Override
            public void onValue(T value) {
            }
        };
    }
}
