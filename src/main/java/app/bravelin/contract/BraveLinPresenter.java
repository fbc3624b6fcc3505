package app.bravelin.contract;

import com.app.base.BasePresenter;

/**
 * loadBraveLin pages a list; summary and detail each act on one item by id.
 */
public interface BraveLinPresenter extends BasePresenter {

    void loadBraveLin(boolean isRefresh);
    void loadSummary(String id);
    void loadDetail(String id);

}
