/*
 * Serves chapters in published state. Publishing sends the chapter with a freshly fetched submit
 * token, updating removes only the local row, and saving sends the update without touching the
 * local table. Publishing and saving return the server's JSON, or null when no token is obtained.
 * updateChapter builds its own code and info result.
 */
package com.app.commponent.chapter.operation;

import com.app.application.App;
import com.app.beans.write.Chapter;
import com.app.commponent.HttpTool;
import com.app.commponent.chapter.operation.api.ChapterApi;
import app.login.params.BaseApi;
import com.j256.ormlite.dao.Dao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PublishedChapterHandler extends BaseApi implements ChapterApi {
    public PublishedChapterHandler(App app) {
        super(app);
    }

    @Override
    public JSONObject publishChapter(Chapter chapter) {
        return null;
    }

    /**
     * Works like the draft handler's publish, but only publishType 2 changes local data. On code
     * 2000, every local row for the novel and chapter id is deleted.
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

        // Without a non-empty token, no request is sent and null is returned.
        if (submitSign != null && submitSign.length() != 0) {
            try {
                result = requestJson(1, HttpTool.Url.OPERATE_CHAPTER.toString(), chapter.publishChapterParams(submitSign, publishType), null);
                if (result.getInt("code") == 2000){
                    if (publishType == 2) {
                        Dao<Chapter, Integer> chapterDao = App.component.getChapterDao();
                        List<Chapter> localChapters = Chapter.queryLocalChapters(chapter.getNovelId(), chapter.getChapterId(), chapterDao);
                        for (Chapter chapterObj : localChapters) {
                            chapterObj.delete(chapterDao);
                        }
                    }
                }
            } catch (Exception ex) {

            }
        }
        return result;
    }

    /**
     * Deletes the local row only, with no server request. A null chapter or a getId() of -1
     * reports code 1.
     */
    @Override
    public JSONObject updateChapter(Chapter chapter) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("code", "1");
        result.put("info", "删除冲突版本章节失败");

        if (chapter != null && chapter.getId() != -1) {
            try {
                chapter.delete(App.component.getChapterDao());
                result.put("code", "2000");
                result.put("info", "删除冲突版本章节成功");
            } catch (Exception ex) {
                result.put("code", "1");
                result.put("info", "删除冲突版本章节失败：" + 1);
            }
        }
        return new JSONObject(result);
    }

    /**
     * Leaves the local chapter untouched and returns the raw response. The update request sits
     * outside any try block, so anything it throws reaches the caller, and
     * ChapterSyncer.updateChapter swallows it.
     */
    @Override
    public JSONObject saveChapter(Chapter chapter) {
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

        result = requestJson(1, HttpTool.Url.OPERATE_CHAPTER.toString(), chapter.updateChapterParams(submitSign), null);
        return result;
    }
}
