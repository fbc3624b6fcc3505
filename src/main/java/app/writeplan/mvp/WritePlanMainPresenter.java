/*
 * Callback that receives the loaded write plan list and the author info. The list can arrive as
 * null after a network error.
 */
package app.writeplan.mvp;

import com.app.author.writeplan.bean.WritePlanListBean;
import com.app.base.BaseView;
import com.app.beans.me.AuthorInfo;

public interface WritePlanMainPresenter extends BaseView<WritePlanMainView> {
    void onWritePlanList(WritePlanListBean writePlanListBean);

    void onAuthorInfo(AuthorInfo authorBean);
}
