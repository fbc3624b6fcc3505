package com.app.mvp.contract.activitylist;

import com.app.base.BasePresenter;

/** Pages of the activities that a new author talk may join. */
public interface ActivityListPresenter extends BasePresenter {

    void loadPage(int page);
}
