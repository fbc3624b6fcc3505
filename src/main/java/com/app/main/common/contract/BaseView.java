package com.app.main.common.contract;

import com.app.author.writeplan.bean.WritePlanConfigBean;
import com.app.author.writeplan.bean.WritePlanListBean;

/**
 * The main page as its presenter sees it.
 */
public interface BaseView extends com.app.base.BaseView<BasePresenter> {
    void onWritePlanLoaded(WritePlanListBean writePlanListBean, WritePlanConfigBean writePlanConfigBean);
}
