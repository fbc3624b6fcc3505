/*
 * Describes one room in full: its id, type, targets, member count and limit, two status codes, and
 * the members with their ready state. Every value except the member list is an int, so an absent
 * one reads as 0. There are only getters, so the fields are set from outside by direct field
 * writes.
 */
package com.app.beans.writecompetition;

import java.io.Serializable;
import java.util.List;

public class WCRoomUserListBean implements Serializable {
    private List<SpellingHomeUserInfoVosBean> spellingHomeUserInfoVos;
    /**
     * The field and its getter are both spelled hoemType, so a mapper matching by field name reads
     * it from a key of that spelling.
     */
    private int hoemType;
    private int homeId;
    private int numbersLimit;
    private int targetwords;
    private int targetminute;
    private int numbers;
    private int homeStatus;
    private int startStatus;

    public List<SpellingHomeUserInfoVosBean> getSpellingHomeUserInfoVos() {
        return spellingHomeUserInfoVos;
    }

    public int getHoemType() {
        return hoemType;
    }

    public int getHomeId() {
        return homeId;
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

    public int getNumbers() {
        return numbers;
    }

    public int getHomeStatus() {
        return homeStatus;
    }

    public int getStartStatus() {
        return startStatus;
    }

    public static class SpellingHomeUserInfoVosBean implements Serializable {
        private String cauthorid;
        private int readystate;
        private String cover;
        private String name;

        public String getCauthorid() {
            return cauthorid;
        }

        public int getReadystate() {
            return readystate;
        }

        public String getCover() {
            return cover;
        }

        public String getName() {
            return name;
        }
    }
}
