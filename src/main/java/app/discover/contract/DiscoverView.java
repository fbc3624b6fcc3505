package app.discover.contract;

import com.app.author.writeplan.bean.WritePlanConfigBean;
import com.app.author.writeplan.bean.WritePlanListBean;
import com.app.base.BaseView;

public interface DiscoverView extends BaseView<DiscoverContract> {

    /**
     * Either argument is null when its request failed.
     */
    void showWritePlan(WritePlanListBean writePlanListBean, WritePlanConfigBean writePlanConfigBean);
}
