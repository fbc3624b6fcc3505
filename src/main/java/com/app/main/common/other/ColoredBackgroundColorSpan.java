package com.app.main.common.other;

import android.text.style.BackgroundColorSpan;

import com.app.beans.write.CorrectionBean;

/** The background that marks the correction currently chosen in the editor. */
public class ColoredBackgroundColorSpan extends BackgroundColorSpan {

    private final CorrectionBean.CorrectBean bean;

    public ColoredBackgroundColorSpan(int color, CorrectionBean.CorrectBean bean) {
        super(color);
        this.bean = bean;
    }
}
