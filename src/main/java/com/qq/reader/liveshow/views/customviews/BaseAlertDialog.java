/*
 * An AlertDialog base whose constructors pass straight to AlertDialog and whose dismiss adds one
 * extra step after the normal dismissal.
 */
package com.qq.reader.liveshow.views.customviews;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.qq.reader.liveshow.utils.ActivityLeakSolution;

public class BaseAlertDialog extends AlertDialog {
	protected BaseAlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	protected BaseAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	protected BaseAlertDialog(Context context) {
		super(context);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Runs only after super.dismiss() has returned, so the dialog is already dismissed when it
		// is handed over.
		ActivityLeakSolution.fixMesssageLeak(this);
	}
}
