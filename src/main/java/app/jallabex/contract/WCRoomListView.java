/*
 * Room-list callback; unlike its neighbours it does not extend BaseView, so it carries no
 * presenter type.
 */
package app.jallabex.contract;

import com.app.beans.writecompetition.WCRoomListBean;

public interface WCRoomListView{
    void showRoomList(boolean isLoad, WCRoomListBean result);
}
