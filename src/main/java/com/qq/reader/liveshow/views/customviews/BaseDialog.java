package com.qq.reader.liveshow.views.customviews;

import android.app.Dialog;
import android.content.Context;

import com.qq.reader.liveshow.utils.ActivityLeakSolution;

/**
 * The live module's plain dialog; like BaseAlertDialog, it drops its messages when dismissed.
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		ActivityLeakSolution.fixMesssageLeak(this);
	}
}
