package com.qq.reader.liveshow.model;

import com.qq.reader.liveshow.model.im.viewdata.GiftItem;

import java.util.List;

/**
 * The live service's answer for one room: the gifts on offer, the rank list and the room itself.
 * mCode 0 means the room was found.
 */
public class RoomDetail {
    public int mCode;
    public List<GiftItem> gift;
    public List<RankItem> rank;
    public RoomInfo roomInfo;

    public static class RoomInfo {
        public int mRoomId;
        public String mHostUid;
        public String mTitle;
        public String mCover;
        public String mHostAvatar;
        public String mHostUserName;
        public int mAdmireCount;
        public int mTotalWatchCount;
        public long mTimeSpan;
        public int mState;
        public String mAuthorId;
        public int showVipLevel;
        public int authorLevel;
        public String mRtmpLink;
        public String mHlsLink;
    }
}
