/*
 * Holds one page of a room list: the room records, the page index to ask for next, and a flag that
 * no further pages follow. There are only getters, so the fields are filled from outside by
 * something that writes them directly, such as a JSON mapper matching field names.
 */
package com.app.beans.writecompetition;

import java.io.Serializable;
import java.util.List;

public class WCRoomListBean implements Serializable {
    private List<RecordsBean> records;
    private int nextPageIndex;
    /**
     * Read through isEnd(); like any boolean field it is false unless set.
     */
    private boolean end;

    public List<RecordsBean> getRecords() {
        return records;
    }

    public int getNextPageIndex() {
        return nextPageIndex;
    }

    public boolean isEnd() {
        return end;
    }

    /**
     * One room in the list. Its counts and targets are kept as strings, unlike the int fields of
     * WCRoomUserListBean, so any arithmetic needs them parsed first.
     */
    public static class RecordsBean implements Serializable {
        private int homeStatus;
        private String targetminute;
        private String targetwords;
        private int hometype;
        private String homeId;
        private String homeStatusDesc;
        private String numbers;
        private String numbersLimit;
        /**
         * The element type is Object, so nothing here fixes what an entry holds.
         */
        private List<Object> userCoverList;

        public int getHomeStatus() {
            return homeStatus;
        }

        public String getTargetminute() {
            return targetminute;
        }

        public String getTargetwords() {
            return targetwords;
        }

        public int getHometype() {
            return hometype;
        }

        public String getHomeId() {
            return homeId;
        }

        public String getHomeStatusDesc() {
            return homeStatusDesc;
        }

        public String getNumbers() {
            return numbers;
        }

        public String getNumbersLimit() {
            return numbersLimit;
        }

        public List<Object> getUserCoverList() {
            return userCoverList;
        }
    }
}
