/*
 * Opens or creates the SQLite file when constructed and then builds the two DAOs on top of this
 * object. The open happens inside the constructor through getWritableDatabase, which runs onCreate
 * on a fresh file, so when the constructor returns the tables exist and isFirstInstall tells
 * whether they were just made. The DAOs are created last because they receive this object and need
 * the database field already set.
 */
package com.ixtato.mistify.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.room.RoomDatabase;

import filterdb.FilterDao;
import filterdb.FilterDaoImpl;
import filterdb.ScheduleDao;
import filterdb.ScheduleDaoImpl;

/**
 * The app's database file "mistify.db" with the filters and schedules tables, in the column names
 * the DAO SQL uses.
 */
public class AppDatabase extends RoomDatabase {

    public static final String NAME = "mistify.db";
    public static final int VERSION = 1;

    /**
     * True when this open created the tables; DefaultFiltersLoader clears it after adding the
     * presets.
     */
    public static boolean isFirstInstall;

    private final FilterDao filterDao;
    private final ScheduleDao scheduleDao;

    public AppDatabase(Context context) {
        // Reset before each open so a value left by an earlier instance in the same process does
        // not carry over; only onCreate sets it back to true.
        isFirstInstall = false;
        database = new SQLiteOpenHelper(context, NAME, null, VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `filters` (`mFilterId` INTEGER PRIMARY KEY AUTOINCREMENT, `mName` TEXT, `mBrightness` INTEGER NOT NULL, `mFilterStrength` INTEGER NOT NULL, `mRed` INTEGER NOT NULL, `mGreen` INTEGER NOT NULL, `mBlue` INTEGER NOT NULL, `mPreset` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `schedules` (`mScheduleId` INTEGER PRIMARY KEY AUTOINCREMENT, `mName` TEXT, `mFilterId` INTEGER NOT NULL, `mOnHour` INTEGER NOT NULL, `mOnMin` INTEGER NOT NULL, `mOffHour` INTEGER NOT NULL, `mOffMin` INTEGER NOT NULL, `mSun` INTEGER NOT NULL, `mMon` INTEGER NOT NULL, `mTues` INTEGER NOT NULL, `mWed` INTEGER NOT NULL, `mThurs` INTEGER NOT NULL, `mFri` INTEGER NOT NULL, `mSat` INTEGER NOT NULL, `mAutoBrightnessEnabled` INTEGER NOT NULL)");
                isFirstInstall = true;
            }

            // Raising VERSION above the stored one sends every existing file here, so the
            // constructor then throws instead of opening.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // There has only been one schema, so no migration exists.
                throw new IllegalStateException("No migration from version " + oldVersion + " to " + newVersion);
            }
        }.getWritableDatabase();
        filterDao = new FilterDaoImpl(this);
        scheduleDao = new ScheduleDaoImpl(this);
    }

    public FilterDao filterDao() {
        return filterDao;
    }

    public ScheduleDao scheduleDao() {
        return scheduleDao;
    }
}
