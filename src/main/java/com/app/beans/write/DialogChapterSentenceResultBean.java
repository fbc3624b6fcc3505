/*
 * Pairs a list of dialogue sentences with an int count named realInsertCount. Both fields are
 * package-private and are set through the setters or directly within the package.
 */
package com.app.beans.write;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class DialogChapterSentenceResultBean {
    List<DialogChapterSentenceBean> list;
    int realInsertCount;

    public List<DialogChapterSentenceBean> getList() {
        return list;
    }

    public void setList(List<DialogChapterSentenceBean> list) {
        this.list = list;
    }

    public int getRealInsertCount() {
        return realInsertCount;
    }

    public void setRealInsertCount(int realInsertCount) {
        this.realInsertCount = realInsertCount;
    }
}
