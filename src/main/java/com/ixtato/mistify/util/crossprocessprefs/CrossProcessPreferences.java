package com.ixtato.mistify.util.crossprocessprefs;

import android.content.Context;
import android.database.Cursor;

/**
 * Reads and writes the app's preferences through CrossProcessPreferencesProvider, so every
 * process sees the same values.
 */
public class CrossProcessPreferences {
    public final Context context;

    public CrossProcessPreferences(Context context) {
        this.context = context;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Cursor cursor = context.getContentResolver().query(
                CrossProcessPreferencesProvider.CONTENT_URI.buildUpon().appendPath(key).build(),
                null, null, null, null);
        // A null cursor and an empty one both give the default; a row holding 1 gives true and 0
        // gives false.
        if (cursor == null) return defaultValue;
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) != 0 : defaultValue;
        } finally {
            cursor.close();
        }
    }

    public CrossProcessPreferencesProvider.Editor edit() {
        return new CrossProcessPreferencesProvider.Editor(context);
    }
}
