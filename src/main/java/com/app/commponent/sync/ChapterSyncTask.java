/*
 * Keeps a novel's chapters in step between the local ORMLite chapter table and the server.
 * syncNovelChapters runs on its own thread in a fixed order: send one queued image, send chapters
 * never uploaded, fetch the server list, delete local rows the server no longer lists, store
 * chapters new on the server and link matching local drafts, then merge every server chapter into
 * its local rows and post one message. The steps share the hasConflict and resultMessage fields,
 * which decide that message. The single-chapter calls each run one request on a new thread and
 * report through ValueHandler, and the ResultCallback overloads wrap those.
 */
package com.app.commponent.sync;

import com.app.application.App;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Chapter;
import com.app.beans.write.RichEditorUploadImageResponse;
import com.app.commponent.HttpTool;
import com.app.commponent.ValueHandler;
import com.app.commponent.chapter.ChapterSyncer;
import com.app.update.UploadQueueModel;
import com.app.utils.GsonUtil;
import com.app.utils.LocalLogWriter;
import com.app.utils.MiscUtils;
import com.j256.ormlite.dao.Dao;
import com.tencent.bugly.crashreport.CrashReport;

import app.login.params.ApiResponse;
import app.login.params.BaseApi;
import app.write.request.ChapterImageApi;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 用于更新章节在服务器上的内容
 */
public class ChapterSyncTask extends BaseApi {
    /**
     * Passed to every ChapterSyncer and ValueHandler this class creates.
     */
    App app;
    public ChapterSyncTask(App app) {
        super(app);
        this.app = app;
    }

    /**
     * Set by mergeServerChapter when an uncommitted local chapter conflicts with the server copy;
     * reset at the start of notifySyncResult.
     */
    boolean hasConflict = false;
    /**
     * Holds the last status text written by any sync step; later steps overwrite earlier ones, and
     * syncNovelChapters clears it at the start of each run.
     */
    String resultMessage = "";
    /**
     * For each server chapter, merges it into every local row with the same novel id and chapter
     * id. Server chapters with no local row are skipped.
     */
    private void notifySyncResult(ArrayList<Chapter> serverChapters, Dao<Chapter, Integer> chapterDao, ValueHandler<String> handler) {
        hasConflict = false;

        for(Chapter serverChapter : serverChapters) {
            List<Chapter> foundChapters = Chapter.queryLocalChapters(serverChapter.getNovelId(), serverChapter.getChapterId(), chapterDao);
            if (foundChapters == null || foundChapters.size() <= 0) continue;
            for(Chapter foundChapter : foundChapters) {
                mergeServerChapter(foundChapter, serverChapter);
            }
        }

        // A conflict wins over everything: with hasConflict true and resultMessage holding a
        // server error, the history-version text is still posted. Otherwise an empty resultMessage
        // yields the default success text.
        handler.postValue(hasConflict ? "同步更新成功，历史数据可在章节历史版本中找回" : (MiscUtils.isEmptyOrNull(resultMessage) ? "保存并同步成功" : resultMessage));
    }

