/*
 * Runnable that opens TeenagerStatusActivity with the activity held by a TeenagerJsInterface and
 * with that interface's config after its status is reset to 2.
 */
package com.ixlefen.allavo.ui.teenager;

import android.app.Activity;

class StartStatusRunnable implements Runnable {
    final TeenagerJsInterface outer;

    StartStatusRunnable(TeenagerJsInterface outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        // The weak reference is null-checked, but get() yields null once the activity has been
        // collected, so start can still receive a null activity. The config argument comes from
        // resetTeenagerStatus(2, null).
        TeenagerStatusActivity.start(TeenagerJsInterface.accessWeakReference(outer) != null
                ? (Activity) TeenagerJsInterface.accessWeakReference(outer).get() : null,
                TeenagerJsInterface.accessTeenagerConfig(outer).resetTeenagerStatus(2, null));
    }
}
