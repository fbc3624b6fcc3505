/*
 * Holds a room's result: one detail object and a ranking list, plus a flag, a message, a status
 * code and a raw data string. Every outer field has a setter, so a caller can build or patch the
 * whole reply, while the nested types are read-only. WCResultSpllingFinishedDetailBean has a
 * similar but different shape, so the two are not interchangeable.
 */
package com.app.beans.writecompetition;

import java.io.Serializable;
import java.util.List;

public class WCResultSplingDetailBean implements Serializable {
    private SpellingHomeDetailVoBean spellingHomeDetailVo;
    private List<SpellingHomeRankingInfoVosBean> spellingHomeRankingInfoVos;
    /**
     * data, flag, msg and scode are independent values, and nothing here ties the detail and
     * ranking fields to flag being true.
     */
    private String data;
    private boolean flag;
    private String msg;
    private String scode;

    public SpellingHomeDetailVoBean getSpellingHomeDetailVo() {
        return spellingHomeDetailVo;
    }

    public void setSpellingHomeDetailVo(SpellingHomeDetailVoBean spellingHomeDetailVo) {
        this.spellingHomeDetailVo = spellingHomeDetailVo;
    }

    public List<SpellingHomeRankingInfoVosBean> getSpellingHomeRankingInfoVos() {
        return spellingHomeRankingInfoVos;
    }

    public void setSpellingHomeRankingInfoVos(List<SpellingHomeRankingInfoVosBean> spellingHomeRankingInfoVos) {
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

    /**
     * Room settings held as ints: owner, type, member limit, word and minute targets, id and
     * status. Only remainingTime is a string.
     */
    public static class SpellingHomeDetailVoBean implements Serializable {
        private int houseOwner;
        /**
         * The field is spelled hoemType and its getter keeps that spelling, so renaming either one
         * changes the property name.
         */
        private int hoemType;
        private int numbersLimit;
        private int targetwords;
        private int targetminute;
        private int homeId;
        private String remainingTime;
        private int homeStatus;

        public int getHouseOwner() {
            return houseOwner;
        }

        public int getHoemType() {
            return hoemType;
        }

        public int getNumbersLimit() {
            return numbersLimit;
        }

        public int getTargetwords() {
            return targetwords;
        }

        public int getTargetminute() {
            return targetminute;
        }

        public int getHomeId() {
            return homeId;
        }

        public String getRemainingTime() {
            return remainingTime;
        }

        public int getHomeStatus() {
            return homeStatus;
        }
    }

    /**
     * One ranking row. rankNum is a string here, but an int in WCResultSpllingFinishedDetailBean.
     */
    public static class SpellingHomeRankingInfoVosBean implements Serializable {
        private String cover;
        private String rankNum;
        private String name;
        /**
         * A boxed Long, so it can be null; assigning it to a long, as in long n = bean.getNum(),
         * then throws NullPointerException.
         */
        private Long num;
        private int mainFlag;

        public String getCover() {
            return cover;
        }

        public String getRankNum() {
            return rankNum;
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
