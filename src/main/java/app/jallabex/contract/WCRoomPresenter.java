/*
 * Room presenter contract. It covers message fetching with mode flags, the user list by status,
 * sending, author info, speaking requests, removing a user by nickname, and starting or readying
 * with a user-list result.
 */
package app.jallabex.contract;

import com.app.base.BasePresenter;
import com.app.beans.writecompetition.WCRoomUserListBean;

/**
 * isSameAuthor is the only member returning a value; every other member returns void.
 */
public interface WCRoomPresenter extends BasePresenter {
    void fetchMessages(int roomId, int remainCount, String topic, boolean isWriting, boolean isReading, boolean isAll);

    void fetchRoomUsers(int status);

    void sendMessage(int msgId, String nickname,String content);

    boolean isSameAuthor(String inputContent,String inputTitle);

    void fetchAuthorInfo();

    void requestSpeak();

    void removeUser(int roomId, String nickname);

    void startOrReady(int roomId, WCRoomUserListBean result);
}
