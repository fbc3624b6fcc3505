/*
 * Presenter contract for the me screen that also receives event bus messages.
 */
package com.app.fragment.main.me;

import com.app.base.BasePresenter;
import com.app.beans.event.EventBusType;

public interface MeEventListener extends BasePresenter {
    void onEventMainThread(EventBusType<Object> eventBusType);
}
