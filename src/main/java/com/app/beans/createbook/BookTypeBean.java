/*
 * Holds a short name, a short type code and a description, plus a create-book mode flag. @Keep
 * keeps the class and its members from being removed or renamed by code shrinking.
 */
package com.app.beans.createbook;

import androidx.annotation.Keep;

@Keep
public class BookTypeBean {
    /**
     * Starts at -1, so an object whose flag was never set can be told apart from the 0 and 1
     * values described here.
     */
    private int isNewCreateBookMode = -1;//是否是新的创建书的模式 1-：是0：否
    private String shortName;
    private int shortType;
    private String desc;

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public int getShortType() {
        return shortType;
    }

    public void setShortType(int shortType) {
        this.shortType = shortType;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getIsNewCreateBookMode() {
        return isNewCreateBookMode;
    }

    public void setIsNewCreateBookMode(int isNewCreateBookMode) {
        this.isNewCreateBookMode = isNewCreateBookMode;
    }
}
