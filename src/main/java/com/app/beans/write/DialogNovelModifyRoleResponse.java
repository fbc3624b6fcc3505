/*
 * Pairs a list of DialogNovelRole with a CRID string named rightRoleCRID. The only constructor
 * takes both and stores the given list itself, not a copy, and the setters can replace either
 * value later.
 */
package com.app.beans.write;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class DialogNovelModifyRoleResponse {
    List<DialogNovelRole> roleList;
    String rightRoleCRID;

    public DialogNovelModifyRoleResponse(List<DialogNovelRole> roleList, String rightRoleCRID) {
        this.roleList = roleList;
        this.rightRoleCRID = rightRoleCRID;
    }

    public List<DialogNovelRole> getRoleList() {
        return roleList;
    }

    public void setRoleList(List<DialogNovelRole> roleList) {
        this.roleList = roleList;
    }

    public String getRightRoleCRID() {
        return rightRoleCRID;
    }

    public void setRightRoleCRID(String rightRoleCRID) {
        this.rightRoleCRID = rightRoleCRID;
    }
}
