package com.app.main.common.other;

import android.text.style.ClickableSpan;

/** A tappable run of text whose click and look the user of the span gives. */
public abstract class ClickSpan extends ClickableSpan {
}
