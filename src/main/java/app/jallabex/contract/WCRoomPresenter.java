package app.jallabex.contract;

import com.app.base.BasePresenter;
import com.app.beans.writecompetition.WCRoomUserListBean;

/**
 * checkInput is the only member returning a value; every other member returns void.
 */
public interface WCRoomPresenter extends BasePresenter {
    void showRoomInfo(int roomId, int remainCount, String topic, boolean isWriting, boolean isReading, boolean isAll);

    void updateStatus(int status);

    void sendMessage(int msgId, String nickname,String content);

    boolean checkInput(String inputContent,String inputTitle);

    void refreshRoom();

    void leaveRoom();

    void kickUser(int roomId, String nickname);

    void showUserList(int roomId, WCRoomUserListBean result);
}
