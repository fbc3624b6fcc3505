/*
 * Callback receiving one success flag, used by the asynchronous file write.
 */
package com.app.utils.file;

/**
 * 文件操作
 */

public interface BooleanCallback {
    void onResult(boolean isOK);
}
