/*
 * Bitmap helpers: crop a bitmap to a square JPEG byte array, shrink a bitmap toward a JPEG size
 * target, decode a raw resource into an RGB_565 drawable, and set that drawable as a view
 * background.
 */
package com.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class BitmapUtils {
    /**
     * Copies the top-left square whose edge is the shorter side, for example the 300x300 region at
     * (0,0) of a 300x500 bitmap, into RGB_565 (alpha is dropped) and encodes it at JPEG quality
     * 100. The square copy is always recycled; the source only when shouldRecycleSrc is true.
     */
    public static byte[] compressToSquareJpeg(Bitmap bitmap, boolean shouldRecycleSrc) {
        int edge;
        if (bitmap.getHeight() > bitmap.getWidth()) {
            edge = bitmap.getWidth();
        } else {
            edge = bitmap.getHeight();
        }

        Bitmap squareBitmap = Bitmap.createBitmap(edge, edge, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(squareBitmap);
        canvas.drawBitmap(bitmap, new Rect(0, 0, edge, edge), new Rect(0, 0, edge, edge), null);

        if (shouldRecycleSrc) {
            bitmap.recycle();
        }

        ByteArrayOutputStream osByte = new ByteArrayOutputStream();
        squareBitmap.compress(Bitmap.CompressFormat.JPEG, 100, osByte);
        squareBitmap.recycle();
        byte[] result = osByte.toByteArray();

        try {
            osByte.close();
        } catch (Exception oome) {
            edge = bitmap.getHeight();
            edge = bitmap.getHeight();
        }

        return result;
    }

    public static Bitmap compressToSize(Bitmap bitmap, double desKb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Whole kilobytes by integer division, so an encoding under 1024 bytes counts as 0.
        int byteSize = baos.toByteArray().length / 1024;
        if (byteSize > desKb) {
            // Dividing each side by sqrt(ratio) cuts the pixel count by the ratio: 400 KB with
            // desKb 100 gives ratio 4, so 1000x800 becomes 500x400. The result is not measured
            // again.
            double scalCount = (byteSize / desKb);
            bitmap = scaleBitmap(bitmap, bitmap.getWidth() / Math.sqrt(scalCount), bitmap.getHeight() / Math.sqrt(scalCount));
        }
        return bitmap;
    }

    /**
     * Decode failures are swallowed, so the returned drawable can wrap a null bitmap.
     */
    public static BitmapDrawable loadDrawable(Context mContext, int id) {
        InputStream bis = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        Bitmap bitmap = null;
        try {
            bis = mContext.getResources().openRawResource(id);
            bitmap = BitmapFactory.decodeStream(bis, null, opt);
        } catch (Exception ex) {

        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception ex) {

                }
            }
        }

        return new BitmapDrawable(mContext.getResources(), bitmap);
    }

    public static void setBackgroundResource(Context context, View view, int enabledDrawable) {
        BitmapDrawable drawable = loadDrawable(context, enabledDrawable);

        // setBackground exists from API 16; older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * ratioWidth and ratioHeight are target sizes in pixels: the matrix scale is target divided by
     * current size, and createBitmap applies it with filtering.
     */
    private static Bitmap scaleBitmap(Bitmap origin, double ratioWidth, double ratioHeight) {
        float width = origin.getWidth();
        float height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) ratioWidth / width, (float) ratioHeight / height);// 长和宽放大缩小的比例
        return Bitmap.createBitmap(origin, 0, 0, (int) width, (int) height, matrix, true);
    }
}
