package com.altavel.adsdk;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Stand-in for the Altavel (uniplay) ad network, written from what the uniplay adapters and Act call.
 * The network's download service, which Act starts and binds when an app is installed; the
 * stand-in downloads nothing and hands out its binder.
 */
public class gdService extends Service {

    public static class DownloadBinder extends Binder {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new DownloadBinder();
    }
}
