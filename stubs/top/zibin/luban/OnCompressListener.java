/*
 * Stand-in for the Luban image-compression library (top.zibin.luban), which no registry serves:
 * receives the result of a compression on the main thread.
 */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
