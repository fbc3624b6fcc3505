/*
 * Started service that does no work: onStartCommand returns START_STICKY so the system restarts it
 * after killing it, and onBind returns null so nothing can bind to it.
 */
package com.app.update;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class UploadService extends Service{

    @Override
    public void onCreate() {
        super.onCreate();
}

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
}

}
