/*
 * One page of diary records together with a boolean end flag. Both are read-only.
 */
package com.app.beans.diary;

import java.io.Serializable;
import java.util.List;

public class DiaryListBean implements Serializable {
    private List<Diary> records;
    private boolean end;

    public List<Diary> getRecords() {
        return records;
    }

    public boolean isEnd() {
        return end;
    }
}
