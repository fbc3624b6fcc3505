/*
 * Chapter operations a backend offers (save, update, publish, and a state sync with a code), each
 * answering with JSON.
 */
package com.app.commponent.chapter.operation.api;

import com.app.beans.write.Chapter;

import org.json.JSONObject;

public interface ChapterApi {
    JSONObject saveChapter(Chapter c);
    JSONObject updateChapter(Chapter c);
    JSONObject publishChapter(Chapter c);
    JSONObject syncChapterState(Chapter c, int code);
}
