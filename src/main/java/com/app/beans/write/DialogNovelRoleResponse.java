/*
 * Carries a single CRID value read by Gson.
 */
package com.app.beans.write;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DialogNovelRoleResponse implements Serializable {

    /**
     * Gson fills this from a "CRID" or "prevRightRole" key; if both appear, the one read last
     * wins.
     */
    @SerializedName(alternate = { "prevRightRole" }, value = "CRID")
    private String CRID;

    public String getCRID() {
        return CRID;
    }

    public void setCRID(String CRID) {
        this.CRID = CRID;
    }


}
