/*
 * Converts Drawables and NV21 camera frames to Bitmaps, rotates and scales Bitmaps, and writes
 * them to files; saving relies on FileUtils to prepare the target file and close the stream.
 */
package app.camera.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.graphics.drawable.Drawable;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @description 图片编码、解码工具类
 */
public class BitmapUtils {
    /**drawable 转 bitmap*/
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A Drawable that is not opaque gets ARGB_8888 so its alpha is kept; an opaque one gets
        // RGB_565, which has no alpha and uses half the memory. The intrinsic size must be
        // positive, because createBitmap rejects zero or negative dimensions.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap yuvToBitmap(byte[] yuvImage, int width, int height) {
        // The frame goes through JPEG at quality 100 and is decoded back, so the input must be
        // NV21 data for width*height pixels; null is returned if compression fails.
        YuvImage image = new YuvImage(yuvImage, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream stream = new ByteArrayOutputStream(yuvImage.length);
        if (!image.compressToJpeg(new Rect(0, 0, width, height), 100, stream)) return null;
        byte[] byteArray = stream.toByteArray();
        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
    }

    private static boolean isInvalidBitmap(Bitmap bitmap) {
        return null == bitmap || 0 == bitmap.getWidth() || 0 == bitmap.getHeight();
    }


    /**
     * 旋转一个darawable的bitmap
     */
    public static Bitmap rotateDrawable(Drawable drawable, float rotate) {
        if (drawable == null) {
            return null;
        } else {
            Bitmap bitmap = drawableToBitmap(drawable);
            Matrix matrix = new Matrix();
            // The pivot is the centre rounded down by integer division, so a width of 101 gives
            // 50. createBitmap sizes the result to the rotated bounds, so a 100x50 image turned 90
            // degrees comes out 50x100.
            matrix.postRotate(rotate, (float) (bitmap.getWidth() / 2), (float) (bitmap.getHeight() / 2));
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
    }

    /**
     * 保存文件到本地
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, File file, Bitmap.CompressFormat format, boolean needRecycle) {
        boolean isSaveSuccess = false;
        // A null or zero-sized bitmap, or a file that FileUtils cannot prepare, returns false
        // before any stream is opened.
        if (BitmapUtils.isInvalidBitmap(bitmap) || !FileUtils.prepareFile(file)) {
            return false;
        }
        System.out.println(bitmap.getWidth() + ", " + bitmap.getHeight());
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            isSaveSuccess = bitmap.compress(format, 100, bos);
            // Recycling happens only after compress returns, so the pixels are written first; on
            // IOException the bitmap is left unrecycled and false is returned.
            if (needRecycle && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(bos);
        }
        return isSaveSuccess;
    }

    /** 保存本地图片，不回收*/
    public static boolean saveBitmapToPath(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        return saveBitmapToFile(bitmap, FileUtils.getFileByPath(path), format, false);
    }

    /**
     * 缩放图片
     *
     * @param bitmap 要缩放的图片
     * @param w      缩放后图片的宽度
     * @param h      缩放后图片的高度
     * @return 返回缩放之后的图片
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int w, int h) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Matrix matrix = new Matrix();
        // Each axis scales on its own, so the aspect ratio is not kept: scaling 200x100 to 100x100
        // uses factors 0.5 and 1.0.
        matrix.postScale(w / (float) width, h / (float) height);

        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }
}
