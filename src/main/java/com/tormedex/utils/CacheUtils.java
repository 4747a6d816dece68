/*
 * Stores HTTP responses by string key in a one-table SQLite database and reads them back as
 * HttpCacheInfo beans. Each call opens its own helper and database and closes both before
 * returning, so no connection is shared between calls.
 */
package com.tormedex.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tormedex.database.bean.HttpCacheInfo;

/**
 * 网络请求缓存，存于 SQLite
 */
public class CacheUtils {
    private static final String TABLE = "http_cache";

    private static class CacheDbHelper extends SQLiteOpenHelper {
        CacheDbHelper(Context context) {
            super(context, "dz_cache.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // key is the primary key, so the table holds at most one row per key, with the raw
            // text in response.
            db.execSQL("CREATE TABLE " + TABLE + " (key TEXT PRIMARY KEY, response TEXT)");
        }

        /**
         * The version passed to the helper is fixed at 1, so this upgrade hook never runs.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public static HttpCacheInfo getHttpCacheInfo(Context context, String key) {
        SQLiteDatabase db = new CacheDbHelper(context).getReadableDatabase();
        Cursor cursor = db.query(TABLE, null, "key = ?", new String[]{key}, null, null, null);
        HttpCacheInfo info = null;
        // When no row matches the key, info stays null and the caller gets null.
        if (cursor.moveToFirst()) {
            info = new HttpCacheInfo().cursorToBean(cursor);
        }
        cursor.close();
        db.close();
        return info;
    }

    public static void saveHttpCacheInfo(Context context, String key, String response) {
        HttpCacheInfo info = new HttpCacheInfo();
        info.key = key;
        info.response = response;
        SQLiteDatabase db = new CacheDbHelper(context).getWritableDatabase();
        // CONFLICT_REPLACE overwrites any row with the same key, so saving a key twice keeps only
        // the latest response.
        db.insertWithOnConflict(TABLE, null, info.beanToValues(), SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }
}
