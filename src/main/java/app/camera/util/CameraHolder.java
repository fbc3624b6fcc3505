/*
 * Holds one shared Camera; openCamera clears the old reference, then stores and returns
 * Camera.open(), or null if opening throws.
 */
package app.camera.util;

import android.hardware.Camera;

/**
 * Camera Holder
 *
 */
public class CameraHolder {
    private static Camera camera;

    public static Camera getCamera() { return camera; }

    public static Camera openCamera() {
        camera = null;
        try {
            camera = Camera.open();
        }
        catch (Exception exception) { }
        return camera;
    }
}
