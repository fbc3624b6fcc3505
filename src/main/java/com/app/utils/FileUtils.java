/*
 * Names new crop output files, measures and deletes file trees by recursing into folders, and
 * appends lines to log files; I/O failures are ignored rather than thrown.
 */
package com.app.utils;

import android.content.Context;

import com.app.main.common.other.UserManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 文件：裁剪结果的新文件（图片文件的新建、复制与保存见 {@link ImageUtils}），大小与删除。
 */
public class FileUtils {

    /** 裁剪结果用的新文件。 */
    public static File createCropFile(Context context) {
        // The name comes from the current millisecond, so two calls within the same millisecond
        // get the same file.
        return new File(ImageUtils.getPhotoDirPath(context, "crop"), "CROP_" + System.currentTimeMillis() + ".jpg");
    }

    /** 文件或目录（含其中所有文件）的字节数。 */
    public static Long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0L;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles gives null when the folder cannot be read, which then counts as zero bytes.
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /** 删除文件或整个目录。 */
    public static void deletePath(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first because File.delete does not remove a folder that still has
                // entries; a failed delete is ignored.
                delete(child);
            }
        }
        file.delete();
    }

    /** 把一行日志追加到日志目录下的 fileName 文件。 */
    public static void writeLog(String content, String fileName) {
        File dir = new File(UserManager.getLogDirPath());
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, fileName), true)) {
            writer.write(content + "\n");
        } catch (IOException ignored) {
        }
    }
}
