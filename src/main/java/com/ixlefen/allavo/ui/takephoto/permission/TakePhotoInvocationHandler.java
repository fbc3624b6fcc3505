/*
 * Implements the reflection InvocationHandler contract around a TakePhoto delegate and an
 * InvokeListener. The factory, the binding step and the dispatch method are all native, and the
 * static block calls vmppro.init three times when the class is initialized.
 */
package com.ixlefen.allavo.ui.takephoto.permission;

import com.ixlefen.allavo.ui.takephoto.app.TakePhoto;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import shellsuperv.vmppro;

public class TakePhotoInvocationHandler implements InvocationHandler {
    private TakePhoto delegate;
    private InvokeListener listener;

    static {
        vmppro.init(671);
        vmppro.init(670);
        vmppro.init(669);
    }

    /**
     * The constructor is private, so the static factory is the only way to create an instance, and
     * it supplies the listener at that point.
     */
    private TakePhotoInvocationHandler(InvokeListener invokeListener) {
        this.listener = invokeListener;
    }

    public static native TakePhotoInvocationHandler of(InvokeListener invokeListener);

    public native Object bind(TakePhoto takePhoto);

    @Override
    public native Object invoke(Object obj, Method method, Object[] objArr) throws Throwable;
}
