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

    public static class HomeMessageInfoVosBean implements Serializable {
    }
}
