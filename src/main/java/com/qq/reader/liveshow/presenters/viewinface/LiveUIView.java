package com.qq.reader.liveshow.presenters.viewinface;

import com.qq.reader.liveshow.presenters.LivePresenter;

/**
 * One part of the live room's screen (host bar, message list, controls). The room makes each
 * part's presenter with obtainPresenter and passes its own lifecycle on to the part.
 */
public interface LiveUIView {

    LivePresenter obtainPresenter();

    void initAccountAssociateView();

    void onResume();

    void onPause();

    void onDestroy();
}
