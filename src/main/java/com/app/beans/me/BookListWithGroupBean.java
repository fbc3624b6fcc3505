/*
 * A grouped book list. records holds groups, and each group has an id, a name, an isDefault int
 * and its own list of books. totalCount sits beside records as a separate number. Groups can also
 * be built locally from just an id and a name, while books and the top-level fields are only read
 * here.
 */
package com.app.beans.me;

import java.io.Serializable;
import java.util.List;

public class BookListWithGroupBean implements Serializable {
    private List<RecordsBean> records;
    /**
     * Nothing in the class ties this count to records.size(), so the two can disagree.
     */
    private int totalCount;

    public List<RecordsBean> getRecords() {
        return records;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public static class RecordsBean implements Serializable {
        private long groupId;
        private String groupName;
        private List<BookListBean> bookList;
        private int isDefault;

        /**
         * Sets only the id and name, so bookList stays null and isDefault stays 0; iterating
         * getBookList() on such a group without a null check throws.
         */
        public RecordsBean(long groupId, String groupName) {
            this.groupId = groupId;
            this.groupName = groupName;
        }

        public long getGroupId() {
            return groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public List<BookListBean> getBookList() {
            return bookList;
        }

        public int getIsDefault() {
            return isDefault;
        }

        public static class BookListBean implements Serializable {
            /**
             * A primitive long here, unlike the String cbid in AuthorNovelModel; it reads 0 when
             * never filled.
             */
            private long cbid;
            private String bookName;
            private String bookTitle;
            private String coverurl;
            private String bookCategoryName;
            private String bookStatusFlag;
            private String bookWorlds;
            private String turnUrl;

            public long getCbid() {
                return cbid;
            }

            public String getBookName() {
                return bookName;
            }

            public String getBookTitle() {
                return bookTitle;
            }

            public String getCoverurl() {
                return coverurl;
            }

            public String getBookCategoryName() {
                return bookCategoryName;
            }

            public String getBookStatusFlag() {
                return bookStatusFlag;
            }

            public String getBookWorlds() {
                return bookWorlds;
            }

            public String getTurnUrl() {
                return turnUrl;
            }
        }
    }
}
