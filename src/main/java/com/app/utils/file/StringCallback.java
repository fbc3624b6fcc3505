/*
 * Callback receiving the text result of the asynchronous file read.
 */
package com.app.utils.file;

public interface StringCallback {
    void onResult(String result);
}
