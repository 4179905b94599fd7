/*
 * Values given through the setters, or set directly on the fields, are stored until build. build
 * creates a platform Notification.Builder, copies every stored part onto it and returns its
 * result. Flags are kept on a separate Notification object and merged into the built one at the
 * end.
 */
package notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects a notification's parts; build() turns them into a real Notification. The small icon
 * and the flags are set on the {@link #notification} field.
 */
public class NotificationBuilder {
    public final Context context;
    public final String channelId;
    public final Notification notification = new Notification();
    public String category;
    public PendingIntent contentIntent;
    public int priority = Notification.PRIORITY_DEFAULT;
    public Bitmap largeIcon;
    public CharSequence title;
    public CharSequence text;
    public NotificationStyle style;
    public final List<Notification.Action> actions = new ArrayList<>();

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    public void setLargeIcon(Bitmap icon) {
        largeIcon = icon;
    }

    public void setContentTitle(CharSequence title) {
        this.title = title;
    }

    public void setContentText(CharSequence text) {
        this.text = text;
    }

    public void setStyle(NotificationStyle style) {
        this.style = style;
    }

    public void addAction(int icon, CharSequence title, PendingIntent intent) {
        actions.add(new Notification.Action(icon, title, intent));
    }

    public void setFlag(int flag, boolean on) {
        // Sets or clears bits on notification.flags; with flag 0x2 and on true, flags 0x0 becomes
        // 0x2.
        if (on) notification.flags |= flag;
        else notification.flags &= ~flag;
    }

    public Notification build() {
        // On API 26 and up with a channel id, the channel constructor is used; otherwise,
        // including a null id, the builder is made without a channel.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && channelId != null
                ? new Notification.Builder(context, channelId)
                : new Notification.Builder(context);
        builder.setSmallIcon(notification.icon)
                .setLargeIcon(largeIcon)
                .setContentTitle(title)
                .setContentText(text)
                .setCategory(category)
                .setPriority(priority)
                .setContentIntent(contentIntent);
        if (style != null) {
            // Only the style's text is used, and it is always shown as big-text style.
            builder.setStyle(new Notification.BigTextStyle().bigText(style.text));
        }
        for (Notification.Action action : actions) {
            builder.addAction(action);
        }
        Notification built = builder.build();
        // OR-ing keeps the flags Notification.Builder set itself and adds the ones from setFlag,
        // so setFlag(flag, false) cannot remove a flag the platform builder sets.
        built.flags |= notification.flags;
        return built;
    }
}
