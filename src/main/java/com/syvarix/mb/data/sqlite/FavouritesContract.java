/*
 * Holds the table name and column names for favourites. AppDatabaseHelper uses them to create the
 * table and FavouritesStore uses them to read and write it. _ID, meaning "_id", comes from
 * BaseColumns.
 */
package com.syvarix.mb.data.sqlite;

import android.provider.BaseColumns;

public class FavouritesContract implements BaseColumns {

    public static final String TABLE_NAME = "favourites";

    public static final String POST_ID = "post_id";
    public static final String POST_IMAGE = "post_image";
    public static final String POST_TITLE = "post_title";
    public static final String POST_URL = "post_url";
    public static final String POST_CATEGORY = "post_category";
    public static final String POST_DATE = "post_date";

    // passed as nullColumnHack to SQLiteDatabase.insert
    public static final String nullColumnHack = null;
}
