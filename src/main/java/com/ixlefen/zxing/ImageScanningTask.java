/*
 * Decodes a barcode or QR code from a Bitmap on an AsyncTask worker thread and reports the Result
 * on the main thread. doInBackground runs the static decode, and onPostExecute hands its result to
 * the callback if one was given.
 */
package com.ixlefen.zxing;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Looks for a barcode or QR code in a picture, off the main thread; the callback hears the code
 * found, or null when there is none.
 */
public class ImageScanningTask extends AsyncTask<Void, Void, Result> {

    public interface ImageScanningCallback {
        void onFinishScanning(Result result);
    }

    private final Bitmap bitmap;
    private final ImageScanningCallback callback;

    public ImageScanningTask(Bitmap bitmap, ImageScanningCallback callback) {
        this.bitmap = bitmap;
        this.callback = callback;
    }

    @Override
    protected Result doInBackground(Void... voids) {
        return decode(bitmap);
    }

    @Override
    protected void onPostExecute(Result result) {
        if (callback != null) {
            callback.onFinishScanning(result);
        }
    }

    static Result decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int per pixel, row by row, so a 100x50 picture needs 5000 ints.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            return new MultiFormatReader().decode(binaryBitmap);
        } catch (Exception e) {
            // Any decoding failure, including a picture with no code, gives null, the same answer
            // as a null bitmap.
            return null;
        }
    }
}
