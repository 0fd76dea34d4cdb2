package com.altavel.adsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Altavel (uniplay) ad network, written from what the uniplay adapters and Act call.
 * The network's package receiver: it hands every broadcast to Act.function. Act is in the
 * library, which is built after the stand-ins, so it is reached by name.
 */
public class PackageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Class.forName("com.altavel.adsdk.Act")
                    .getMethod("function", Context.class, Intent.class)
                    .invoke(null, context, intent);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
