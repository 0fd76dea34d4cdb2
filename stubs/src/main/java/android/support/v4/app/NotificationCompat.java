package android.support.v4.app;

import android.app.Notification;
import android.content.Context;

/**
 * Stand-in for the support library's NotificationCompat: its Builder hands on to the platform's
 * {@link Notification.Builder}.
 */
public class NotificationCompat {

    public static final int PRIORITY_LOW = Notification.PRIORITY_LOW;

    public static class Builder {

        private final Notification.Builder builder;

        public Builder(Context context) {
            builder = new Notification.Builder(context);
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setPriority(int priority) {
            builder.setPriority(priority);
            return this;
        }

        /**
         * There is no API 26 check here, unlike the support library's builder.
         */
        public Builder setChannelId(String channelId) {
            builder.setChannelId(channelId);
            return this;
        }
    }
}
