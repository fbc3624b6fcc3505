package com.app.main.common.other;

import android.text.style.UnderlineSpan;

import com.app.beans.write.CorrectionBean;

/**
 * The underline of a correction mark over the marked word. It is the span that the correction's
 * bean names as its underline, so that accepting the mark finds the range to replace.
 */
public class CorrectionSpan extends UnderlineSpan {

    private final CorrectionBean.CorrectBean bean;

    public CorrectionSpan(CorrectionBean.CorrectBean bean) {
        this.bean = bean;
        bean.setUnderlineSpan(this);
    }

    public CorrectionBean.CorrectBean getBean() {
        return bean;
    }
}
