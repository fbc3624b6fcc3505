package com.qq.reader.liveshow.presenters.viewinface;

import com.qq.reader.liveshow.model.RoomDetail;

/** Told when a room's details have loaded; null when they could not be had. */
public interface RoomDetailView {

    void onRoomDetailUpdate(RoomDetail roomDetail);
}
