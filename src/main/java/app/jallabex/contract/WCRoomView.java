/*
 * Display callbacks for a room: tags, message lists with isFirst, isAuto and isPull flags, an
 * input reset, the user list and the author's info.
 */
package app.jallabex.contract;

import com.app.base.BaseView;
import com.app.beans.me.AuthorInfo;
import com.app.beans.writecompetition.WCRoomMessageListBean;
import com.app.beans.writecompetition.WCRoomUserListBean;

import java.util.List;

public interface WCRoomView extends BaseView<WCRoomPresenter> {
    void showTags(List<String> tags);

    void showRoomMessages(WCRoomMessageListBean result, boolean isFirst, boolean isAuto, boolean isPull);

    void resetInput();

    void showRoomUsers(WCRoomUserListBean result);

    void showAuthor(AuthorInfo author);
}
