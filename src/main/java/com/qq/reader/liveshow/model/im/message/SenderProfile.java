package com.qq.reader.liveshow.model.im.message;

/**
 * Who sent a room message: user id, author id (above 0 for an author), name, head icon, VIP level
 * and permission level (3 is the room's manager).
 */
public class SenderProfile {

    private String id;
    private long authorId;
    private String nickName;
    private String avatar;
    private int vipLevel;
    private int permissionsLevel;

    public String getId() {
        return id;
    }

    public long getAuthorId() {
        return authorId;
    }

    public SenderProfile setAuthorId(long authorId) {
        this.authorId = authorId;
        return this;
    }

    public String getNickName() {
        return nickName;
    }

    public SenderProfile setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public int getPermissionsLevel() {
        return permissionsLevel;
    }

    public SenderProfile setPermissionsLevel(int permissionsLevel) {
        this.permissionsLevel = permissionsLevel;
        return this;
    }
}
