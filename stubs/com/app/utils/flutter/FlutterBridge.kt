/*
 * Stand-in for the app's bridge to its Flutter module. The Flutter engine is not rebuilt (see
 * stubs/io/flutter), so no Dart side runs: a method sent here reaches nothing and no answer comes
 * back to the callback.
 */
package com.app.utils.flutter

import android.app.Activity
import java.lang.ref.WeakReference

object FlutterBridge {

    fun invokeMethod(activityRef: WeakReference<out Activity>?, params: Any?, method: String, callback: FlutterCallback?) {
    }
}
