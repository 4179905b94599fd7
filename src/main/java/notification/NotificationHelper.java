package notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Posts and cancels notifications on one channel, creating the channel from API 26.
 */
public class NotificationHelper {
    public final NotificationManager manager;

    public NotificationHelper(Context context, String channelId, String channelName, int importance) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that exists already only updates its name.
            manager.createNotificationChannel(new NotificationChannel(channelId, channelName, importance));
        }
    }

    public void notify(int id, Notification notification) {
        manager.notify(id, notification);
    }

    public void cancel(int id) {
        manager.cancel(id);
    }
}
