package com.qq.reader.liveshow.model;

/**
 * One viewer of the room's gift ranking: user id, author id (above 0 for an author), name and
 * head icon.
 */
public class RankItem {
    public String mUid;
    public long mAuthorId;
    public String mNickname;
    public String mIcon;
}
