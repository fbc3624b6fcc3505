/*
 * Serializable holder for writing-plan settings: a default daily word count, a min/max range for
 * daily words, and a pop-up text and image kept as plain strings. The class only stores and
 * returns values. Nothing here checks that defaultPlanWords lies inside dayWordsRange, or that min
 * is not above max.
 */
package com.app.author.writeplan.bean;

import java.io.Serializable;

public class WritePlanConfigBean implements Serializable {
    private DayWordsRangeBean dayWordsRange;
    private String popImg;
    private String popTxt;
    private int defaultPlanWords;

    public DayWordsRangeBean getDayWordsRange() {
        return dayWordsRange;
    }

    public int getDefaultPlanWords() {
        return defaultPlanWords;
    }

    public String getPopImg() {
        return popImg;
    }

    public String getPopTxt() {
        return popTxt;
    }

    public void setDayWordsRange(DayWordsRangeBean dayWordsRange) {
        this.dayWordsRange = dayWordsRange;
    }

    public void setDefaultPlanWords(int defaultPlanWords) {
        this.defaultPlanWords = defaultPlanWords;
    }

    public void setPopImg(String popImg) {
        this.popImg = popImg;
    }

    public void setPopTxt(String popTxt) {
        this.popTxt = popTxt;
    }

    @Override
    public String toString() {
        // dayWordsRange is printed through its own toString, or as null when no range is set.
        return "WritePlanConfigBean{" +
                "defaultPlanWords=" + defaultPlanWords +
                ", dayWordsRange=" + dayWordsRange +
                ", popImg='" + popImg + '\'' +
                ", popTxt='" + popTxt + '\'' +
                '}';
    }

    /**
     * Holds only the two bounds. Both ints default to 0 until set, so a range read from input that
     * lacks them reads as min 0, max 0.
     */
    public static class DayWordsRangeBean implements Serializable {
        private int min;
        private int max;

        public int getMax() {
            return max;
        }

        public int getMin() {
            return min;
        }

        public void setMax(int max) {
            this.max = max;
        }

        public void setMin(int min) {
            this.min = min;
        }

        @Override
        public String toString() {
            return "DayWordsRangeBean{" +
                    "min=" + min +
                    ", max=" + max +
                    '}';
        }
    }
}
