package com.app.main.common.other;

import android.text.TextPaint;

import androidx.annotation.NonNull;

import com.app.beans.write.CorrectionBean;

/** A correction's underline drawn with its word in the error colour. */
public class CorrectionColorSpan extends CorrectionSpan {

    private final int color;

    public CorrectionColorSpan(int color, CorrectionBean.CorrectBean bean) {
        super(bean);
        this.color = color;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(color);
    }
}
