/*
 * Stand-in for the TakePhoto library (not served by any registry), vendored by the account SDK
 * into this package: the photo taker's interface, with the listener that gets its result.
 */
package com.ixlefen.allavo.ui.takephoto.app;

import com.ixlefen.allavo.ui.takephoto.model.TResult;

public interface TakePhoto {

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
