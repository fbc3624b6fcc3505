package com.qq.reader.liveshow.presenters;

/** A presenter of the live room; onDestroy lets go of its view when the room closes. */
public interface IPresenter {

    void onDestroy();
}
