package com.mcxtzhang.indexlib.IndexBar.bean;

/**
 * Stand-in for the bean base of the SuspensionIndexBar library (not served by a registry): an
 * entry of an indexed list names the text it is indexed by, and says whether that text is turned
 * into pinyin and whether its group header shows.
 */
public abstract class BaseIndexPinyinBean {

    public abstract String getTarget();

    public boolean isNeedToPinyin() {
        return true;
    }

    public boolean isShowSuspension() {
        return true;
    }
}
