/*
 * Uploads locally edited chapters on the IntentService worker thread each time an intent arrives,
 * after first draining the queue of pending chapter images. uploadChapters sends one queued image
 * at a time and, from the success callback, deletes that row and calls itself again, so the
 * chapter list is handled only by the call that finds no image row. Chapters that already have a
 * server id are fetched and then merged by mergeServerChapter on a new thread. Chapters without a
 * server id are created on the server or, if they are empty fine-layout drafts, deleted. The
 * chapter rows in the DAO from App.component are the state that all these paths read and write.
 */
package com.app.update;

import android.app.IntentService;
import android.content.Intent;

import com.app.application.App;
import com.app.beans.write.Chapter;
import com.app.beans.write.RichEditorUploadImageResponse;
import com.app.commponent.HttpTool;
import com.app.commponent.chapter.ChapterSyncer;
import com.app.commponent.sync.ChapterSyncTask;
import com.app.utils.GsonUtil;
import com.app.utils.NetworkUtils;
import com.tencent.bugly.crashreport.CrashReport;

import app.login.params.ApiResponse;
import app.login.params.BaseApi;
import app.write.request.ChapterApi;
import app.write.request.ChapterImageApi;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 上传本地的章节
 */
public class UploadIntentService extends IntentService {

    /**
     * The name passed to super labels the worker thread that IntentService creates to run
     * onHandleIntent.
     */
    public UploadIntentService() {
        super("UploadIntentService");
    }

