/*
 * Deferred step of a correction tap: asks the span's outer activity to show the dialog for that
 * correction's id.
 */
package com.app.main.write.activity;

class ScrollToCorrectionRunnable implements Runnable {

  final CorrectionClickSpan span;

  ScrollToCorrectionRunnable(CorrectionClickSpan span) {
    this.span = span;
  }

  @Override
  public void run() {
    this.span.outerActivity.showCorrectionDialog(this.span.getCorrectBean().getId());
  }

}
