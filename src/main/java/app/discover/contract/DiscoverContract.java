package app.discover.contract;

import com.app.base.BasePresenter;

/**
 * What the main page asks of its presenter: the start-up loads and the discover tab's refreshes.
 */
public interface DiscoverContract extends BasePresenter {

    void loadUserInfo();

    void loadWritePlan();

    void loadAppConfig();

    void loadWritePlanConfig();

    void loadUnreadCount();

    void loadRedPointState();

    void checkStartupDialogs();

    void refreshDiscover();

    void onDiscoverTabSelected();
}
