package com.app.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Folders and files that the app keeps as a cache (share images, zipped logs, and the plain-text
 * copy of a chapter that the editor writes when it stops).
 */
public class FileCacheUtils {

    /** Makes the folder, with any missing parents. */
    public static void prepareDir(String path) {
        new File(path).mkdirs();
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }

    /** Writes content to fileName in the app's chapter copy folder, in place of an earlier copy. */
    public static void saveToFile(String content, String fileName) {
        File dir = new File(Environment.getExternalStorageDirectory() + "/authorapp/chapter");
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, fileName), false)) {
            writer.write(content);
        } catch (IOException ignored) {
        }
    }
}
