/*
 * Holds one envelope site option: a name in tgName and the int valId that identifies it.
 */
package com.app.beans.message;

public class EnvelopeSite {
    private String tgName;
    private int valId;

    public String getTgName() {
        return tgName;
    }

    public void setTgName(String tgName) {
        this.tgName = tgName;
    }

    public int getValId() {
        return valId;
    }

    public void setValId(int valId) {
        this.valId = valId;
    }
}
