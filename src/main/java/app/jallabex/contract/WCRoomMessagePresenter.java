/*
 * Message presenter contract: toasts, hints by resource id, clearing messages and a load-failure
 * hook.
 */
package app.jallabex.contract;

import com.app.base.BasePresenter;

public interface WCRoomMessagePresenter extends BasePresenter {
    void showToast(String message);

    void showHint(int resId);

    void clearMessages();

    void onLoadFailed();
}
