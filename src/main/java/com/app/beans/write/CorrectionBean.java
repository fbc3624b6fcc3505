package com.app.beans.write;

import java.io.Serializable;
import java.util.List;

public class CorrectionBean implements Serializable {
    private List<CorrectBean> userCorrect;
    private List<CorrectBean> correct;

    public List<CorrectBean> getUserCorrect() {
        return userCorrect;
    }

    public List<CorrectBean> getCorrect() {
        return correct;
    }

    public static class CorrectBean implements Serializable {
        private int id;
        private String underlineSpan;
        private String correctWord;
        private String IDX;
        private String CBID;
        private String CCID;
        private String originWord;
        private String contentMd5;
        private int position;
        private int sectionId;
        private String originContent;
        private int realSelectionId;
        private boolean select;
        private String start;
        private String end;
        private String predictSerialNo;
        private String confidence;
        private int offsetStart;
        private int offsetEnd;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUnderlineSpan() {
            return underlineSpan;
        }

        public String getCorrectWord() {
            return correctWord;
        }

        public String getIDX() {
            return IDX;
        }

        public String getCBID() {
            return CBID;
        }

        public String getCCID() {
            return CCID;
        }

        public String getOriginWord() {
            return originWord;
        }

        public String getContentMd5() {
            return contentMd5;
        }

        public int getPosition() {
            return position;
        }

        public int getSectionId() {
            return sectionId;
        }

        public String getOriginContent() {
            return originContent;
        }

        public void setOriginContent(String originContent) {
            this.originContent = originContent;
        }

        public int getRealSelectionId() {
            return realSelectionId;
        }

        public void setRealSelectionId(int realSelectionId) {
            this.realSelectionId = realSelectionId;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public String getStart() {
            return start;
        }

        public String getEnd() {
            return end;
        }

        public String getPredictSerialNo() {
            return predictSerialNo;
        }

        public String getConfidence() {
            return confidence;
        }

        public int getOffsetStart() {
            return offsetStart;
        }

        public void setOffsetStart(int offsetStart) {
            this.offsetStart = offsetStart;
        }

        public int getOffsetEnd() {
            return offsetEnd;
        }

        public void setOffsetEnd(int offsetEnd) {
            this.offsetEnd = offsetEnd;
        }
    }
}
