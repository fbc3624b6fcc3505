/*
 * One followed or following user as a multi-type list row. It holds the guid and cauthorId, the
 * cover, identity text and icon, the name, a portrait decoration, a follow flag and status, and
 * two boolean markers. Most string fields and followStatus have setters, so a row can be changed
 * in place. newFollowFlag, portraitDecoration and qdCollegeIsVip have getters only.
 */
package com.app.beans.me;

import java.io.Serializable;

public class FollowModel extends MultiTypeModel implements Serializable {
    private String guid;
    /**
     * followFlag (a String) and followStatus (an int) are separate fields; setting one leaves the
     * other unchanged.
     */
    private String followFlag;
    private int followStatus;
    /**
     * Getter only and a primitive, so it reads false unless filled from outside.
     */
    private boolean newFollowFlag;
    private String cauthorId;
    private String userCover;
    private String authorIdentityIcon;
    private String portraitDecoration;
    private String userName;
    private String authorIdentity;
    /**
     * Read through getQdCollegeIsVip rather than an is-prefixed getter; it defaults to false.
     */
    private boolean qdCollegeIsVip;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getFollowFlag() {
        return followFlag;
    }

    public void setFollowFlag(String followFlag) {
        this.followFlag = followFlag;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public boolean isNewFollowFlag() {
        return newFollowFlag;
    }

    public String getCauthorId() {
        return cauthorId;
    }

    public void setCauthorId(String cauthorId) {
        this.cauthorId = cauthorId;
    }

    public String getUserCover() {
        return userCover;
    }

    public void setUserCover(String userCover) {
        this.userCover = userCover;
    }

    public String getAuthorIdentityIcon() {
        return authorIdentityIcon;
    }

    public void setAuthorIdentityIcon(String authorIdentityIcon) {
        this.authorIdentityIcon = authorIdentityIcon;
    }

    public String getPortraitDecoration() {
        return portraitDecoration;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAuthorIdentity() {
        return authorIdentity;
    }

    public void setAuthorIdentity(String authorIdentity) {
        this.authorIdentity = authorIdentity;
    }

    public boolean getQdCollegeIsVip() {
        return qdCollegeIsVip;
    }
}
