/*
 * Wraps one DiscoverDataBean.ReviewListBean so that a discover row of type NORMER can carry it as
 * its feedBean.
 */
package com.app.beans.discover;

import com.app.main.discover.networkbean.DiscoverDataBean;

import java.io.Serializable;

public class DiscoverRecyclerFeedBean implements Serializable {
    private DiscoverDataBean.ReviewListBean dataBean;

    public DiscoverDataBean.ReviewListBean getDataBean() {
        return dataBean;
    }

    public void setDataBean(DiscoverDataBean.ReviewListBean dataBean) {
        this.dataBean = dataBean;
    }
}
