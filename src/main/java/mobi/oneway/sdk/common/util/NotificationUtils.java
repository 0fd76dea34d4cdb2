/*
 * Builds notification builders that work across Android versions. On Android O and later it
 * creates a low-importance channel named by the caller and attaches its id, but only if the
 * bundled NotificationCompat.Builder has setChannelId. That reflection check runs once and is
 * cached in channelSupported.
 */
package mobi.oneway.sdk.common.util;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

public class NotificationUtils extends BaseHelper {

    @Nullable
    public static NotificationCompat.Builder createNotificationBuilder(Context context, String name) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(android.R.drawable.sym_def_app_icon) // 设置小图标
                .setAutoCancel(false) // 设置点击通知不取消
                .setPriority(NotificationCompat.PRIORITY_LOW);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = createNotificationChannel(name);
            if (!TextUtils.isEmpty(channelId) && isChannelIdSupported()) {
                return builder.setChannelId(channelId);
            }

            return AppInfo.getTargetSdkVersion(getContext()) >= Build.VERSION_CODES.O ? null : builder;
        }

        return builder;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static String createNotificationChannel(String name) {
        // The id depends only on the name, so every call with the same name reuses one channel; a
        // null name throws NullPointerException here.
        String id = "owc_" + name.hashCode();
        NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return null;
        }

        notificationManager.createNotificationChannel(channel);
        return id;
    }

    /**
     * Null until the first check, then holds the cached reflection result.
     */
    private static Boolean channelSupported = null;

    private static boolean isChannelIdSupported() {
        if (channelSupported != null) {
            return channelSupported;
        }

        // getDeclaredMethod throws rather than returning null when the method is absent, so the
        // catch is the path that stores false.
        try {
            return channelSupported = NotificationCompat.Builder.class.getDeclaredMethod("setChannelId", String.class) != null;
        } catch (Throwable e) {
            Logger.warning("NoSuchMethod: NotificationCompat.Build.setChannelId(), please update your appcompat-v7 library.");
            return channelSupported = false;
        }
    }

}
