/*
 * Stand-in for the file helpers of ZlwAudioRecorder (com.zlw.main.recorderlib), which no registry
 * serves.
 */
package com.zlw.main.recorderlib.utils;

import java.io.File;

public class FileUtils {

    /** Whether the file exists and is a regular file. */
    public static boolean isFileValid(File file) {
        return file != null && file.isFile();
    }
}
