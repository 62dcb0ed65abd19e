// Stand-in for the support library's NotificationCompat; its Builder (obfuscated `c`) is built on
// android.app.Notification.Builder with the channel the caller names.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

public class NotificationCompat {

    public static class c {
        final Notification.Builder builder;

        public c(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        // setSmallIcon
        public c a(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        // setAutoCancel
        public c b(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        // setContent
        public c a(RemoteViews views) {
            builder.setCustomContentView(views);
            return this;
        }

        // setContentIntent
        public c a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        // setPriority
        public c b(int priority) {
            builder.setPriority(priority);
            return this;
        }

        // setOngoing
        public c a(boolean ongoing) {
            builder.setOngoing(ongoing);
            return this;
        }

        // build
        public Notification b() {
            return builder.build();
        }
    }
}
