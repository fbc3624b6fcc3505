/*
 * Two display callbacks, one taking the result detail bean and one taking the finished detail
 * bean, for the presenter to choose between.
 */
package app.jallabex.contract;

import com.app.base.BaseView;
import com.app.beans.writecompetition.WCResultSplingDetailBean;
import com.app.beans.writecompetition.WCResultSpllingFinishedDetailBean;

public interface WCResultSplingView extends BaseView<WCResultSplingPresenter> {
    void showResultDetail(WCResultSplingDetailBean result);

    void showFinishedResult(WCResultSpllingFinishedDetailBean result);
}
