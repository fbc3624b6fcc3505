/*
 * Holds text correction suggestions in two separate lists of the same type, userCorrect and
 * correct. Each CorrectBean carries the original and corrected words, the content they came from,
 * positions within a section, a confidence, book and chapter ids and a content digest. Editor-side
 * state sits beside the parsed data: the select flag, the transient underline span, and setters
 * for realSelectionId, id, originContent and the two offsets, so the editor can update these after
 * parsing.
 */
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
        private String originWord;
        private String correctWord;
        private String originContent;
        /**
         * position, sectionId, start and end have no setters, so they keep the values they were
         * read with.
         */
        private int position;
        private int sectionId;
        private int realSelectionId;
        /**
         * offsetStart and offsetEnd are settable, unlike start and end, so the two pairs can
         * differ once the editor changes the offsets.
         */
        private int offsetStart;
        private int offsetEnd;
        private int start;
        private int end;
        private String predictSerialNo;
        /**
         * A double read from the data as given; nothing here limits its range.
         */
        private double confidence;
        /**
         * A local selection flag that stays false until setSelect changes it.
         */
        private boolean select;
        /** The underline span that marks this correction in the editor; not sent or stored. */
        private transient Object underlineSpan;
        private int id;
        private String IDX;
        private String CBID;
        private String CCID;
        /**
         * Kept as the String given; nothing in this class computes or checks the digest.
         */
        private String contentMd5;

        public String getOriginWord() {
            return originWord;
        }

        public String getCorrectWord() {
            return correctWord;
        }

        public String getOriginContent() {
            return originContent;
        }

        public int getPosition() {
            return position;
        }

        public int getSectionId() {
            return sectionId;
        }

        public int getRealSelectionId() {
            return realSelectionId;
        }

        public int getOffsetStart() {
            return offsetStart;
        }

        public int getOffsetEnd() {
            return offsetEnd;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }

        public String getPredictSerialNo() {
            return predictSerialNo;
        }

        public double getConfidence() {
            return confidence;
        }

        public void setRealSelectionId(int realSelectionId) {
            this.realSelectionId = realSelectionId;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public Object getUnderlineSpan() {
            return underlineSpan;
        }

        public void setUnderlineSpan(Object underlineSpan) {
            this.underlineSpan = underlineSpan;
        }
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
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

        public String getContentMd5() {
            return contentMd5;
        }

        public void setOriginContent(String originContent) {
            this.originContent = originContent;
        }

        public void setOffsetStart(int offsetStart) {
            this.offsetStart = offsetStart;
        }

        public void setOffsetEnd(int offsetEnd) {
            this.offsetEnd = offsetEnd;
        }
    }
}