    /**
     * Sends each never-uploaded chapter of the novel through resetChapter and records the server's
     * chapter id on success. A chapter that fails is saved as uncommitted.
     */
    private boolean uploadPendingChapters(long novelId) {
        List<Chapter> pendingChapters = Chapter.queryNeverUploadedChapters(novelId, App.component.getChapterDao());
        // 结果取最后一个未被删除的章节的上传结果
        boolean isSuccess = true;
        // Example: A fails then B succeeds gives true, while A succeeds then B throws gives false.
        // Deleted empty chapters leave the flag alone, so an empty or all-deleted list gives true.
        for (Chapter chapter : pendingChapters) {
            try {
                // Only fine-layout chapters are checked for emptiness: one with zero actual words
                // and neither "img" nor "iframe" in its content is deleted locally and never sent.
                // Apart from that check, the two branches do the same work.
                if (chapter.getIsfinelayout() == 1) {
                    if (chapter.getActualWords() == 0) {
                        if (!chapter.getChapterContent().contains("img") && !chapter.getChapterContent().contains("iframe")) {
                            chapter.delete(App.component.getChapterDao());
                            continue;
                        }
                    }

                    JSONObject json = new ChapterSyncer(app, chapter).resetChapter();
                    // Code 2000 means accepted; any other code, or no reply, keeps the row
                    // uncommitted.
                    if (json == null || json.optInt("code") != 2000) {
                        updateChapterState(Chapter.UNCOMMITTED_STATE, chapter);
                        // No reply gives the saved-locally text; a refusal gives the server's
                        // info, or an empty string if info is absent.
                        resultMessage = json == null ? "保存至本地成功" : json.optString("info", "");
                        isSuccess = false;
                        continue;
                    }
                    JSONObject result = json.getJSONObject("result");
                    // The reply's result.data holds the server's copy; adopting its chapter id
                    // links this row to it.
                    Chapter newChapter = GsonUtil.getGson().fromJson(result.optString("data"), Chapter.class);
                    if (newChapter != null) {
                        chapter.setChapterId(newChapter.getChapterId());
                        chapter.setChapterState(Chapter.NORMAL_STATE);
                        chapter.saveOrUpdate(App.component.getChapterDao(), chapter);
                        resultMessage = "保存并同步成功";
                        isSuccess = true;
                        continue;
                    }
                    // The reply was accepted but held no parsable chapter, so the row stays
                    // uncommitted.
                    updateChapterState(Chapter.UNCOMMITTED_STATE, chapter);
                    resultMessage = "保存本地成功";
                    isSuccess = false;

                } else {
                    JSONObject json = new ChapterSyncer(app, chapter).resetChapter();
                    if (json == null || json.optInt("code") != 2000) {
                        updateChapterState(Chapter.UNCOMMITTED_STATE, chapter);
                        resultMessage = json == null ? "保存至本地成功" : json.optString("info", "");
                        isSuccess = false;
                        continue;
                    }
                    JSONObject result = json.getJSONObject("result");
                    Chapter newChapter = GsonUtil.getGson().fromJson(result.optString("data"), Chapter.class);
                    if (newChapter != null) {
                        chapter.setChapterId(newChapter.getChapterId());
                        chapter.setChapterState(Chapter.NORMAL_STATE);
                        chapter.saveOrUpdate(App.component.getChapterDao(), chapter);
                        resultMessage = "保存并同步成功";
                        isSuccess = true;
                        continue;
                    }
                    updateChapterState(Chapter.UNCOMMITTED_STATE, chapter);
                    resultMessage = "保存本地成功";
                    isSuccess = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
                isSuccess = false;
            }
        }
        return isSuccess;
    }

    /**
     * Copies vip flag, publish time and status onto the local object first. A NORMAL row is
     * replaced by the server copy carrying the local id and local content, so server metadata is
     * stored while the locally written text stays. An UNCOMMITTED row that differs from the server
     * is pushed with updateChapter; one that matches is marked NORMAL with the server's base data.
     * In any other state nothing is written to the table.
     */
    private void mergeServerChapter(Chapter foundChapter, Chapter serverChapter) {
        if (foundChapter == null || serverChapter == null) return;

        foundChapter.setVipFlag(serverChapter.getVipFlag());
        foundChapter.setPublishTime(serverChapter.getPublishTime());
        foundChapter.setStatus(serverChapter.getStatus());

        if (foundChapter.getChapterState() == Chapter.NORMAL_STATE) {
            serverChapter.setId(foundChapter.getId());
            serverChapter.setChapterContent(foundChapter.getChapterContent());
            updateChapterState(Chapter.NORMAL_STATE, serverChapter);
        } else if (foundChapter.getChapterState() == Chapter.UNCOMMITTED_STATE) {
            // 与服务器版本不一致时，把本地版本更新到服务器
            if (!foundChapter.isEqualsServerChapter(serverChapter)) {
                // The flag only goes from false to true, so one conflicting chapter decides the
                // message for the whole run.
                if (!hasConflict && foundChapter.isConflicted(serverChapter)) {
                    hasConflict = true;
                }
                try {
                    // Acceptance leaves the local state unchanged here; only a refusal or a
                    // missing reply re-saves the row as uncommitted.
                    JSONObject json = new ChapterSyncer(app, foundChapter).updateChapter();
                    if (json == null || json.optInt("code") != 2000) {
                        updateChapterState(Chapter.UNCOMMITTED_STATE, foundChapter);
                        resultMessage = json.optString("info", "");
                    } else {
                        resultMessage = "保存并同步成功";
                    }
                } catch (Exception e) {
                    // A failed request leaves the row as it was and reports a local-only save.
                    resultMessage = "保存至本地成功";
                }
            } else {
                //保存成功需要修正基础数据。
                foundChapter.setActualWords(serverChapter.getActualWords());
                // Records the server's title, content MD5 and extra as the last synced version of
                // this chapter.
                foundChapter.setOldVersionTitle(serverChapter.getChapterTitle());
                foundChapter.setOldVersionContentMD5(serverChapter.getChapterContentMD5());
                foundChapter.setOldVersionExtra(serverChapter.getChapterExtra());
                updateChapterState(Chapter.NORMAL_STATE, foundChapter);
                resultMessage = "保存并同步成功";
            }
        }
    }

    /**
     * Reads one entry from the upload queue. An empty queue returns true so the sync may go on;
     * otherwise the upload is started and false is returned at once, so the sync reports a
     * local-only save and stops. The upload keeps running. On success it swaps the image into its
     * chapter, removes the entry and calls itself for the next one; a success with a code other
     * than 2000 leaves the entry queued.
     */
    private boolean uploadPendingImages() {
        UploadQueueModel queueModel = UploadQueueModel.get();
        if (queueModel == null) return true;

        final String upload = queueModel.getUpload();

        RichEditorUploadImageResponse response = GsonUtil.getGson().fromJson(upload, RichEditorUploadImageResponse.class);
        ChapterImageApi mUploadChapterImageApi = new ChapterImageApi(App.getAppContext());
        HashMap<String, String> imagePrams = new HashMap();
        // Ids are turned into strings with +"" so the request map holds only strings.
        imagePrams.put("CBID", response.getCBID()+"");
        imagePrams.put("CCID", response.getCCID()+"");
        imagePrams.put("localPic", response.getLocalPic());
        imagePrams.put("LCCID", response.getLCCID()+"");
        mUploadChapterImageApi.uploadChapterImage(imagePrams, new File(response.getLocalPic()), new BaseApi.ProgressCallback<ApiResponse>() {
            @Override
            public void onProgress(int progress) {}

            @Override
            public void onFail(Exception e) {
                // 失败时重新放回上传队列
                UploadQueueModel model = new UploadQueueModel(upload);
                // On failure the item is added back as a new entry and the original is deleted once
                // the new one is stored.
                if (UploadQueueModel.add(model)) {
                    queueModel.delete();
                }
            }

            @Override
            public void onSuccess(ApiResponse response) {
                if (response.getCode() == 2000) {
                    String data = (String) response.getData();
                    RichEditorUploadImageResponse uploadImage = GsonUtil.getGson().fromJson(data, RichEditorUploadImageResponse.class);
                    Chapter.replace(uploadImage);
                    queueModel.delete();
                    // The return value is ignored; the chain stops when the queue is empty or an
                    // upload fails.
                    uploadPendingImages();
                }
            }
        });

        return false;
    }

    /**
     * Inserts a chapter not yet stored (id -1) with the given state and returns its new id. It
     * returns -1 without writing when the chapter already has an id (for example id 5) or when the
     * save throws.
     */
    public static int saveNewChapterState(int state, Chapter chapter) {
        int id = chapter.getId();
        if (id != -1) return -1;
        try {
            chapter.setChapterState(state);
            chapter.saveOrUpdate(App.component.getChapterDao(), chapter);
            return chapter.getId();
        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * Counterpart of saveNewChapterState: only a stored chapter (id not -1) gets its state changed
     * and saved, and an unsaved chapter returns -1 untouched. Returns the id, or -1 if the save
     * throws.
     */
    public static int updateChapterState(int state, Chapter chapter) {
        int id = chapter.getId();
        if (id == -1) return -1;
        try {
            chapter.setChapterState(state);
            chapter.saveOrUpdate(App.component.getChapterDao(), chapter);
            return chapter.getId();
        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * Before sending, a stored chapter that is not published is saved as uncommitted, so the local
     * row shows unsynced changes even if the request fails. The request runs on a new thread and
     * the result is posted through the handlers.
     */
    public void updateChapterOnServer(final Chapter chapter, final ValueHandler<Chapter> successHandler, final ValueHandler<String> errorHandler) {
        if (chapter.getId() != -1) {
            if (chapter.getChapterState() != Chapter.PUBLISHED_STATE) {
                updateChapterState(Chapter.UNCOMMITTED_STATE, chapter);
            }
        }
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new ChapterSyncer(ChapterSyncTask.this.app, chapter).updateChapter();
                    // getString needs "info" in the reply; without it the catch posts the generic
                    // failure text.
                    String info = json.getString("info");
                    if (json != null && json.optInt("code") == 2000) {
                        // For status 2 the passed chapter is posted as is. Otherwise the row is
                        // re-read by id so the stored copy is posted, and a missing row is
                        // reported as failure "1".
                        if (chapter.getStatus() == 2) {
                            successHandler.postValue(chapter);
                        } else {
                            Chapter c = Chapter.queryLocalChapter(chapter.getId(), App.component.getChapterDao());
                            if (c != null) {
                                successHandler.postValue(c);
                            } else {
                                errorHandler.postValue("修改到服务器失败：1");
                            }
                        }
                    } else {
                        errorHandler.postValue(info);
                    }
                } catch (Exception e) {
                    errorHandler.postValue("修改到服务器失败");
                }
            }
        })).start();
    }

