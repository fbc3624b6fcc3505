/*
 * View contract whose only callback shows an integer status.
 */
package app.jallabex.contract;

import com.app.base.BaseView;

public interface WCCompetitionView extends BaseView<WCCompetitionPresenter> {

    void showStatus(int status);
}
