/*
 * Callback contract with start, complete and stop notifications for a task.
 */
package com.app.utils.cachedir;

public interface TaskListener {
    void onStart();
    void onComplete();
    void onStop();
}
