package com.app.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * 图片文件的新建、压缩、复制与保存，见 {@link ImageUtils}。
 */
public class ImageSaver {

    public static File createImageFile(Context context) throws java.io.IOException {
        return ImageUtils.createTempImageFile(context);
    }

    public static void saveCompressed(String sourcePath, String destPath) {
        ImageUtils.compressImage(sourcePath, destPath);
    }

    public static boolean copyImage(String sourcePath, String destPath) {
        return ImageUtils.copyFile(sourcePath, destPath);
    }

    public static String saveBitmap(Bitmap bitmap, String dir, String name) {
        return ImageUtils.saveBitmap(bitmap, dir, name);
    }

    public static String save(Bitmap bitmap, String dir, String name) {
        return ImageUtils.saveBitmap(bitmap, dir, name);
    }
}
