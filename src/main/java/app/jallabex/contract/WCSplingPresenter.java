/*
 * Single request taking a round state, competition id and finished flag.
 */
package app.jallabex.contract;

import com.app.base.BasePresenter;

public interface WCSplingPresenter extends BasePresenter {
    void showSplingState(int roundState, int competionId, boolean isFinished);
}
