/*
 * File helpers for saving a photo: turn a path into a File, create the file and its folders, and
 * close streams without throwing.
 */
package app.camera.util;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * 保存拍照结果用到的文件操作。
 */
public class FileUtils {

    /** 路径对应的文件；路径为空时为 null。 */
    public static File getFileByPath(String path) {
        return path == null || path.trim().isEmpty() ? null : new File(path);
    }

    /** 建好文件所在目录并确保文件存在；成功时为 true。 */
    public static boolean prepareFile(File file) {
        if (file == null) {
            return false;
        }
        // An existing path counts as ready only if it is a regular file, not a directory.
        if (file.exists()) {
            return file.isFile();
        }
        File parent = file.getParentFile();
        // A missing folder that can't be made fails early; a bare file name has no parent.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            // createNewFile returns false if the file appeared in the meantime.
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // 关闭失败不影响结果
            }
        }
    }
}
