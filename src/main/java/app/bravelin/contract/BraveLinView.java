/*
 * Display side for a paged list, a single refreshed list item and a tip shown for an id.
 */
package app.bravelin.contract;

import com.app.base.BaseView;
import com.app.beans.midpage.MidPageBean;

public interface BraveLinView extends BaseView<BraveLinPresenter> {
    void showTip(String id);
    void showBraveLin(MidPageBean result, boolean isRefresh);
    void showListItem(MidPageBean.ListBean bean);
}
