/*
 * The topics to show, plus a nested ShowInfoBean that carries one diary word string. All of these
 * are read-only.
 */
package com.app.beans.diary;

import java.io.Serializable;
import java.util.List;

public class DiaryTopicList implements Serializable {
    private List<DiaryTopicBean> writeTopics;
    private ShowInfoBean showInfo;

    public List<DiaryTopicBean> getWriteTopics() {
        return writeTopics;
    }

    public ShowInfoBean getShowInfo() {
        return showInfo;
    }

    public static class ShowInfoBean implements Serializable {
        private String diaryWord;

        public String getDiaryWord() {
            return diaryWord;
        }
    }
}
