/*
 * Opens the app's SQLite file through a single shared helper. It creates two tables, notifications
 * and favourites, with the favourites columns taken from FavouritesContract. Any change of
 * version, up or down, drops both tables and recreates them empty, so every stored row is lost.
 */
package com.syvarix.mb.data.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "mydb.db";
    /**
     * Raising this number runs onUpgrade, which wipes both tables.
     */
    private static final int DATABASE_VERSION = 1;

    // singleton pattern
    private static AppDatabaseHelper instance;

    private AppDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static AppDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            // The context passed on the first call is the one the instance keeps; later calls
            // ignore their context argument.
            instance = new AppDatabaseHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The _id INTEGER PRIMARY KEY column aliases SQLite's rowid, so ids are assigned
        // automatically when no value is given.
        db.execSQL("CREATE TABLE notifications (_id INTEGER PRIMARY KEY," +
                "not_title TEXT," +
                "not_message TEXT," +
                "content_url TEXT," +
                "not_status TEXT )");

        db.execSQL("CREATE TABLE " +
                FavouritesContract.TABLE_NAME + " (" + FavouritesContract._ID + " INTEGER PRIMARY KEY," +
                FavouritesContract.POST_ID + " INTEGER," +
                FavouritesContract.POST_IMAGE + " TEXT," +
                FavouritesContract.POST_TITLE + " TEXT," +
                FavouritesContract.POST_URL + " TEXT," +
                FavouritesContract.POST_CATEGORY + " TEXT," +
                FavouritesContract.POST_DATE + " TEXT )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS notifications");
        db.execSQL("DROP TABLE IF EXISTS " + FavouritesContract.TABLE_NAME);
        // Tables are dropped before onCreate runs, because CREATE TABLE would fail if they still
        // existed.
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade does the same drop and recreate, so opening the file with an older version
        // does not fail.
        onUpgrade(db, oldVersion, newVersion);
    }

}
