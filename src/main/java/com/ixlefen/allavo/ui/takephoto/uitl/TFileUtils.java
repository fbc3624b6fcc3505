/*
 * Static file helpers that delete a path and resolve a photo cache directory from a Context and a
 * File. Both are native, and the default cache folder name is kept in a static field.
 */
package com.ixlefen.allavo.ui.takephoto.uitl;

import android.content.Context;

import java.io.File;

import shellsuperv.vmppro;

public class TFileUtils {
    private static final String TAG = "TFileUtils";
    private static String DEFAULT_DISK_CACHE_DIR = "takephoto_cache";

    static {
        vmppro.init(446);
        vmppro.init(445);
    }

    public static native void delete(String path);

    public static native File getPhotoCacheDir(Context context, File file);
}
