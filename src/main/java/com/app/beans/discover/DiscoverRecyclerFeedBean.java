package com.app.beans.discover;

import java.io.Serializable;

public class DiscoverRecyclerFeedBean implements Serializable {
    private Object dataBean;

    public void setDataBean(Object dataBean) {
        this.dataBean = dataBean;
    }
}
