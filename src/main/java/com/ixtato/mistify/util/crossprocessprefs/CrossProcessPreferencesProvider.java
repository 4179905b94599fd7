package com.ixtato.mistify.util.crossprocessprefs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Map;

/**
 * Serves one SharedPreferences file to every process of the app. A query on
 * content://AUTHORITY/key returns one row with the key's value (1 or 0) or no row when it is
 * unset; insert and update store boolean ContentValues; delete removes the key.
 */
public class CrossProcessPreferencesProvider extends ContentProvider {
    public static final String AUTHORITY = "com.ixtato.mistify.crossprocessprefs";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    public static final String PREFS_NAME = "cross_process_prefs";

    public SharedPreferences prefs;

    @Override
    public boolean onCreate() {
        prefs = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String key = uri.getLastPathSegment();
        MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
        if (key != null && prefs.contains(key)) {
            cursor.addRow(new Object[]{prefs.getBoolean(key, false) ? 1 : 0});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Preference rows have no MIME type.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        store(values);
        return uri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return store(values);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String key = uri.getLastPathSegment();
        if (key == null || !prefs.contains(key)) return 0;
        prefs.edit().remove(key).commit();
        return 1;
    }

    /** Only booleans are stored; any other value type is refused. */
    public int store(ContentValues values) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            if (!(entry.getValue() instanceof Boolean)) {
                throw new IllegalArgumentException("Not a boolean: " + entry.getKey());
            }
            editor.putBoolean(entry.getKey(), (Boolean) entry.getValue());
        }
        editor.commit();
        return values.size();
    }

    /** Values to store, sent to the provider by apply(). */
    public static class Editor {
        public final Context context;
        public final ContentValues values = new ContentValues();

        public Editor(Context context) {
            this.context = context;
        }

        public void apply() {
            context.getContentResolver().insert(CONTENT_URI, values);
        }
    }
}
