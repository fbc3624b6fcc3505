package app.core.contract.homepage;

import com.app.base.BasePresenter;

/**
 * Loads one page of an author's viewpoints; pageNo "1" with refresh starts over.
 */
public interface ViewpointPresenterContract extends BasePresenter {
    void loadViewpoints(String authorId, String pageNo, boolean refresh);
}
