/*
 * Named entry for a pinyin-indexed list. A top flag opts the entry out of both pinyin conversion
 * and the suspension header, and setters return this so calls can be chained.
 */
package com.app.beans;

import androidx.annotation.Keep;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

@Keep
public class BaseLocationBean extends BaseIndexPinyinBean  {

    private String name;
    private boolean isTop;


    public BaseLocationBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    //重写此方法
    @Override
    public String getTarget() {
        return name;
    }

    @Override
    public boolean isShowSuspension() {
        // Top entries return false here and in isNeedToPinyin, so both behaviors follow the single
        // isTop flag.
        return !isTop;
    }

    @Override
    public boolean isNeedToPinyin() {
        return !isTop;
    }

    public boolean isTop() {
        return isTop;
    }

    public BaseLocationBean setName(String name) {
        this.name = name;
        return this;
    }

    public BaseLocationBean setTop(boolean top) {
        isTop = top;
        return this;
    }

}
