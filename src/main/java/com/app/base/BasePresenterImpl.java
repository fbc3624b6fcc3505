/*
 * Base presenter that holds a view reference and collects RxJava Disposables so they can be
 * dropped together. The container is created lazily on the first addDisposable. detachView nulls
 * the view and clears the container. clear disposes the current subscriptions but leaves the
 * container able to accept later adds.
 */
package com.app.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BasePresenterImpl<T extends BaseView> implements BasePresenter {
    protected T view;
    protected CompositeDisposable disposables;

    public BasePresenterImpl(T view) {
        this.view = view;
    }


    @Override
    public void start() {

    }

    protected void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    public void detachView() {
        view = null;
        clearDisposables();
    }


    protected void clearDisposables() {
        if (disposables != null) {
            disposables.clear();
        }
    }

    protected void removeDisposable(Disposable disposable) {
        // Removing from a CompositeDisposable also disposes the removed item; a null on either
        // side is skipped.
        if (disposable != null && disposables != null) {
            disposables.remove(disposable);
        }
    }


}
