/*
 * Keeps the Rx subscriptions an activity adds and disposes them all when the activity is
 * destroyed. It also turns resume and pause into a visibility callback for subclasses.
 */
package com.app.main.base.activity;

import com.app.activity.base.ActivityBase;
import android.os.Bundle;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class RxActivity extends ActivityBase {
    protected CompositeDisposable disposables;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearDisposables();
    }

    /**
     * The container is created on first use, so an activity that never subscribes allocates none.
     */
    protected void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    protected void clearDisposables() {
        // The container is disposed but kept, so a disposable added afterwards is disposed at once
        // by the CompositeDisposable.
        if (disposables != null) {
            disposables.dispose();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onVisibilityChanged(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        onVisibilityChanged(true);
    }

    /**
     * Called with false each time the screen comes to the front and with true when it leaves it.
     */
    protected void onVisibilityChanged(boolean hidden) {
    }
}