    /**
     * 合并服务器章节到本地
     */
    private void mergeServerChapter(final Chapter localChapter,
                                    final Chapter serverChapter) {
        // Nothing happens when either copy is null. The metadata below is saved before the state
        // check, so it is taken from the server in every state, conflicts included.
        if (localChapter != null && serverChapter != null) {

            // 一般的内容直接服务端覆盖本地
            localChapter.setVolShowTitle(serverChapter.getVolShowTitle());
            localChapter.setVipFlag(serverChapter.getVipFlag());
            localChapter.setPublishTime(serverChapter.getPublishTime());
            localChapter.setStatus(serverChapter.getStatus());
            localChapter.setChapterType(serverChapter.getChapterType());
            localChapter.saveOrUpdate(App.component.getChapterDao(), localChapter);

            // 本地未提交和本地提交需要根据是否跟服务端冲突
            if (localChapter.getChapterState() == Chapter.NORMAL_STATE) {// 如果本地章节和服务端不一致，则本地覆盖服务端章节
                if (!localChapter.isEqualsServerChapter(serverChapter)) {
                    // Giving the server copy the local row's id makes saveOrUpdate write onto that
                    // same local row. Fields set here come from the local chapter, and all others,
                    // such as the title, come from the server.
                    serverChapter.setId(localChapter.getId());
                    serverChapter.setChapterType(localChapter.getChapterType());
                    serverChapter.setChapterContent(localChapter
                            .getChapterContent());
                    serverChapter.setVolumeSort(localChapter.getVolumeSort());
                    serverChapter.setVolShowTitle(localChapter
                            .getVolShowTitle());
                    serverChapter.setVolTitle(localChapter.getVolTitle());
                    serverChapter.setChapterExtra(localChapter
                            .getChapterExtra());
                    serverChapter.saveOrUpdate(App.component.getChapterDao(),
                            serverChapter);
                }
            } else if (localChapter.getChapterState() == Chapter.UNCOMMITTED_STATE) {// 如果本地章节和服务端不一致，则直接提交或标记冲突
                if (!localChapter.isEqualsServerChapter(serverChapter)) {
                    if (!localChapter.isConflicted(serverChapter)) {
                        // When the copies differ but do not conflict, the local text is pushed
                        // with ChapterSyncer.updateChapter. A reply code other than 2000 sets the
                        // state back to UNCOMMITTED_STATE. An exception is only printed and leaves
                        // the row as it is.
                        try {
                            ChapterSyncer syncer = new ChapterSyncer(
                                    App.getInstance(),
                                    localChapter);
                            JSONObject json = syncer.updateChapter();
                            if (json.getInt("code") != 2000) {
                                ChapterSyncTask.updateChapterState(Chapter.UNCOMMITTED_STATE, localChapter);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {//真的冲突
                        // In a true conflict, the local row takes the server's update time and
                        // fine-layout flag and is saved as CONFLICT_STATE. Its own content is
                        // kept.
                        localChapter.setUpdateTime(serverChapter.getUpdateTime());
                        localChapter.setIsfinelayout(serverChapter.getIsfinelayout());
                        ChapterSyncTask.updateChapterState(Chapter.CONFLICT_STATE, localChapter);
                        // markChapterState writes the server copy only when its id is -1; for any
                        // other id this call changes nothing.
                        markChapterState(Chapter.NORMAL_STATE, serverChapter);
                    }
                } else {
                    // Equal content means the local edit is already on the server. The chapter
                    // therefore returns to NORMAL_STATE, and the server values are recorded before
                    // a single save.
                    localChapter.setChapterState(Chapter.NORMAL_STATE);
                    localChapter.setOldVersionTitle(serverChapter.getChapterTitle());
                    localChapter.setOldVersionContentMD5(serverChapter.getChapterContentMD5());
                    localChapter.setOldVersionExtra(serverChapter.getChapterExtra());

                    localChapter.saveOrUpdate(App.component.getChapterDao(), localChapter);
                }
            }
        }
    }


    @SuppressWarnings("unchecked")
    private void uploadChapters(final List<Chapter> chapters) {

        // Queued images take priority. While get returns a row, one image is uploaded and this
        // call returns at the end of the block without touching the chapters.
        final UploadQueueModel uploadQueueModel = UploadQueueModel.get();

        if (uploadQueueModel != null) {

            String upload = uploadQueueModel.getUpload();

            //json变对象
            RichEditorUploadImageResponse result = GsonUtil.getGson().fromJson(upload, RichEditorUploadImageResponse.class);

            ChapterImageApi api = new ChapterImageApi(App.getAppContext());

            HashMap<String, String> params = new HashMap<>();

            // The stored row is JSON of a RichEditorUploadImageResponse. Its ids go into the form
            // as strings, and localPic is both a parameter and the path of the file that is sent.
            params.put("CBID", "" + result.getCBID());
            params.put("CCID", "" + result.getCCID());
            params.put("localPic", result.getLocalPic());
            params.put("LCCID", "" + result.getLCCID());

            api.uploadChapterImage(params, new File(result.getLocalPic()), new BaseApi.ProgressCallback<ApiResponse>() {
                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onFail(Exception e) {

                    // 上传失败，重新加入队列
                    String newUpload = uploadQueueModel.getUpload();
                    // On failure, the same JSON is stored again through add. The old row is
                    // deleted only when that insert succeeded, so a failed insert never loses the
                    // upload.
                    UploadQueueModel queueModel = new UploadQueueModel(newUpload);
                    if (UploadQueueModel.add(queueModel)) {
                        uploadQueueModel.delete();
                    }

                }

                @Override
                public void onSuccess(ApiResponse apiResponse) {
                    // Only code 2000 counts as success; with any other code the row stays in the
                    // queue.
                    if (apiResponse.getCode() == 2000) {

                        String data = (String) apiResponse.getData();

                        RichEditorUploadImageResponse response = GsonUtil.getGson().fromJson(data, RichEditorUploadImageResponse.class);

                        Chapter.replace(response);

                        // The row must be deleted before the recursive call, or get would return
                        // the same row and the image would be uploaded again. The same chapters
                        // list is passed along, so it is processed once the queue is empty.
                        uploadQueueModel.delete();

                        //剩下的继续
                        UploadIntentService.this.uploadChapters(chapters);

                    }
                }

            });

            return;
        }

        if (chapters == null || chapters.size() <= 0)
            return;

        for (Chapter chapter : chapters) {
            // Each chapter is handled on its own. An exception from one is printed, and the loop
            // goes on with the next.
            try {
                // A chapterId of -1 marks a chapter never created on the server. Any other value
                // is fetched from the draft-detail endpoint and merged.
                if (chapter.getChapterId() != -1) {// 在线章节

                    // 获取服务端的此章节
                    ChapterApi chapterApi = new ChapterApi(
                            App.getAppContext());
                    HashMap<String, String> params = new HashMap<>();
                    params.put("novelId", Long.toString(chapter.getNovelId()));
                    params.put("chapterId",
                            Long.toString(chapter.getChapterId()));
                    // getChapter answers through its callback, so the loop does not wait, and
                    // merges may finish in any order after this method returns.
                    chapterApi.getChapter(
                            HttpTool.Url.GET_DRAFT_DETAIL.toString(),
                            params,
                            new BaseApi.ResultCallback<Chapter>() {

                                @Override
                                public void onFail(Exception e) {
                                    // A failed fetch is printed and reported to Bugly, and the
                                    // local chapter is left unchanged.
                                    e.printStackTrace();
                                    CrashReport.postCatchedException(e);
                                }

                                @Override
                                public void onSuccess(
                                        final Chapter serverChapter) {

                                    // The merge reads and writes the chapter DAO, so it runs on
                                    // its own new thread rather than inside the callback.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Every local row with the server chapter's novel id
                                            // and chapter id is merged, not only the row that
                                            // started the fetch. A null or empty result merges
                                            // nothing.
                                            List<Chapter> localChapters = Chapter
                                                    .queryLocalChapters(
                                                            serverChapter
                                                                    .getNovelId(),
                                                            serverChapter
                                                                    .getChapterId(),
                                                            App.component.getChapterDao());
                                            if (localChapters != null
                                                    && localChapters.size() > 0) {
                                                for (Chapter localChapter : localChapters) {
                                                    mergeServerChapter(
                                                            localChapter,
                                                            serverChapter);
                                                }
                                            }
                                        }
                                    }).start();
                                }
                            });

                } else {// 离线章节

                    // Fine-layout drafts (isfinelayout 1) are never uploaded here. One is deleted
                    // only when it counts zero words and its content contains neither "img" nor
                    // "iframe", so a zero-word draft holding an img tag is kept.
                    if (chapter.getIsfinelayout() == 1) {//排版版本
                        // 如果没有文本内容和图片内容的异常版本则删除
                        if (chapter.getActualWords() == 0 && !chapter.getChapterContent().contains("img")
                                && !chapter.getChapterContent().contains("iframe")) {
                            chapter.delete(App.component.getChapterDao());
                        }
                    } else {
                        //文字
                        ChapterSyncer syncer = new ChapterSyncer(
                                App.getInstance(),
                                chapter);
                        // resetChapter sends the offline text to the server and returns the JSON
                        // reply; code 2000 means the chapter was created.
                        JSONObject resultObject = syncer.resetChapter();

                        if (resultObject.getInt("code") != 2000) {
                            ChapterSyncTask.updateChapterState(Chapter.UNCOMMITTED_STATE, chapter);
                        } else {
                            // On success, result.data holds the created chapter as a JSON string.
                            // Its chapterId is copied to the local row and the row is saved in
                            // NORMAL_STATE, so later runs take the online path for it.
                            JSONObject result = resultObject.getJSONObject("result");

                            Chapter createdChapter = GsonUtil.getGson().fromJson(result.getString("data"), Chapter.class);
                            chapter.setChapterId(createdChapter.getChapterId());
                            chapter.setChapterState(Chapter.NORMAL_STATE);
                            chapter.saveOrUpdate(App.component.getChapterDao(), chapter);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void markChapterState(final int state, final Chapter chapter) {
        // Only a chapter whose id is still -1 is written; any other id returns at once. Save
        // errors are printed, not thrown.
        if (chapter.getId() != -1) {
            return;
        }

        try {
            chapter.setChapterState(state);
            chapter.saveOrUpdate(App.component.getChapterDao(), chapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent does nothing.
        if (intent != null) {
            // The uncommitted chapters are loaded before the network check. With no network they
            // are dropped, and neither images nor chapters are uploaded in this run.
            List<Chapter> localChapters = Chapter
                    .queryLocalUnCommitChapters(App.component.getChapterDao());
            if (NetworkUtils.isNetworkAvailable(App.getAppContext())) {
                uploadChapters(localChapters);
            }
        }
    }
}
