package com.app.beans.discover;

import java.io.Serializable;

public class DiscoverRecyclerFeedBean implements Serializable {
    private String dataBean;

    public void setDataBean(String dataBean) {
        this.dataBean = dataBean;
    }
}
