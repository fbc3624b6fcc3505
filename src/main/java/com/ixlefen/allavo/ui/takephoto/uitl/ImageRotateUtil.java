/*
 * Image orientation utility that works on a Context and a content Uri. Its private helpers are
 * typed to read an angle from a file path and to rotate a Bitmap by an int degree. Every method is
 * native.
 */
package com.ixlefen.allavo.ui.takephoto.uitl;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import shellsuperv.vmppro;

public class ImageRotateUtil {
    static {
        vmppro.init(466);
        vmppro.init(465);
        vmppro.init(464);
        vmppro.init(463);
    }

    /**
     * With a private constructor, instances can only come from the native factory.
     */
    private ImageRotateUtil() {
    }

    public static native ImageRotateUtil of();

    public native void correctImage(Context context, Uri uri);

    private native Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree);

    private native int getBitmapDegree(String path);
}
