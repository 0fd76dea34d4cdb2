package com.drateno.util.common;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.List;

/**
 * Brings an ad network's components into the app at run time: the activities and services that
 * the manifest declares are enabled, and each receiver is created and registered for the
 * package-added broadcast.
 */
public class ComponentUtils {

    public static void registerActivities(Context context, List<String> names) {
        enable(context, names);
    }

    public static void registerServices(Context context, List<String> names) {
        enable(context, names);
    }

    public static void registerReceivers(Context context, List<String> names) {
        // Package broadcasts carry a package: data URI. Without this scheme the filter would match
        // none of them.
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        for (String name : names) {
            try {
                // Each class needs a public no-argument constructor. A failure for one name is
                // logged and the rest still register.
                BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(name).newInstance();
                // From API 33 a registration takes an export flag; older versions have no such
                // parameter.
                if (Build.VERSION.SDK_INT >= 33) {
                    // Registered on the application context so the receiver outlives the caller.
                    // Nothing here unregisters it.
                    context.getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
                } else {
                    context.getApplicationContext().registerReceiver(receiver, filter);
                }
            } catch (Exception e) {
                Logger.error("注册 receiver 失败 " + name, e);
            }
        }
    }

    private static void enable(Context context, List<String> names) {
        PackageManager packageManager = context.getPackageManager();
        for (String name : names) {
            try {
                // DONT_KILL_APP keeps the process running through the change. A name missing from
                // the manifest throws, is logged, and the loop goes on.
                packageManager.setComponentEnabledSetting(new ComponentName(context, name),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            } catch (RuntimeException e) {
                Logger.error(name + " 未在 AndroidManifest 中声明");
            }
        }
    }
}
