/*
 * Serializable holder for seven string values from a QQ login, with a getter and setter for each
 * one.
 */
package com.app.beans;

import java.io.Serializable;

public class QqLoginResult implements Serializable {
    /**
     * A fixed serialVersionUID keeps stored or sent instances readable as long as this value stays
     * the same.
     */
    private static final long serialVersionUID = 1L;
    private String a2;
    private String st;
    private String skey;
    private String pskey;

    private String stWeb;
    private String openID;
    private String accessToken;

    public   String getA2()
    {
        return a2;
    }

    public   void setA2(String a2)
    {
        this.a2 = a2;
    }



    public   String getSt()
    {
        return st;
    }

    public   void setSt(String st)
    {
        this.st = st;
    }



    public   String getSkey()
    {
        return skey;
    }

    public   void setSkey(String skey)
    {
        this.skey = skey;
    }



    public   String getPskey()
    {
        return pskey;
    }

    public   void setPskey(String pskey)
    {
        this.pskey = pskey;
    }




    public   String getStWeb()
    {
        return stWeb;
    }

    public   void setStWeb(String stWeb)
    {
        this.stWeb = stWeb;
    }




    public   String getOpenID()
    {
        return openID;
    }

    public   void setOpenID(String openID)
    {
        this.openID = openID;
    }



    public   String getAccessToken()
    {
        return accessToken;
    }

    public   void setAccessToken(String accessToken)
    {
        this.accessToken = accessToken;
    }

    /**
     * Prints all seven fields in declaration order, each in single quotes. A null field appears as
     * null without quotes.
     */
    @Override
    public String toString() {
        return "QqLoginResult{" +
                "a2='" + a2 + '\'' +
                ", st='" + st + '\'' +
                ", skey='" + skey + '\'' +
                ", pskey='" + pskey + '\'' +
                ", stWeb='" + stWeb + '\'' +
                ", openID='" + openID + '\'' +
                ", accessToken='" + accessToken + '\'' +
                '}';
    }
}
