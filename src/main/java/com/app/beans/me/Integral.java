/*
 * Serializable bean for one record, holding two int flags (Isadd and Fromtype) and six strings.
 * Integralnum and the time fields are stored as strings, so any number or date conversion is left
 * to callers. Each field has a getter and setter with no checks, and toString prints all of them.
 */
package com.app.beans.me;

import java.io.Serializable;

public class Integral implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Stored and returned exactly as given; null is allowed, as for every String field here.
     */
    private String QQ;
    private int Isadd;
    private int Fromtype;
    private String Integralfrom;
    private String Integralnum;
    private String Createtime;
    private String Creater;
    private String Runtime;
    public static final String TAG = "";

    public String getQQ() {
        return this.QQ;
    }

    public void setQQ(String value) {
        this.QQ = value;
    }

    public int getIsadd() {
        return this.Isadd;
    }

    public void setIsadd(int value) {
        this.Isadd = value;
    }

    public int getFromtype() {
        return this.Fromtype;
    }

    public void setFromtype(int value) {
        this.Fromtype = value;
    }

    public String getIntegralfrom() {
        return this.Integralfrom;
    }

    public void setIntegralfrom(String value) {
        this.Integralfrom = value;
    }

    public String getIntegralnum() {
        return this.Integralnum;
    }

    public void setIntegralnum(String value) {
        this.Integralnum = value;
    }

    public String getCreatetime() {
        return this.Createtime;
    }

    public void setCreatetime(String value) {
        this.Createtime = value;
    }

    public String getCreater() {
        return this.Creater;
    }

    public void setCreater(String value) {
        this.Creater = value;
    }

    public String getRuntime() {
        return Runtime;
    }

    /**
     * The parameter is lower case, so the unqualified Runtime on the next line assigns the field.
     */
    public void setRuntime(String runtime) {
        Runtime = runtime;
    }

    @Override
    public String toString() {
        return "Integral [QQ=" + QQ + ", Isadd=" + Isadd + ", Fromtype="
                + Fromtype + ", Integralfrom=" + Integralfrom + ", Integralnum="
                + Integralnum + ", Createtime=" + Createtime + ", Creater="
                + Creater + ", Runtime=" + Runtime + "]";
    }

}
