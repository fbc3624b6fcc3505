/*
 * Carries the messages of a room. Each message has its author id, name, cover and content, plus
 * integer codes for status, owner and type. Unlike the other room beans it has a setter for its
 * list, so callers can replace the list after it is read, and every part is Serializable.
 */
package com.app.beans.writecompetition;

import java.io.Serializable;
import java.util.List;

public class WCRoomMessageListBean implements Serializable {
    private List<HomeMessageInfoVosBean> homeMessageInfoVos;

    public List<HomeMessageInfoVosBean> getHomeMessageInfoVos() {
        return homeMessageInfoVos;
    }

    public void setHomeMessageInfoVos(List<HomeMessageInfoVosBean> homeMessageInfoVos) {
        this.homeMessageInfoVos = homeMessageInfoVos;
    }

    /**
     * One message. Its mainstatus, homeOwner and messageType are plain ints whose meanings are not
     * fixed in this class.
     */
    public static class HomeMessageInfoVosBean implements Serializable {
        private String idx;
        private String cauthorid;
        private int mainstatus;
        private String name;
        private int homeOwner;
        private String content;
        private String cover;
        private int messageType;

        public String getIdx() {
            return idx;
        }

        public String getCauthorid() {
            return cauthorid;
        }

        public int getMainstatus() {
            return mainstatus;
        }

        public String getName() {
            return name;
        }

        public int getHomeOwner() {
            return homeOwner;
        }

        public String getContent() {
            return content;
        }

        public String getCover() {
            return cover;
        }

        public int getMessageType() {
            return messageType;
        }
    }
}
