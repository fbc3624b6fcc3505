/*
 * One page of past room records, with an end flag and the next page index.
 */
package com.app.beans.writecompetition;

import java.io.Serializable;
import java.util.List;

public class WCHistorySplingListBean implements Serializable {
    private List<RecordsBean> records;
    private boolean end;
    /**
     * An int, unlike the long page index in SearchChapterMoreListModel.
     */
    private int nextPageIndex;

    public List<RecordsBean> getRecords() {
        return records;
    }

    public boolean isEnd() {
        return end;
    }

    public int getNextPageIndex() {
        return nextPageIndex;
    }

    /**
     * One past room. The start time, both targets and both cover addresses are strings, so numeric
     * targets need parsing, while homeType is an int.
     */
    public static class RecordsBean implements Serializable {
        private String homeId;
        private String startTime;
        private int homeType;
        private String targetwords;
        private String targetminute;
        private String finishflagCoverUrl;
        private String rankNumCoverUrl;

        public String getHomeId() {
            return homeId;
        }

        public String getStartTime() {
            return startTime;
        }

        public int getHomeType() {
            return homeType;
        }

        public String getTargetwords() {
            return targetwords;
        }

        public String getTargetminute() {
            return targetminute;
        }

        public String getFinishflagCoverUrl() {
            return finishflagCoverUrl;
        }

        public String getRankNumCoverUrl() {
            return rankNumCoverUrl;
        }
    }
}
