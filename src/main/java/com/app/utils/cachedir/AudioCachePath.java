/*
 * Builds the directory path for audio cache files, preferring external storage and falling back to
 * the app's internal cache directory. getAudioCacheDir asks getExternalCacheDir only when storage
 * is mounted and the write permission is granted. getExternalCacheDir creates
 * Android/data/<package>/cache if it is absent and returns null when that fails. The returned
 * string always ends with a separator and names an AudioCache subfolder that is not created here.
 */
package com.app.utils.cachedir;

import android.content.pm.PackageManager;
import android.os.Environment;

import com.app.application.App;

import java.io.File;

/**
 * @description：获取音频缓存路径
 */

public class AudioCachePath {

    public static String getAudioCacheDir() {

        // Null means no external path was found, which triggers the internal fallback below.
        String audioCacheDir = null;
        // 外存
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && isExternalStorageWritable()) {
            File file = getExternalCacheDir();
            if (file != null) {
                // Example: with cache dir /x/cache this gives /x/cache/AudioCache, and the caller
                // receives /x/cache/AudioCache/ once the separator is appended.
                audioCacheDir = file.getAbsolutePath() + "/AudioCache";
            }
        }
        // 内存
        if (audioCacheDir == null) {
            // Reached when storage is unmounted, the permission is missing or mkdirs failed.
            audioCacheDir = App.getAppContext().getCacheDir().getAbsolutePath() + "/AudioCache";
        }
        // 兜底：应用数据目录的上级目录 + 包名 + /cache/AudioCache
        if (audioCacheDir == null) {
            File filesDir = App.getAppContext().getFilesDir().getParentFile();
            audioCacheDir = filesDir.getPath() + App.getAppContext().getPackageName() + "/cache/AudioCache";
        }
        return audioCacheDir + File.separator;
    }

    private static File getExternalCacheDir() {
        // /sdcard/Android/data/你的应用的包名/cache/目录，一般存放临时缓存数据
        File androidDir = new File(Environment.getExternalStorageDirectory(), "Android");
        File dataDir = new File(androidDir, "data");
        File appDir = new File(dataDir, App.getAppContext().getPackageName());
        File cacheDir = new File(appDir, "cache");

        // 如果/sdcard/Android/data/你的应用的包名/中没有cache/则新建一个该目录
        if (!cacheDir.exists()) {
            // 如果创建失败则判定为没有找到内存卡
            if (!cacheDir.mkdirs()) {
                return null;
            }
        }
        return cacheDir;
    }

    // 使用 isExternalStorageWritable() 来检查外部存储是否可用
    private static boolean isExternalStorageWritable() {
        // 利用已获任的权限来检查
        return App.getAppContext().checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") ==
                PackageManager.PERMISSION_GRANTED;
    }

}
