package com.app.beans;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.io.Serializable;

public class CountryCodeBean extends BaseIndexPinyinBean implements Serializable {
    public CountryCodeBean() {
    }

    public CountryCodeBean(String name) {
        this.name = name;
    }

    private String code;
    private boolean top;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public String getName() {
        return name;
    }

    /** Entries are indexed by their name. */
    @Override
    public String getTarget() {
        return name;
    }

    /** Top entries stay at the head of the list, with no index letter and no group header. */
    @Override
    public boolean isNeedToPinyin() {
        return !top;
    }

    @Override
    public boolean isShowSuspension() {
        return !top;
    }
}
