package com.app.beans.diary;

import java.io.Serializable;

public class DiaryListBean implements Serializable {
    private String records;
    private boolean end;

    public String getRecords() {
        return records;
    }

    public boolean isEnd() {
        return end;
    }
}
