package com.app.beans.diary;

import java.io.Serializable;
import java.util.List;

public class DiaryInfoBean implements Serializable {
    /** The start (local midnight, in ms) of each day of the asked range that has a diary. */
    private List<Long> diaryDays;

    public List<Long> getDiaryDays() {
        return diaryDays;
    }
}
