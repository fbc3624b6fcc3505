/*
 * Handles chapters in deleted state by acting only on the local chapter table through
 * App.component's DAO, without network requests. Outcomes come back as JSON with string code and
 * info fields, 2000 meaning success and 1 failure. Publishing always reports failure, and
 * publishChapter returns null.
 */
package com.app.commponent.chapter.operation;

import com.app.application.App;
import com.app.beans.write.Chapter;
import com.app.commponent.chapter.operation.api.ChapterApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeletedChapterHandler implements ChapterApi {
    /**
     * The app argument is not stored.
     */
    public DeletedChapterHandler(App app) {

    }

    @Override
    public JSONObject publishChapter(Chapter chapter) {
        return null;
    }

    /**
     * Always returns code 1, whatever the chapter or publishType.
     */
    @Override
    public JSONObject syncChapterState(Chapter chapter, int publishType) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("code", "1");
        result.put("info", "发布已删除版本章节失败");
        return new JSONObject(result);
    }

    /**
     * Starts from a failure result and upgrades it to 2000 only when the chapter is non-null,
     * getId() is not -1 and the local delete succeeds. The code is stored as a string, and
     * org.json's getInt in ChapterSyncer parses "2000" as a number.
     */
    @Override
    public JSONObject updateChapter(Chapter chapter) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("code", "1");
        result.put("info", "删除已删除版本章节失败");
        if (chapter != null && chapter.getId() != -1) {
            try {
                chapter.delete(App.component.getChapterDao());
                result.put("code", "2000");
                result.put("info", "删除已删除版本章节成功");
            } catch (Exception ex) {
                result.put("code", "1");
                result.put("info", "删除已删除版本章节失败：" + 1);
            }
        }
        return new JSONObject(result);
    }

    /**
     * Follows the same pattern as updateChapter, but saves or updates the local row instead of
     * deleting it.
     */
    @Override
    public JSONObject saveChapter(Chapter chapter) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("code", "1");
        result.put("info", "修改已删除版本章节失败");
        if (chapter != null && chapter.getId() != -1) {
            try {
                chapter.saveOrUpdate(App.component.getChapterDao(), chapter);
                result.put("code", "2000");
                result.put("info", "修改已删除版本章节成功");
            } catch (Exception ex) {
                result.put("code", "1");
                result.put("info", "修改已删除版本章节失败：" + 1);
            }
        }
        return new JSONObject(result);
    }
}
