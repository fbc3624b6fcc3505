package com.app.beans.writecompetition;

import java.io.Serializable;
import java.util.List;

public class WCResultSplingDetailBean implements Serializable {
    private String spellingHomeDetailVo;
    private List<Object> spellingHomeRankingInfoVos;
    private String data;
    private boolean flag;
    private String msg;
    private String scode;

    public String getSpellingHomeDetailVo() {
        return spellingHomeDetailVo;
    }

    public void setSpellingHomeDetailVo(String spellingHomeDetailVo) {
        this.spellingHomeDetailVo = spellingHomeDetailVo;
    }

    public List<Object> getSpellingHomeRankingInfoVos() {
        return spellingHomeRankingInfoVos;
    }

    public void setSpellingHomeRankingInfoVos(List<Object> spellingHomeRankingInfoVos) {
        this.spellingHomeRankingInfoVos = spellingHomeRankingInfoVos;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getScode() {
        return scode;
    }

    public void setScode(String scode) {
        this.scode = scode;
    }

    public static class SpellingHomeDetailVoBean implements Serializable {
    }

    public static class SpellingHomeRankingInfoVosBean implements Serializable {
    }
}
