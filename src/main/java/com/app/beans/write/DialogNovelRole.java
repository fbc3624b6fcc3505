/*
 * Holds one dialogue-novel role as a row of the DialogNovelRole table through ORMLite; it can also
 * be built from JSON with Gson and is Serializable. Besides display fields it keeps a role code
 * string and two flags, and getChapterRole maps that code to a chapter position by comparing CRID
 * with a given id.
 */
package com.app.beans.write;

import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 对话小说角色
 */
@DatabaseTable(tableName = "DialogNovelRole")
public class DialogNovelRole implements Serializable {

    /**
     * getChapterRole returns these same values as literals: "1" for the matched role, "3" kept as
     * is, "2" for anything else.
     */
    private static final String RIGHT_ROLE = "1";
    private static final String LEFT_ROLE = "2";
    private static final String NARRATOR_ROLE = "3";

    /**
     * The database generates this key (generatedId); a newly built object holds -1 here.
     */
    @DatabaseField(generatedId = true)
    private long id = -1;
    @DatabaseField(columnName = "CRID")
    private String CRID;
    @DatabaseField(columnName = "CBID")
    private String CBID;
    @DatabaseField(columnName = "nickname")
    private String nickname;
    @DatabaseField(columnName = "portrait")
    private String portrait;
    @DatabaseField(columnName = "remark")
    private String remark = "";
    /**
     * Role code as text; getChapterRole only tells "3" apart from every other value.
     */
    @DatabaseField(columnName = "role")
    private String role;
    @DatabaseField(columnName = "createtime")
    private long createtime;

    @DatabaseField(columnName = "rolename")
    private String rolename;

    @DatabaseField(columnName = "isCanDel")
    private String isCanDel;

    public int getIsDefaultRightRole() {
        return isDefaultRightRole;
    }

    public void setIsDefaultRightRole(int isDefaultRightRole) {
        this.isDefaultRightRole = isDefaultRightRole;
    }

    @DatabaseField(columnName = "isDefaultRightRole")
    private int isDefaultRightRole; //是否默认右边角色

    public String getIsCanDel() {
        return isCanDel;
    }

    public void setIsCanDel(String isCanDel) {
        this.isCanDel = isCanDel;
    }

    public long getRecentPublishTime() {
        return recentPublishTime;
    }

    public void setRecentPublishTime(long recentPublishTime) {
        this.recentPublishTime = recentPublishTime;
    }

    @DatabaseField(columnName = "recentPublishTime")
    private long recentPublishTime;

    public static DialogNovelRole objectFromData(String str) {

        return new Gson().fromJson(str, DialogNovelRole.class);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCRID() {
        return CRID;
    }

    public void setCRID(String CRID) {
        this.CRID = CRID;
    }

    public String getCBID() {
        return CBID;
    }

    public void setCBID(String CBID) {
        this.CBID = CBID;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRole() {
        return role;
    }


    /**
     * Returns "1" when CRID equals roleId, otherwise "3" for role "3" and "2" for any other code.
     * Example: CRID "a" and roleId "a" give "1"; roleId "b" gives "2" with role "1" and "3" with
     * role "3". CRID and role must be non-null or this throws NullPointerException, while a null
     * roleId only fails the match.
     */
    public String getChapterRole(String roleId) {
        if (CRID.equals(roleId)) {
            return "1";
        } else {
            return role.equals("3") ? "3" : "2";
        }
    }

    public void setRole(String role) {
        this.role = role;
    }

    public long getCreatetime() {
        return createtime;
    }

    /**
     * Takes an int and widens it into the long field, so this setter can't store values beyond the
     * int range.
     */
    public void setCreatetime(int createtime) {
        this.createtime = createtime;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }
}
