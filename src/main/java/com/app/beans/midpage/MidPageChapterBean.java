/*
 * Read-only list of chapter records, each with a title, an id, a label and a time already
 * formatted as text. records starts null, so callers check it before iterating.
 */
package com.app.beans.midpage;

import java.io.Serializable;
import java.util.List;

public class MidPageChapterBean implements Serializable {
    private List<RecordsBean> records;

    public List<RecordsBean> getRecords() {
        return records;
    }

    public static class RecordsBean implements Serializable {
        private String chaptertitle;
        private String ccid;
        private String chapterLabel;
        private String formatTime;

        public String getChaptertitle() {
            return chaptertitle;
        }

        public String getCcid() {
            return ccid;
        }

        public String getChapterLabel() {
            return chapterLabel;
        }

        public String getFormatTime() {
            return formatTime;
        }
    }
}
