/*
 * Callbacks for the viewpoints tab: a loaded page with its page number, a vote's outcome at a list
 * position, a load-more check and a failed load.
 */
package app.core.contract.homepage;

import com.app.base.BaseView;
import com.app.beans.discover.VoteInfoBean;
import com.app.beans.me.ListModel;
import com.app.beans.me.ViewPointModel;

/**
 * The viewpoints tab of an author's homepage.
 */
public interface ViewpointView extends BaseView<ViewpointPresenterContract> {
    void onViewpointsLoaded(ListModel<ViewPointModel> listModel, boolean isRefresh, String loadPage);

    void onVoteResult(int position, boolean success, VoteInfoBean voteInfoBean);

    void checkLoadMore();

    void onLoadFailed();
}
