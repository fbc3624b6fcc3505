/*
 * Manages image files in the app's own storage: empty or named jpg paths for the camera and crops,
 * shrinking a picture to a bounded jpg, writing a bitmap as png, copying files and hashing their
 * contents. Folder paths come from imageDir, which prefers the app's external files folder, falls
 * back to internal storage and creates the subfolder as needed. File names are built from the
 * current time in milliseconds. Failures are logged, or turned into an empty string or false,
 * rather than thrown; createTempImageFile is the exception.
 */
package com.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 图片文件：拍照与裁剪用的临时文件、压缩、保存位图、文件摘要。文件都放在应用自己的目录下。
 */
public class ImageUtils {

    /** 压缩后长边不超过此像素数。 */
    private static final int MAX_SIDE = 1280;
    /**
     * JPEG quality on the 0 to 100 scale, used only by compressImage.
     */
    private static final int JPEG_QUALITY = 80;

    private static File imageDir(Context context, String sub) {
        // getExternalFilesDir returns null when shared storage is unavailable, hence the fallback
        // to the internal files folder.
        File base = context.getExternalFilesDir(null);
        File dir = new File(base != null ? base : context.getFilesDir(), sub);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** 拍照或选图用的新 jpg 空文件：相机写入前它须已存在。 */
    public static File createTempImageFile(Context context) throws IOException {
        // Two calls within the same millisecond build the same name; createNewFile then returns
        // false and the existing file is returned.
        File file = new File(imageDir(context, "images"), "IMG_" + System.currentTimeMillis() + ".jpg");
        file.createNewFile();
        return file;
    }

    /** 目录 sub 的路径，以 "/" 结尾。 */
    /** The app's cache folder, where compressed pictures go. */
    public static String getCacheDir() {
        // Uses the application context rather than a passed one; the returned path has no trailing
        // slash.
        return com.app.application.App.getAppContext().getCacheDir().getPath();
    }

    public static String getPhotoDirPath(Context context, String sub) {
        // Unlike getCacheDir, this path ends in a slash, so a file name can be appended directly.
        return imageDir(context, sub).getPath() + "/";
    }

    /** 目录 sub 下一张新图片的路径。 */
    public static String createImagePath(Context context, String sub) {
        // Only the folder is created; the file does not exist until something writes to it.
        return new File(imageDir(context, sub), "IMG_" + System.currentTimeMillis() + ".jpg").getPath();
    }

    /** 把图片缩到长边不超过 MAX_SIDE、存成 jpg 写到 destPath。 */
    public static void compressImage(String sourcePath, String destPath) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only the dimensions are read. For an unreadable file they
        // stay at -1, so the loop below does not run and the later decode returns null.
        BitmapFactory.decodeFile(sourcePath, bounds);
        int sample = 1;
        // Doubles the sample size until the long side divided by it fits within MAX_SIDE. For a
        // 4000x3000 photo: 4000 > 1280 gives 2, 4000 > 2560 gives 4, and 4000 <= 5120 stops, so
        // the decode is about 1000x750.
        while (Math.max(bounds.outWidth, bounds.outHeight) > MAX_SIDE * sample) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(sourcePath, options);
        if (bitmap == null) {
            // When the source cannot be decoded, nothing is written to destPath and the caller is
            // not told.
            return;
        }
        try (OutputStream out = new FileOutputStream(destPath)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            Logger.e("ImageUtils", "compressImage: " + e.getMessage());
        }
    }

    /** 位图存为 dir 下的 name.png，返回文件路径；失败时为空串。 */
    public static String saveBitmap(Bitmap bitmap, String dir, String name) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // An existing file with the same name is overwritten.
        File file = new File(folder, name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getPath();
        } catch (IOException e) {
            Logger.e("ImageUtils", "saveBitmap: " + e.getMessage());
            return "";
        }
    }

    public static String savePhotoToSDCard(Bitmap bitmap, String dir, String name) {
        return saveBitmap(bitmap, dir, name);
    }

    public static void setImage(Context context, ImageView imageView, int resId) {
        imageView.setImageDrawable(ContextCompat.getDrawable(context, resId));
    }

    /** 文件的摘要（如 "MD5"、"SHA1"），小写十六进制；读不了时为空串。 */
    public static String getFileHash(File file, String algorithm) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            byte[] hash = digest.digest();
            // BigInteger drops leading zero bytes, so the width is padded to two hex digits per
            // byte; a 16-byte MD5 gives the format %032x.
            return String.format("%0" + hash.length * 2 + "x", new BigInteger(1, hash));
        } catch (Exception e) {
            // Every exception is caught here, including an unknown algorithm name, so any failure
            // reads as an empty string.
            return "";
        }
    }

    /** 复制文件；成功时为 true。 */
    public static boolean copyFile(String sourcePath, String destPath) {
        // The destination is created or truncated before copying, and try-with-resources closes
        // both streams even on failure.
        try (InputStream in = new FileInputStream(sourcePath); OutputStream out = new FileOutputStream(destPath)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            Logger.e("ImageUtils", "copyFile: " + e.getMessage());
            return false;
        }
    }
}
