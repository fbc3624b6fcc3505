/*
 * Request to add a write plan for a business id with a total.
 */
package app.writeplan.mvp;

import com.app.base.BasePresenter;

public interface AddWritePlanView extends BasePresenter {
    void addWritePlan(String businessId, int total);
}
