package app.core.contract.homepage;

import com.app.base.BaseView;
import com.app.beans.me.UserHomepageInfo;

/**
 * An author's homepage: its info (null with a message after a failed load) and the follow state.
 */
public interface HomepageView extends BaseView<HomepagePresenter> {
    void showUserHomepage(UserHomepageInfo info, boolean isRefresh, String msg);

    void updateFollowState(boolean isFollow);
}
