package com.app.beans.writecompetition;

import java.io.Serializable;
import java.util.List;

public class WCHistorySplingListBean implements Serializable {
    private List<RecordsBean> records;
    private boolean end;
    private String nextPageIndex;

    public List<RecordsBean> getRecords() {
        return records;
    }

    public boolean isEnd() {
        return end;
    }

    public String getNextPageIndex() {
        return nextPageIndex;
    }

    public static class RecordsBean implements Serializable {
    }
}
