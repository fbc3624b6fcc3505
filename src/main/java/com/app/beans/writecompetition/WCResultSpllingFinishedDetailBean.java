package com.app.beans.writecompetition;

import java.io.Serializable;
import java.util.List;

public class WCResultSpllingFinishedDetailBean implements Serializable {
    private HisSpellingHomeDetailVoBean hisSpellingHomeDetailVo;
    private List<Object> spellingHomeRankingInfoVoList;

    public HisSpellingHomeDetailVoBean getHisSpellingHomeDetailVo() {
        return hisSpellingHomeDetailVo;
    }

    public void setHisSpellingHomeDetailVo(HisSpellingHomeDetailVoBean hisSpellingHomeDetailVo) {
        this.hisSpellingHomeDetailVo = hisSpellingHomeDetailVo;
    }

    public List<Object> getSpellingHomeRankingInfoVoList() {
        return spellingHomeRankingInfoVoList;
    }

    public void setSpellingHomeRankingInfoVoList(List<Object> spellingHomeRankingInfoVoList) {
        this.spellingHomeRankingInfoVoList = spellingHomeRankingInfoVoList;
    }

    public static class HisSpellingHomeDetailVoBean implements Serializable {
        private String homeType;

        public String getHomeType() {
            return homeType;
        }
    }

    public static class SpellingHomeRankingInfoVoListBean implements Serializable {
    }
}
