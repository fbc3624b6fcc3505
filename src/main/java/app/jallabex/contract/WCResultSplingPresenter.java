/*
 * Requests either the round status or the round result for a room id.
 */
package app.jallabex.contract;

import com.app.base.BasePresenter;

public interface WCResultSplingPresenter extends BasePresenter {
    void showRoundStatus(int roomId);

    void showRoundResult(int roomId);
}
