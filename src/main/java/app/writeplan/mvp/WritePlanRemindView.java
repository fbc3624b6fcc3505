/*
 * Requests to update a write plan by id and name, and to load plans.
 */
package app.writeplan.mvp;

import com.app.base.BasePresenter;

public interface WritePlanRemindView extends BasePresenter {
    void updateWritePlan(String businessId, String name);

    void loadWritePlan();
}
