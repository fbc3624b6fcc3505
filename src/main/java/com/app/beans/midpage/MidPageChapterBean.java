package com.app.beans.midpage;

import java.io.Serializable;

public class MidPageChapterBean implements Serializable {
    private String records;

    public String getRecords() {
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
