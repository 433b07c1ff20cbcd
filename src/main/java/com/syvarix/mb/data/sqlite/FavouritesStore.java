/*
 * Reads and writes favourite posts in the favourites table through the writable database of the
 * shared helper. addFavourite inserts one row, getFavourites returns every row newest first as
 * Bookmark objects, removeFavourite deletes by post id, and clearFavourites empties the table. No
 * unique constraint exists on post_id, so adding the same post twice stores two rows.
 */
package com.syvarix.mb.data.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syvarix.mb.models.bookmark.Bookmark;

import java.util.ArrayList;

public class FavouritesStore {

    private SQLiteDatabase database;

    public FavouritesStore(Context context) {
        // getWritableDatabase opens or creates the database file, which runs onCreate the first
        // time, so this constructor does disk work.
        this.database = AppDatabaseHelper.getInstance(context).getWritableDatabase();
    }

    private ArrayList<Bookmark> readBookmarks(Cursor cursor) {
        ArrayList<Bookmark> items = new ArrayList<>();
        if (cursor != null) {
            // moveToFirst returns false on an empty result, which gives an empty list.
            if (cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(cursor.getColumnIndexOrThrow(FavouritesContract._ID));
                    int postID = cursor.getInt(cursor.getColumnIndexOrThrow(FavouritesContract.POST_ID));
                    String postImage = cursor.getString(cursor.getColumnIndexOrThrow(FavouritesContract.POST_IMAGE));
                    String postTitle = cursor.getString(cursor.getColumnIndexOrThrow(FavouritesContract.POST_TITLE));
                    String postUrl = cursor.getString(cursor.getColumnIndexOrThrow(FavouritesContract.POST_URL));
                    String postCategory = cursor.getString(cursor.getColumnIndexOrThrow(FavouritesContract.POST_CATEGORY));
                    String postDate = cursor.getString(cursor.getColumnIndexOrThrow(FavouritesContract.POST_DATE));
                    items.add(new Bookmark(id, postID, postImage, postTitle, postUrl, postCategory, postDate));
                } while (cursor.moveToNext());
            }
            // The cursor is closed once every row has been read.
            cursor.close();
        }
        return items;
    }

    public void clearFavourites() {
        database.delete(FavouritesContract.TABLE_NAME, null, null);
    }

    public void removeFavourite(int postId) {
        String[] args = {String.valueOf(postId)};
        // Deletes every row with that post id, including any duplicates.
        database.delete(FavouritesContract.TABLE_NAME, FavouritesContract.POST_ID + "=?", args);
    }

    public ArrayList<Bookmark> getFavourites() {
        String[] projection = {FavouritesContract._ID, FavouritesContract.POST_IMAGE, FavouritesContract.POST_ID, FavouritesContract.POST_TITLE, FavouritesContract.POST_URL, FavouritesContract.POST_CATEGORY, FavouritesContract.POST_DATE};
        // Sorting by _ID DESC lists the most recently inserted favourites first.
        Cursor cursor = database.query(FavouritesContract.TABLE_NAME, projection, null, null, null, null, FavouritesContract._ID + " DESC");
        return readBookmarks(cursor);
    }

    public int addFavourite(int postId, String postImage, String postTitle, String postUrl, String postCategory, String postDate) {
        ContentValues values = new ContentValues();
        values.put(FavouritesContract.POST_ID, postId);
        values.put(FavouritesContract.POST_IMAGE, postImage);
        values.put(FavouritesContract.POST_TITLE, postTitle);
        values.put(FavouritesContract.POST_URL, postUrl);
        values.put(FavouritesContract.POST_CATEGORY, postCategory);
        values.put(FavouritesContract.POST_DATE, postDate);
        long id = database.insert(FavouritesContract.TABLE_NAME, FavouritesContract.nullColumnHack, values);
        // insert returns the new row id, or -1 on failure, which the cast keeps as -1.
        return (int) id;
    }
}
