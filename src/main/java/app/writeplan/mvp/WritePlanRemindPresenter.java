/*
 * Callback that receives the plan list alone, or the plan list paired with the plan config. Any of
 * these arguments can be null after a network error.
 */
package app.writeplan.mvp;

import com.app.author.writeplan.bean.WritePlanConfigBean;
import com.app.author.writeplan.bean.WritePlanListBean;
import com.app.base.BaseView;

public interface WritePlanRemindPresenter extends BaseView<WritePlanRemindView> {
    void onRemindList(WritePlanListBean writePlanListBean);

    public void onRemindConfig(WritePlanListBean writePlanListBean, WritePlanConfigBean writePlanConfigBean);
}
