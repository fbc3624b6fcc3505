package com.app.beans.writecompetition;

import java.io.Serializable;
import java.util.List;

public class WCResultSpllingFinishedDetailBean implements Serializable {
    private boolean hisSpellingHomeDetailVo;
    private List<Object> spellingHomeRankingInfoVoList;

    public boolean getHisSpellingHomeDetailVo() {
        return hisSpellingHomeDetailVo;
    }

    public void setHisSpellingHomeDetailVo(boolean hisSpellingHomeDetailVo) {
        this.hisSpellingHomeDetailVo = hisSpellingHomeDetailVo;
    }

    public List<Object> getSpellingHomeRankingInfoVoList() {
        return spellingHomeRankingInfoVoList;
    }

    public void setSpellingHomeRankingInfoVoList(List<Object> spellingHomeRankingInfoVoList) {
        this.spellingHomeRankingInfoVoList = spellingHomeRankingInfoVoList;
    }

    public static class HisSpellingHomeDetailVoBean implements Serializable {
    }

    public static class SpellingHomeRankingInfoVoListBean implements Serializable {
    }
}
