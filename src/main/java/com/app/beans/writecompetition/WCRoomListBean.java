package com.app.beans.writecompetition;

import java.io.Serializable;
import java.util.List;

public class WCRoomListBean implements Serializable {
    private List<RecordsBean> records;
    private String nextPageIndex;
    private boolean end;

    public List<RecordsBean> getRecords() {
        return records;
    }

    public String getNextPageIndex() {
        return nextPageIndex;
    }

    public boolean isEnd() {
        return end;
    }

    public static class RecordsBean implements Serializable {
    }
}
