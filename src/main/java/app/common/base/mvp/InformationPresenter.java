package app.common.base.mvp;

import com.app.beans.event.EventBusType;

/**
 * The presenter behind the profile screen; it hears the screen's EventBus events.
 */
public interface InformationPresenter {
    void onEventMainThread(EventBusType<Object> event);
}
