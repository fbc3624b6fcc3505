/*
 * Clickable span over one correction in the chapter text. A tap hides the keyboard, ignores fast
 * repeats, and records this span on the outer activity as the current one. It then paints a
 * background span over the same range and, 200 ms later, asks the activity to show the dialog for
 * this correction. updateDrawState keeps the text in the activity's default colour with no
 * underline.
 */
package com.app.main.write.activity;

import android.text.Spannable;
import android.text.TextPaint;
import android.view.View;

import androidx.annotation.NonNull;

import com.app.beans.write.CorrectionBean;
import com.app.main.common.other.BaseCorrectionSpan;
import com.app.main.common.other.ColoredBackgroundColorSpan;
import com.app.utils.KeyboardUtils;
import com.ixlefen.authorapp.R;

class CorrectionClickSpan extends BaseCorrectionSpan {

  /**
   * Shared state: onClick writes currentCorrectionSpan, correctionMode and currentBackgroundSpan
   * on this activity.
   */
  final BaseChapterDetailActivity outerActivity;

  CorrectionClickSpan(final BaseChapterDetailActivity outerActivity, CorrectionBean.CorrectBean correctBean) {
    super(correctBean);
    this.outerActivity = outerActivity;
  }

  @Override
  public void onClick(@NonNull View widget) {
    try {
      KeyboardUtils.hideKeyboard(this.outerActivity.activity);
      // The keyboard is hidden before the fast-click check, so even an ignored tap hides it.
      if (KeyboardUtils.isFastClick(400)) {
        return;
      }
      outerActivity.currentCorrectionSpan = this.getSpan();
      int spanStart = outerActivity.spanEditText.getText().getSpanStart(outerActivity.currentCorrectionSpan);
      // correctionMode receives the span's end offset, which is reused as the end of the
      // background span.
      outerActivity.correctionMode = outerActivity.spanEditText.getText().getSpanEnd(outerActivity.currentCorrectionSpan);

      outerActivity.currentBackgroundSpan = new ColoredBackgroundColorSpan(
              outerActivity.activity.getResources().getColor(R.color.error_1_1_16),
              this.getCorrectBean()
      );
      // With inclusive-exclusive flags, text inserted at the start offset grows the highlight and
      // text at the end does not.
      outerActivity.spanEditText.getText().setSpan(
              outerActivity.currentBackgroundSpan
              , spanStart,
              outerActivity.correctionMode,
              Spannable.SPAN_INCLUSIVE_EXCLUSIVE/* 包括开始边界但不包括结束边界*/
      );

      outerActivity.delayHandler.postDelayed(new ScrollToCorrectionRunnable(this), 200);
    } catch (Throwable e) {
      e.printStackTrace();
    }

  }

  @Override
  public void updateDrawState(@NonNull TextPaint ds) {
    ds.setColor(this.outerActivity.defaultTextColor);
    ds.setUnderlineText(false);//清除下划线
  }
}
