/*
 * Handles input from the VIP password dialog on the verify screen. It sends the typed text through
 * the activity's repository via submitUnbind on the io scheduler and observes on the main thread.
 * It registers the subscription with the activity, so the activity's onDestroy disposes it. On
 * success, VipVerifyConsumer reads mode and activity back from this object; on a server error, the
 * message is shown as a toast.
 */
package com.app.activity.me.gestures;

import io.reactivex.schedulers.Schedulers;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.MaterialDialog;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.view.ToastHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
 class PasswordInputCallback implements MaterialDialog.InputCallback {
    /**
     * Either 2 or 3, as passed by showVipPasswordDialog; VipVerifyConsumer branches on it.
     */
    final int mode;
    final VerifyGesturesActivity activity;
     PasswordInputCallback(VerifyGesturesActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
        // Uses the activity's package-visible repository and its protected addDisposable, which
        // this class can reach because it is in the same package.
        activity.addDisposable(activity.repository.submitUnbind(input.toString())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new VipVerifyConsumer(this), new ApiErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException e) {
                        super.onNetError(e);
                    }
                    @Override
                    public void onServerError(ServerException e) {
                        ToastHelper.showToast(e.getMessage());
                    }
                }));
    }

}
