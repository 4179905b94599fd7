package notification;

/**
 * The expanded text of a notification built by NotificationBuilder.
 */
public class NotificationStyle {
    public CharSequence text;

    public void bigText(CharSequence text) {
        this.text = text;
    }
}