    /**
     * Sends the chapter without touching its local state. Code 2000 posts the chapter, 2005 posts
     * the reply's returnMsg to errorServerHandler, and any other code posts info.
     */
    public void saveChapterToServer(final Chapter chapter, final ValueHandler<Chapter> successHandler, final ValueHandler<String> errorHandler, final ValueHandler<String> errorServerHandler) {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new ChapterSyncer(ChapterSyncTask.this.app, chapter).updateChapter();
                    String info = json.getString("info");
                    // Both "info" and "returnMsg" must be present, since getString throws on a
                    // missing key; a reply lacking either, even with code 2000, ends in the
                    // generic failure text.
                    String returnMsg = json.getString("returnMsg");
                    if (json != null && json.optInt("code") == 2000) {
                        successHandler.postValue(chapter);
                    } else if (json != null && json.optInt("code") == 2005) {
                        errorServerHandler.postValue(returnMsg);
                    } else {
                        errorHandler.postValue(info);
                    }
                } catch (Exception e) {
                    errorHandler.postValue("修改到服务器失败");
                }
            }
        })).start();
    }

    /**
     * Both handlers receive the server's info text; only the code decides which one.
     */
    public void deleteChapterOnServer(final Chapter chapter, final ValueHandler<String> successHandler, final ValueHandler<String> errorHandler) {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new ChapterSyncer(ChapterSyncTask.this.app, chapter).deleteChapter();
                    String info = json.getString("info");
                    if (json.optInt("code") == 2000) {
                        successHandler.postValue(info);
                    } else {
                        errorHandler.postValue(info);
                    }
                } catch (Exception e) {
                    errorHandler.postValue("删除失败");
                }
            }
        })).start();
    }

    /**
     * Publishes with the given draft value. Code 2000 hands the whole reply to successHandler,
     * 3100 and 3200 go to the pending and rejected handlers with info, and anything else goes to
     * errorHandler.
     */
    public void publishChapterOnServer(final Chapter chapter, final int draft, final ValueHandler<JSONObject> successHandler, final ValueHandler<String> errorPendingHandler, final ValueHandler<String> errorRejectedHandler, final ValueHandler<String> errorHandler) {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new ChapterSyncer(ChapterSyncTask.this.app, chapter).publishChapter(draft);
                    String info = json.getString("info");
                    if (json != null && json.optInt("code") == 2000) {
                        successHandler.postValue(json);
                    } else if (json != null && json.optInt("code") == 3100) {
                        errorPendingHandler.postValue(info);
                    } else if (json != null && json.optInt("code") == 3200) {
                        errorRejectedHandler.postValue(info);
                    } else {
                        errorHandler.postValue(info);
                    }
                } catch (Exception e) {
                    errorHandler.postValue("发布失败");
                }
            }
        })).start();
    }

    /**
     * The v3 editor's delete: deleteChapterOnServer with its answers handed to the callbacks. The
     * sync task tells no ban apart from other failures, so forbidden is not called, and the
     * personal-work flag makes no difference to the request.
     */
    public void deleteChapter(Chapter chapter, com.app.commponent.ResultCallback<String> done, com.app.commponent.ResultCallback<String> failed,
                              com.app.commponent.ResultCallback<String> forbidden, boolean personal) {
        deleteChapterOnServer(chapter, handler(done), handler(failed));
    }

    /**
     * The v3 editor's save of a published chapter: saveChapterToServer, whose 2005 answer (the
     * change waits for an audit) goes to review. The sync task tells neither frequent edits nor a
     * ban apart from other failures, so those two are not called, and the personal-work flag makes
     * no difference to the request.
     */
    public void updateChapter(Chapter chapter, com.app.commponent.ResultCallback<Chapter> done, com.app.commponent.ResultCallback<String> failed,
                              com.app.commponent.ResultCallback<String> review, com.app.commponent.ResultCallback<String> frequent, com.app.commponent.ResultCallback<String> banned,
                              boolean personal) {
        saveChapterToServer(chapter, handler(done), handler(failed), handler(review));
    }

    /**
     * The v3 chapter list's sync: syncNovelChapters with its answers handed to the callbacks; the
     * personal-work flag makes no difference to the requests.
     */
    public void syncNovelChapters(long novelId, com.app.commponent.ResultCallback<Integer> count, com.app.commponent.ResultCallback<String> done,
                                  com.app.commponent.ResultCallback<String> failed, boolean personal) {
        syncNovelChapters(novelId, handler(count), handler(done), handler(failed));
    }

    /** A ValueHandler of the calling (main) thread that hands its value to the callback. */
    public <T> ValueHandler<T> handler(final com.app.commponent.ResultCallback<T> callback) {
        // Each call builds a new handler bound to app.
        return new ValueHandler<T>(app) {
            @Override
            public void onValue(T value) {
                callback.onResult(value);
            }
        };
    }

    // 1 查询出本地章节列表
    public List<Chapter> getLocalChapters(long novelId) {
        return Chapter.queryLocalChapters(novelId, App.component.getChapterDao());
    }

    /**
     * Returns the parsed server list, or null if the request throws, gets no reply or gets a code
     * other than 2000. An empty first list triggers one more request; if that one has chapters,
     * the first reply is written to the local log.
     */
    public ArrayList<Chapter> fetchServerChapters(long novelId) {
        ArrayList<Chapter> serverChapters = null;
        try {
            //2.1 拉取服务器api列表
            JSONObject json = requestJson(0, HttpTool.Url.MY_NOVEL_DRAFT.toString(), Chapter.getServerChaptersListParams(novelId), null);

            if (json != null && json.optInt("code") == 2000) {
                serverChapters = Chapter.parseChaptersLists(json);

                if (serverChapters == null || serverChapters.size() == 0) {
                    // 列表为空时再拉取一次
                    JSONObject retryJson = requestJson(0, HttpTool.Url.MY_NOVEL_DRAFT.toString(), Chapter.getServerChaptersListParams(novelId), null);
                    if (retryJson != null && retryJson.optInt("code") == 2000) {
                        serverChapters = Chapter.parseChaptersLists(retryJson);

                        // 第二次拉到数据时，记录第一次的返回
                        if (serverChapters != null && serverChapters.size() > 0) {
                            LocalLogWriter.appendLocalLog("第二次查询作者章节列表不为空，第一次的请求返回为：\t" + json, app);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        // The list may still be empty after the retry; only null makes the sync stop.
        return serverChapters;
    }

    /**
     * Runs the whole sync on a new thread, so the caller gets results only through the handlers.
     * Every early stop posts to errorMessageHandler, and a completed run posts to messageHandler
     * through notifySyncResult.
     */
    public void syncNovelChapters(long novelId, final ValueHandler<Integer> countHandler, final ValueHandler<String> messageHandler, final ValueHandler<String> errorMessageHandler) {
        final long currentNovelId = novelId;
        (new Thread(new Runnable() {
            @Override
            public void run() {
                // Cleared so a message from an earlier run on this instance cannot leak into this
                // one.
                resultMessage = "";
                Dao<Chapter, Integer> chapterDao = App.component.getChapterDao();

                try {
                    // 先上传之前未上传的图片
                    boolean isSuccess = uploadPendingImages();
                    if (isSuccess) {
                        // Chapters are sent only when no image was queued.
                        isSuccess = uploadPendingChapters(currentNovelId);
                    } else {
                        resultMessage = "保存至本地成功";
                        errorMessageHandler.postValue("保存至本地成功");
                        return;
                    }
                    if (!isSuccess) {
                        errorMessageHandler.postValue(resultMessage);
                        return;
                    }

                    // 拉取服务器上章节
                    final ArrayList<Chapter> serverChapters = fetchServerChapters(currentNovelId);
                    // Null means the list could not be fetched; an empty list does not stop the
                    // run.
                    if (serverChapters == null) {
                        resultMessage = "保存至本地成功";
                        errorMessageHandler.postValue("保存至本地成功");
                        return;
                    }

                    List<Chapter> localChapters = Chapter.queryLocalChapters(currentNovelId, chapterDao);

                    // 清理掉没有章节id的数据
                    Iterator<Chapter> iterator = localChapters.iterator();
                    while (iterator.hasNext()) {
                        Chapter chapter = iterator.next();
                        if (chapter.getChapterId() == -1) {
                            iterator.remove();
                        }
                    }

                    //删除掉服务器删除章节
                    List<Chapter> needDelete = Chapter.diff(localChapters, serverChapters);
                    if (needDelete != null && needDelete.size() > 0) {
                        for (Chapter chapter : needDelete) {
                            chapter.delete(App.getComponent().getChapterDao());
                        }
                        EventBus.getDefault().post(new EventBusType<>(36880));
                    }

                    // 本地保存的数据和服务器的数据进行对比
                    List<Chapter> serverNewList = Chapter.diff(serverChapters, localChapters);
                    // 将服务器章节本地合并
                    for (Chapter serverChapter : serverNewList) {
                        try {
                            // Queried again for each server chapter. With none pending, the server
                            // chapter is just stored with state 0.
                            List<Chapter> pendingChapters = Chapter.queryNeverUploadedChapters(currentNovelId, chapterDao);
                            if (pendingChapters.size() == 0) {
                                saveNewChapterState(0, serverChapter);
                                continue;
                            }

                            //将服务器同步下来的chapter状态变成已经保存的状态。
                            saveNewChapterState(0, serverChapter);

                            for (Chapter foundedChapter : pendingChapters) {
                                // The clone's content is passed through toFullWidthPunctuation
                                // before comparing, so the pending object itself is left
                                // unchanged.
                                Chapter changedChapter = (Chapter) foundedChapter.clone();
                                changedChapter.setChapterContent(MiscUtils.toFullWidthPunctuation(changedChapter.getChapterContent()));
                                if (changedChapter.isEqualsServerChapter(serverChapter)) {
                                    // A match takes the server's ids and flags, is marked NORMAL
                                    // with the server version as its last synced version, and is
                                    // saved.
                                    changedChapter.setChapterId(serverChapter.getChapterId());
                                    changedChapter.setChapterType(serverChapter.getChapterType());
                                    changedChapter.setVipFlag(serverChapter.getVipFlag());
                                    changedChapter.setStatus(serverChapter.getStatus());
                                    changedChapter.setChapterContent(changedChapter.getChapterContent());

                                    changedChapter.setChapterState(Chapter.NORMAL_STATE);
                                    changedChapter.setOldVersionContentMD5(serverChapter.getChapterContentMD5());
                                    changedChapter.setOldVersionExtra(serverChapter.getChapterExtra());
                                    changedChapter.setOldVersionTitle(serverChapter.getChapterTitle());
                                    changedChapter.saveOrUpdate(App.component.getChapterDao(), changedChapter);
                                }
                            }
                        } catch (Exception ex) {
                            // A failure skips only this server chapter; the loop goes on.
                            ex.printStackTrace();
                        }
                    }

                    // Reaching here means images, pending chapters and the fetch all succeeded.
                    notifySyncResult(serverChapters, chapterDao, messageHandler);
                } catch (Exception e) {
                    // Any other exception ends the run as a local-only save.
                    resultMessage = "保存至本地成功";
                    errorMessageHandler.postValue("保存至本地成功");
                }
            }
        })).start();
    }
}
