/*
 * Serves chapters in draft state by pairing server requests made through BaseApi's requestJson
 * with changes to the local chapter table. Publishing and saving first fetch a submit token,
 * return null without one, and pass it into the request parameters. Once the server confirms with
 * code 2000, the local record is either deleted or overwritten with the server's version, and a
 * kept record gets chapterState 0.
 */
package com.app.commponent.chapter.operation;

import com.app.application.App;
import com.app.beans.write.Chapter;
import com.app.commponent.HttpTool;
import com.app.commponent.chapter.operation.api.ChapterApi;
import app.login.params.BaseApi;
import com.app.utils.MiscUtils;
import com.j256.ormlite.dao.Dao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DraftChapterHandler extends BaseApi implements ChapterApi {
    public DraftChapterHandler(App app) {
        super(app);
    }

    @Override
    public JSONObject publishChapter(Chapter chapter) {
        return null;
    }

    /**
     * Returns null without a submit token, and otherwise the raw publish response. On code 2000,
     * publishType 2 deletes every local row for this novel and chapter id. publishType 5 stores
     * the server's content hash, extra and title as the old-version fields and sets status 5 and
     * chapterState 0. Other types change nothing locally.
     */
    @Override
    public JSONObject syncChapterState(Chapter chapter, int publishType) {
        JSONObject result = null;
        String submitSign = null;
        try {
            JSONObject signResult = requestJson(0, HttpTool.Url.GET_SUBMIT_TOKEN.toString().toString(), new HashMap<String, String>(), null);
            if (signResult != null && signResult.getInt("code") == 2000) {
                submitSign = signResult.getString("result");
            }
        } catch (Exception ex) {

        }
        if (submitSign == null || submitSign.length() == 0) {
            return result;
        }

        try {
            result = requestJson(1, HttpTool.Url.OPERATE_CHAPTER.toString(), chapter.publishChapterParams(submitSign, publishType), null);
            if (result.getInt("code") == 2000){
                if (publishType == 2){
                    Dao<Chapter, Integer> chapterDao = App.component.getChapterDao();
                    List<Chapter> localChapters = Chapter.queryLocalChapters(chapter.getNovelId(), chapter.getChapterId(), chapterDao);
                    for (Chapter chapterObj : localChapters) {
                        chapterObj.delete(chapterDao);
                    }
                } else if (publishType == 5){
                    Chapter tempChapter = Chapter.parsePublishedChapter(result);
                    chapter.setStatus(5);
                    chapter.setChapterState(0);
                    // The hash is taken over the content after conversion to full-width
                    // punctuation, and only for non-empty content, so an empty server body keeps
                    // the previous hash.
                    if (tempChapter.getChapterContent() != null && tempChapter.getChapterContent().length() > 0) {
                        chapter.setOldVersionContentMD5(MiscUtils.md5Hex(MiscUtils.toFullWidthPunctuation(tempChapter.getChapterContent())));
                    }
                    chapter.setOldVersionExtra(tempChapter.getChapterExtra());
                    chapter.setOldVersionTitle(tempChapter.getChapterTitle());
                    chapter.saveOrUpdate(App.component.getChapterDao(), chapter);
                }
            }
        } catch (Exception ex) {

        }
        return result;
    }

    /**
     * Checks the server copy before deleting. Code 3000, a server chapter id of -1, or status 0 or
     * 2 remove only the local row and return success. Status 1 or 5 also sends a delete request
     * and removes the local row only when that request returns 2000. Returns null when parsing
     * fails, for other statuses or codes, and when an exception comes before the delete request's
     * response.
     */
    @Override
    public JSONObject updateChapter(Chapter chapter) {
        // This success result is returned only on the paths that remove the local row without a
        // server delete.
        Map<String, String> result = new HashMap<String, String>();
        result.put("code", "2000");
        result.put("info", "删除本地章节成功");

        JSONObject deleteResult = null;
        JSONObject detailResult = null;
        try {
            detailResult = requestJson(0, HttpTool.Url.GET_DRAFT_DETAIL.toString(), chapter.getServerChapterDetailParams(chapter.getNovelId(), chapter.getChapterId()), null);
            Chapter serverChapter = null;
            if (detailResult.getInt("code") == 2000) {
                serverChapter = Chapter.parseChapterDetail(detailResult);
                if (serverChapter == null) {//解析失败
                    return null;
                } else if (serverChapter.getChapterId() == -1) {
                    chapter.delete(App.component.getChapterDao());
                    return new JSONObject(result);
                } else if (serverChapter.getStatus() == 0 || serverChapter.getStatus() == 2) {//删除本地章节成功
                    chapter.delete(App.component.getChapterDao());
                    return new JSONObject(result);
                } else if (serverChapter.getStatus() == 1 || serverChapter.getStatus() == 5) {//执行删除章节操作
                    deleteResult = requestJson(1, HttpTool.Url.OPERATE_CHAPTER.toString(), chapter.deleteParams(), null);
                    if (deleteResult.getInt("code") == 2000) {
                        chapter.delete(App.component.getChapterDao());
                    }
                }
            } else if (detailResult.getInt("code") == 3000) {
                chapter.delete(App.component.getChapterDao());
                return new JSONObject(result);
            }
        } catch (Exception ex) {

        }
        return deleteResult;
    }

    @Override
    public JSONObject saveChapter(Chapter chapter) {
        // Holds the return value: the update response, or a made-up success when the update got no
        // response but the server copy matches.
        Object serverResult = null;
        String submitSign = null;
        try {
            JSONObject signResult = requestJson(0, HttpTool.Url.GET_SUBMIT_TOKEN.toString().toString(), new HashMap<String, String>(), null);
            if (signResult != null && signResult.getInt("code") == 2000) {
                submitSign = signResult.getString("result");
            }
        } catch (Exception ex) {

        }

        if (submitSign == null || submitSign.length() == 0) {
            return null;
        }

        // The number of detail checks made when the update gets no response. With 1, the loop runs
        // once after a 100 ms pause.
        int max = 1;

        JSONObject result;
        Chapter serverChapter = null;
        try {
            // The chapter is saved in state 1 before the request. Unless a server copy is applied
            // below, the stored chapter keeps state 1, which ChapterSyncer maps to
            // ChapterSynchronizer.
            chapter.setChapterState(1);
            chapter.saveOrUpdate(App.component.getChapterDao(), chapter);

            result = requestJson(1, HttpTool.Url.OPERATE_CHAPTER.toString(), chapter.updateChapterParams(submitSign), null);
            serverResult = result;

            if (result == null) {
                // no response to the update: wait briefly, then check the server copy
                int count = 0;
                JSONObject jsonObject = null;
                while (jsonObject == null && count < max) {
                    Thread.sleep(100);
                    jsonObject = requestJson(0, HttpTool.Url.GET_DRAFT_DETAIL.toString(), chapter.getServerChapterDetailParams(chapter.getNovelId(), chapter.getChapterId()), null);
                    count = count + 1;
                }
                if (jsonObject == null) {
                    return null;
                } else if (jsonObject.getInt("code") == 2000) {
                    Chapter detailChapter = Chapter.parseChapterDetail(jsonObject);
                    // A server copy equal to the local chapter counts as a successful update.
                    if (chapter.isEqualsServerChapter(detailChapter)) {
                        Map<String, String> resultInfo = new HashMap<String, String>();
                        resultInfo.put("code", "2000");
                        resultInfo.put("info", "修改章节成功");
                        result = new JSONObject(resultInfo);
                        serverResult = result;
                        serverChapter = detailChapter;
                    }
                }
            } else if (result.getInt("code") == 2000) {
                serverChapter = Chapter.parseUpdatedChapter(result);
            }

            // Copies the server's type, status and content into the chapter and records its hash,
            // extra and title as the old-version fields. It then saves the chapter with
            // chapterState 0.
            if (serverChapter != null) {
                chapter.setChapterType(serverChapter.getChapterType());
                chapter.setStatus(serverChapter.getStatus());
                chapter.setChapterContent(serverChapter.getChapterContent());
                chapter.setChapterState(0);
                chapter.setOldVersionContentMD5(serverChapter.getChapterContentMD5());
                chapter.setOldVersionExtra(serverChapter.getChapterExtra());
                chapter.setOldVersionTitle(serverChapter.getChapterTitle());
                chapter.saveOrUpdate(App.component.getChapterDao(), chapter);
            }
        } catch (Exception ex) {

        }
        // This is null when there was no token, when there was neither a response nor a matching
        // server copy, or when an exception came before the update response.
        return (JSONObject) serverResult;
    }
}
