package com.drateno.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the cache database with its one table, cache_table; key is unique, so an insert under a
 * key that is there replaces that row.
 */
public class CacheOpenHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "drateno_cache.db";
    private static final int DATABASE_VERSION = 1;

    public CacheOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column but _id is TEXT. Because key is UNIQUE, a second row under the same key
        // cannot coexist with the first.
        db.execSQL("CREATE TABLE cache_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT UNIQUE, "
                + "head TEXT, data TEXT, local_expires TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so every cached row is lost and the cache starts
        // empty.
        db.execSQL("DROP TABLE IF EXISTS cache_table");
        onCreate(db);
    }
}
