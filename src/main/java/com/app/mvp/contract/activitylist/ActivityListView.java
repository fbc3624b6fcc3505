/*
 * View side of the activity list: showActivities replaces it with the first page, appendActivities
 * adds later pages, and onDataLoaded reports a load's outcome with its page.
 */
package com.app.mvp.contract.activitylist;

import com.app.base.BaseView;
import com.app.beans.authortalk.AuthorTalkActivity;

import java.util.List;

public interface ActivityListView extends BaseView<ActivityListPresenter> {

    /** The first page. */
    void showActivities(List<AuthorTalkActivity> activities);

    void appendActivities(List<AuthorTalkActivity> activities);

    /** The last page has come. */
    void onLoadFinished();

    void onDataLoaded(boolean success, int page);
}
