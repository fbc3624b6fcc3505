/*
 * Takes the text typed into the VIP password dialog and submits it through the activity's
 * submitUnbind call. VipActionConsumer or VipErrorHandler then acts on the result, using the
 * stored type.
 */
package com.app.main.me.activity;

import androidx.annotation.NonNull;

import io.reactivex.android.schedulers.AndroidSchedulers;
import com.afollestad.materialdialogs.MaterialDialog;

class PasswordInputCallback implements MaterialDialog.InputCallback {
    final VerifyGesturesActivity activity;
    final int type;

    PasswordInputCallback(VerifyGesturesActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
        // The request runs on the IO scheduler and its result is delivered on the main thread. The
        // subscription is added to the activity's disposables, so onDestroy cancels it.
        activity.addDisposable(activity.dataManager.submitUnbind(input.toString())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new VipActionConsumer(this), new VipErrorHandler(this)));
    }
}
