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

    /** The index letter the entry is filed under, set by the index bar from the target text. */
    private String baseIndexTag;
    /** The target text in pinyin, the key the entries are sorted by. */
    private String baseIndexPinyin;

    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    public void setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
    }

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    public void setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
    }
}
