/* Stand-in (stubs/) for the ad network's more-apps download service: it stops itself. */
package com.brameza.videocalladvice.Exit;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MoreAppDownloadService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
