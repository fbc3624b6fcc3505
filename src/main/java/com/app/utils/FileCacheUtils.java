package com.app.utils;

import java.io.File;

/**
 * Folders and files that the app keeps as a cache (share images, zipped logs).
 */
public class FileCacheUtils {

    /** Makes the folder, with any missing parents. */
    public static void prepareDir(String path) {
        new File(path).mkdirs();
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }
}
