/*
 * History view bound to WCSplingPresenter; showHistory receives a list bean plus the isLoadMore
 * flag.
 */
package app.jallabex.contract;

import com.app.base.BaseView;
import com.app.beans.writecompetition.WCHistorySplingListBean;

public interface WCHistorySplingView extends BaseView<WCSplingPresenter> {
    void showHistory(WCHistorySplingListBean result, boolean isLoadMore);
}
