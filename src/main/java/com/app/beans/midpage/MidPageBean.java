package com.app.beans.midpage;

import java.io.Serializable;
import java.util.List;

public class MidPageBean implements Serializable {
    private List<MidPageBean.ListBean> list;
    private boolean isEnd;

    public List<MidPageBean.ListBean> getList() {
        return list;
    }

    public boolean isIsEnd() {
        return isEnd;
    }

    public static class ListBean implements Serializable {
    }
}
