package com.app.main.base.activity;

import com.app.activity.base.ActivityBase;
import android.os.Bundle;

import io.reactivex.disposables.a_2;
import io.reactivex.disposables.b_2;

public class RxActivity extends ActivityBase {
    /**
     * Stays null until the first addDisposable, so clearDisposables must check for null.
     */
    protected a_2 disposables;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the base onDestroy, so work added during teardown is cleared as well.
        clearDisposables();
    }

    protected void addDisposable(b_2 disposable) {
        if (disposables == null) {
            disposables = new a_2();
        }
        disposables.b(disposable);
    }

    protected void clearDisposables() {
        if (disposables != null) {
            disposables.d();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
