/*
 * Callback with one method for success and one for failure.
 */
package com.app.author.floatwindow;

public interface FloatCallback {

    void onSuccess();

    void onFail();
}
