package app.util;

import android.util.Log;

/**
 * The app's log, under one tag. Messages with arguments are formatted with String.format.
 */
public class AppLog {
    public static final String TAG = "Mistify";

    public static void debug(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }

    public static void info(String format, Object... args) {
        Log.i(TAG, format(format, args));
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static String format(String format, Object... args) {
        return args == null || args.length == 0 ? format : String.format(format, args);
    }
}
