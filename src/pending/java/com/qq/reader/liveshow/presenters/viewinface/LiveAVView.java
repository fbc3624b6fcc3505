/*
 * Lists the calls an audio-video presenter makes on its view. They cover toasts by int code,
 * quitting and forced logout, and showing or cancelling member video by identifier. They also
 * cover recording and streaming results, live end and invite dialog visibility.
 */
package com.qq.reader.liveshow.presenters.viewinface;

import com.tencent.av.TIMAvManager;

import java.util.List;

public interface LiveAVView extends MvpView {
        void showToast(int roomErrorCodeEnterSdk1);

        void readyToQuit();

        void showVideoView(boolean b, String identifier);

        void stopRecordCallback(boolean b, List<String> files, int code);

        void startRecordCallback(boolean result, int code);

        void refreshUI(String identifier);

        void forceLogout();

        void cancelMemberView(String identifier);

        void liveEnd();

        void pushStreamSucc(TIMAvManager.StreamRes result);

        void stopStreamSucc(boolean result, int errorcode);

        void showInviteDialog();

        void hideInviteDialog();

}
