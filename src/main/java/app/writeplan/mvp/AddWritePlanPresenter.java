/*
 * Callback that receives the result once a write plan has been added.
 */
package app.writeplan.mvp;

import com.app.base.BaseView;
import com.app.beans.writeplan.AddWritePlanBean;

public interface AddWritePlanPresenter extends BaseView<AddWritePlanView> {
    void onWritePlanAdded(AddWritePlanBean addWritePlanBean);
}
