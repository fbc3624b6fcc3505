package com.ixlefen.allavo.ui.presenter;

import com.ixlefen.allavo.ui.contract.IBaseView;

import java.lang.ref.Reference;

import shellsuperv.vmppro;

/**
 * presenter 的基类
 * @param <T> V
 */
public abstract class BasePresenter<T extends IBaseView> {

    protected Reference<T> mViewRef;

    // Registers the protected native method bodies.
    static {
        // These calls run once, during class initialization, so they finish before any method
        // below can be called. A subclass's own init block runs only after them.
        vmppro.init(839);
        vmppro.init(838);
        vmppro.init(837);
        vmppro.init(836);
        vmppro.init(835);
    }

    public native void start();

    /**
     * Binds view.
     *
     * @param view the view
     */
    protected native void attachView(T view);

    /**
     * Detach view.
     */
    public native void detachView();

    /**
     * Is a view attached.
     *
     * @return the boolean
     */
    protected native boolean isViewAttached();

    /**
     * Get the attached view.
     *
     * @return the view
     */
    protected native T getView();

}
