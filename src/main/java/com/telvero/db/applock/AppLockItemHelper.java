/*
 * Keeps the apps that can be locked in one SQLite table keyed by package name, each with a display
 * label and a 0/1 lock flag. One shared instance, built on the application context, serves all
 * callers. addApp inserts new packages as unlocked without touching existing rows, and setLocked
 * changes the flag. getApps reads the table back as a list in insert order, and getLockedPackages
 * returns the locked names as a set.
 */
package com.telvero.db.applock;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The stored list of lockable apps: one row per package with its label and lock state.
 */
public class AppLockItemHelper extends SQLiteOpenHelper {

    public final static String DB_NAME = "applock.db";
    static final String TABLE = "app_lock";

    /**
     * Created lazily in getInstance, which is synchronized so two threads cannot build two
     * helpers.
     */
    private static AppLockItemHelper ourInstance;

    public static class AppLockItem {
        public String packageName;
        public String label;
        public boolean locked;
    }

    public static synchronized AppLockItemHelper getInstance(Context context) {
        if (ourInstance == null) {
            // The application context keeps the singleton from holding on to an activity.
            ourInstance = new AppLockItemHelper(context.getApplicationContext());
        }
        return ourInstance;
    }

    private AppLockItemHelper(Context context) {
        // Schema version 1; onUpgrade has no body, so raising this number leaves the existing
        // table as it is.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (package TEXT PRIMARY KEY, label TEXT, locked INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Adds the package unlocked; a package already stored keeps its row. */
    public void addApp(String packageName, String label) {
        ContentValues values = new ContentValues();
        values.put("package", packageName);
        values.put("label", label);
        values.put("locked", 0);
        // CONFLICT_IGNORE leaves an existing row, including its label and locked flag, unchanged,
        // so a second addApp for the same package changes nothing.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void setLocked(String packageName, boolean locked) {
        ContentValues values = new ContentValues();
        values.put("locked", locked ? 1 : 0);
        // A package with no row is not added; the update simply matches zero rows.
        getWritableDatabase().update(TABLE, values, "package = ?", new String[]{packageName});
    }

    /** All rows in the order they were added. */
    public List<AppLockItem> getApps() {
        List<AppLockItem> items = new ArrayList<>();
        // rowid increases with each insert here, so ordering by it returns rows in the order
        // addApp stored them.
        Cursor c = getReadableDatabase().rawQuery("SELECT package, label, locked FROM " + TABLE + " ORDER BY rowid", null);
        try {
            while (c.moveToNext()) {
                AppLockItem item = new AppLockItem();
                item.packageName = c.getString(0);
                item.label = c.getString(1);
                // Any nonzero value counts as locked; setLocked itself writes only 0 or 1.
                item.locked = c.getInt(2) != 0;
                items.add(item);
            }
        } finally {
            c.close();
        }
        return items;
    }

    public Set<String> getLockedPackages() {
        Set<String> packages = new HashSet<>();
        // The text "1" is compared against an INTEGER column, and SQLite's column affinity
        // converts it, so it matches the 1 written by setLocked.
        Cursor c = getReadableDatabase().rawQuery("SELECT package FROM " + TABLE + " WHERE locked = ?", new String[]{"1"});
        try {
            while (c.moveToNext()) packages.add(c.getString(0));
        } finally {
            c.close();
        }
        return packages;
    }
}
