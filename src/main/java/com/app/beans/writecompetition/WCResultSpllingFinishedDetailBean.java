/*
 * Holds a room's history detail and its ranking list. Both outer fields have setters, while the
 * nested entries are read-only. The nested types differ from WCResultSplingDetailBean's: targets
 * and member limit are strings, and ranking rows carry an author id and an int rank.
 */
package com.app.beans.writecompetition;

import java.io.Serializable;
import java.util.List;

public class WCResultSpllingFinishedDetailBean implements Serializable {
    private HisSpellingHomeDetailVoBean hisSpellingHomeDetailVo;
    private List<SpellingHomeRankingInfoVoListBean> spellingHomeRankingInfoVoList;

    public HisSpellingHomeDetailVoBean getHisSpellingHomeDetailVo() {
        return hisSpellingHomeDetailVo;
    }

    public void setHisSpellingHomeDetailVo(HisSpellingHomeDetailVoBean hisSpellingHomeDetailVo) {
        this.hisSpellingHomeDetailVo = hisSpellingHomeDetailVo;
    }

    public List<SpellingHomeRankingInfoVoListBean> getSpellingHomeRankingInfoVoList() {
        return spellingHomeRankingInfoVoList;
    }

    public void setSpellingHomeRankingInfoVoList(List<SpellingHomeRankingInfoVoListBean> spellingHomeRankingInfoVoList) {
        this.spellingHomeRankingInfoVoList = spellingHomeRankingInfoVoList;
    }

    /**
     * Room history stored as strings except homeType: start time, member limit, minute and word
     * targets, and two cover addresses. Parse the numeric ones before comparing them.
     */
    public static class HisSpellingHomeDetailVoBean implements Serializable {
        private int homeType;
        private String startTime;
        private String homememberlimit;
        private String targetminute;
        private String rankNumCoverUrl;
        private String targetwords;
        private String finishflagCoverUrl;

        public int getHomeType() {
            return homeType;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getHomememberlimit() {
            return homememberlimit;
        }

        public String getTargetminute() {
            return targetminute;
        }

        public String getRankNumCoverUrl() {
            return rankNumCoverUrl;
        }

        public String getTargetwords() {
            return targetwords;
        }

        public String getFinishflagCoverUrl() {
            return finishflagCoverUrl;
        }
    }

    /**
     * One ranking row with an author id, a rank, a cover, a name, a number and a main flag.
     */
    public static class SpellingHomeRankingInfoVoListBean implements Serializable {
        private String cauthorId;
        /**
         * A primitive int, so a missing rank reads as 0 rather than null.
         */
        private int rankNum;
        private String cover;
        private String name;
        /**
         * A boxed Long that may be null; auto-unboxing a null value throws NullPointerException.
         */
        private Long num;
        private int mainFlag;

        public String getCauthorId() {
            return cauthorId;
        }

        public int getRankNum() {
            return rankNum;
        }

        public String getCover() {
            return cover;
        }

        public String getName() {
            return name;
        }

        public Long getNum() {
            return num;
        }

        public int getMainFlag() {
            return mainFlag;
        }
    }
}
