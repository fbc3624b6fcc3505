/*
 * Requests one page of activities through CommentApi and passes it to the view: page 1 replaces
 * the list, and any other page is appended. A page of fewer than 10 items also calls
 * onLoadFinished. onDataLoaded then reports success with the page number, or failure with the page
 * number when the request fails.
 */
package com.app.activity.me.authortalk;

import com.app.application.App;
import com.app.base.BasePresenterImpl;
import com.app.beans.authortalk.AuthorTalkActivity;
import com.app.mvp.contract.activitylist.ActivityListPresenter;
import com.app.mvp.contract.activitylist.ActivityListView;
import com.app.network.ApiCallbacks;
import com.app.network.api.CommentApi;

import java.util.HashMap;
import java.util.List;

/**
 * Loads the activities that a new author talk may join, a page at a time (10 a page); a short
 * page is the last one.
 */
public class LoadActivitiesCommand extends BasePresenterImpl<ActivityListView> implements ActivityListPresenter {

    private static final int PAGE_SIZE = 10;
    private final CommentApi commentApi = new CommentApi(App.getInstance());

    public LoadActivitiesCommand(ActivityListView view) {
        super(view);
    }

    @Override
    public void loadPage(int page) {
        HashMap<String, String> params = new HashMap<>();
        // The page number is sent as a string, for example "2" for the second page.
        params.put("page", page + "");
        commentApi.getActivities(params, new ApiCallbacks.HttpCallback<List<AuthorTalkActivity>>() {
            @Override
            public void onSuccess(List<AuthorTalkActivity> activities) {
                if (view == null) {
                    return;
                }
                if (page == 1) {
                    view.showActivities(activities);
                } else {
                    view.appendActivities(activities);
                }
                // For example, 7 activities end the list. Exactly 10 leave it open, so a following
                // page of 0 items is needed to end it.
                if (activities.size() < PAGE_SIZE) {
                    view.onLoadFinished();
                }
                view.onDataLoaded(true, page);
            }

            @Override
            public void onFailure(Exception e) {
                if (view != null) view.onDataLoaded(false, page);
            }
        });
    }
}
