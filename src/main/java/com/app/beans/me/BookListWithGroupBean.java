package com.app.beans.me;

import java.io.Serializable;
import java.util.List;

public class BookListWithGroupBean implements Serializable {
    private String records;
    private int totalCount;

    public String getRecords() {
        return records;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public static class RecordsBean implements Serializable {
        private int groupId;
        private String groupName;
        private List<Object> bookList;
        private int isDefault;

        public int getGroupId() {
            return groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public List<Object> getBookList() {
            return bookList;
        }

        public int getIsDefault() {
            return isDefault;
        }
    }
}
