/* Part of the stand-in for the app's Flutter bridge (see FlutterBridge): the answer of a Flutter method. */
package com.app.utils.flutter;

import androidx.annotation.Nullable;

public interface FlutterCallback {
    void onResult(@Nullable Object result);
}
