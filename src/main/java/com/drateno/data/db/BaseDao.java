package com.drateno.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * Base of a table's data access: opens and closes the helper's database, and leaves the table's
 * own reads and writes to the subclass.
 */
public abstract class BaseDao<T> {
    private final SQLiteOpenHelper helper;

    protected BaseDao(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public abstract long insert(T item);

    protected abstract List<T> query(String sql);

    protected abstract String getTableName();

    /** Every row of the table. */
    public List<T> queryAll() {
        // The table name is joined into the SQL unquoted, so getTableName must return a bare,
        // fixed name.
        return query("SELECT * FROM " + getTableName());
    }

    protected SQLiteDatabase getWritableDatabase() {
        return helper.getWritableDatabase();
    }

    protected SQLiteDatabase getReadableDatabase() {
        return helper.getReadableDatabase();
    }

    /**
     * Both closers accept null and already-closed objects, so they can be called from finally
     * blocks.
     */
    protected void closeDatabase(SQLiteDatabase db) {
        if (db != null && db.isOpen()) db.close();
    }

    protected void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) cursor.close();
    }
}
