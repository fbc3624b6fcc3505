package com.app.activity.base;

import android.os.Bundle;

import io.reactivex.disposables.a_2;
import io.reactivex.disposables.b_2;

public class RxActivity extends ActivityBase {
    protected a_2 disposables;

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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearDisposables();
    }
}
