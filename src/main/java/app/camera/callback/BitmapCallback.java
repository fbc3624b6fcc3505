/*
 * Receives a Bitmap once a capture has produced one.
 */
package app.camera.callback;

import android.graphics.Bitmap;

/**
 * Bitmap Callback
 *
 */
public interface BitmapCallback {
    void onBitmapCaptured(Bitmap captured);
}
