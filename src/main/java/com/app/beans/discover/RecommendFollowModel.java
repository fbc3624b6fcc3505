/*
 * Read-only profile data for one recommended user: guid, avatar, nickname, identity icon,
 * expertise text and author id.
 */
package com.app.beans.discover;

import java.io.Serializable;

public class RecommendFollowModel implements Serializable {
    private String guid;
    private int followStatus;
    private String avatar;
    private String nickname;
    private String authorIdentityIcon;
    private String expertIn;
    private String authorid;

    public String getGuid() {
        return guid;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    /**
     * followStatus is the only settable field, so the follow state can be updated on this object
     * while every other field stays as it was received.
     */
    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAuthorIdentityIcon() {
        return authorIdentityIcon;
    }

    public String getExpertIn() {
        return expertIn;
    }

    public String getAuthorid() {
        return authorid;
    }
}
