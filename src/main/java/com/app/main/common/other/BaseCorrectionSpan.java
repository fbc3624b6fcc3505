package com.app.main.common.other;

import android.text.style.ClickableSpan;

import com.app.beans.write.CorrectionBean;

/**
 * The tappable part of a correction mark in the chapter editor: it covers the marked word and
 * carries the correction it stands for; the editor's subclass opens the correction dialog.
 */
public abstract class BaseCorrectionSpan extends ClickableSpan {

    private final CorrectionBean.CorrectBean data;

    public BaseCorrectionSpan(CorrectionBean.CorrectBean data) {
        this.data = data;
    }

    public CorrectionBean.CorrectBean getData() {
        return data;
    }

    public CorrectionBean.CorrectBean getCorrectBean() {
        return data;
    }

    public BaseCorrectionSpan getSpan() {
        return this;
    }
}
