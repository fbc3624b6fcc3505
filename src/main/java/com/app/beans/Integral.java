/*
 * Serializable record of eight fields, six strings and two ints, each with a getter and setter
 * that store and return the value unchanged, plus a toString listing all of them. Fields start
 * with a capital letter, so the setters use lower-case parameter names to tell the two apart.
 */
package com.app.beans;

import java.io.Serializable;

public class Integral implements Serializable
{
    public static final String TAG = "";
    private static final long serialVersionUID = 1L;
    private String QQ;
    
    private int Isadd;
    private int Fromtype;
    private String Integralfrom;
    /**
     * Integralnum is kept as a String, so any arithmetic on it needs parsing first.
     */
    private String Integralnum;
    private String Createtime;
    private String Creater;
    private String Runtime;
    
    public String getQQ()
    {
        return QQ;
    }
    
    public void setQQ(String qQ)
    {
        // The parameter qQ differs from the field only in case, so QQ here names the field.
        QQ = qQ;
    }
    
    public int getIsadd()
    {
        return Isadd;
    }
    
    public void setIsadd(int isadd)
    {
        Isadd = isadd;
    }
    
    public int getFromtype()
    {
        return Fromtype;
    }
    
    public void setFromtype(int fromtype)
    {
        Fromtype = fromtype;
    }
    
    public String getIntegralfrom()
    {
        return Integralfrom;
    }
    
    public void setIntegralfrom(String integralfrom)
    {
        Integralfrom = integralfrom;
    }
    
    public String getIntegralnum()
    {
        return Integralnum;
    }
    
    public void setIntegralnum(String integralnum)
    {
        Integralnum = integralnum;
    }
    
    public String getCreatetime()
    {
        return Createtime;
    }
    
    public void setCreatetime(String createtime)
    {
        Createtime = createtime;
    }
    
    public String getCreater()
    {
        return Creater;
    }
    
    public void setCreater(String creater)
    {
        Creater = creater;
    }
    
    public String getRuntime()
    {
        return Runtime;
    }

    public void setRuntime(String runtime)
    {
        Runtime = runtime;
    }

    @Override
    public String toString()
    {
        // Unset strings print as null and unset ints as 0.
        return "Integral [QQ=" + QQ + ", Isadd=" + Isadd + ", Fromtype=" + Fromtype + ", Integralfrom=" + Integralfrom + ", Integralnum=" + Integralnum + ", Createtime=" + Createtime + ", Creater=" + Creater + ", Runtime=" + Runtime + "]";
    }
    
}
