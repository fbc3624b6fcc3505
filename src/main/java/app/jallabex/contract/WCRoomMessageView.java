/*
 * Single callback receiving extras as a raw, untyped HashMap.
 */
package app.jallabex.contract;

import com.app.base.BaseView;

import java.util.HashMap;

public interface WCRoomMessageView extends BaseView<WCRoomMessagePresenter> {
    void showExtras(HashMap extras);
}
