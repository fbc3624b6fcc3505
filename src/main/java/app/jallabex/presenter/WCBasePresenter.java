/*
 * Bare presenter base: the constructor ignores its view, onSettingsChanged does nothing, and
 * dispose releases disposables only after a subclass assigns that field.
 */
package app.jallabex.presenter;

import app.jallabex.contract.WCSplingMarker;

import io.reactivex.disposables.CompositeDisposable;

public class WCBasePresenter {


    protected CompositeDisposable disposables;

    public WCBasePresenter(WCSplingMarker view) {
    }

    public void onSettingsChanged(int mode, String specialType, int targetCount, int timeLimitTarget, int timeLimitMode) {
    }


    public void dispose() {
        if (disposables != null) {
            disposables.dispose();
        }
    }
}
