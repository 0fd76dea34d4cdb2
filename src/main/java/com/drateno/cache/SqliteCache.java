/*
 * Stores CacheEntry rows in an SQLite table through BaseDao. insert encrypts every column except
 * the key, and query reverses that transformation. Each call opens its own database handle and
 * closes it before returning.
 */
package com.drateno.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.drateno.data.ErrorReporter;
import com.drateno.data.db.BaseDao;
import com.drateno.data.crypto.CacheCipher;

import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

public class SqliteCache extends BaseDao<CacheEntry> {
    private CacheCipher cipher;
    /**
     * The simple name of CacheTag, passed to the CacheCipher constructor.
     */
    private String tag = CacheTag.class.getSimpleName();

    public SqliteCache(Context context) {
        super(new CacheOpenHelper(context));
        cipher = new CacheCipher(tag);
    }
    @Override
    public long insert(CacheEntry entry) {
        SQLiteDatabase db = getWritableDatabase();
        // -1 also comes back from the catch below, so callers see one failure value for both
        // cases.
        if (db == null) return -1;

        db.beginTransaction();
        try {
            ContentValues value = new ContentValues();
            // The key is the only column stored unencrypted, so it is the only one SQL can compare
            // directly.
            value.put("key", entry.getKey());
            value.put("head", encrypt(entry.getHead()));
            // The bytes are turned into Base64 text because the cipher works on strings; query
            // decrypts first and then decodes.
            value.put("data", encrypt(Base64.encodeToString(entry.getData(), Base64.DEFAULT)));
            // Expiry is stored as decimal text, for example 3600000 becomes "3600000", and
            // Long.parseLong restores it in query.
            value.put("local_expires", encrypt(Long.toString(entry.getLocalExpires())));
            long row_id = db.replace(getTableName(), null, value);
            db.setTransactionSuccessful();
            return row_id;
        } catch (Exception e) {
            return -1;
        } finally {
            // If setTransactionSuccessful was not reached, ending the transaction rolls the
            // replace back.
            db.endTransaction();
            closeDatabase(db);
        }
    }

    @Override
    protected List<CacheEntry> query(String sql) {
        SQLiteDatabase db = getReadableDatabase();
        List<CacheEntry> entries = new ArrayList<CacheEntry>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            // A row that fails to decrypt or parse throws and ends the loop, so rows read before
            // it are kept and the rest are skipped.
            while (cursor.isClosed() == false && cursor.moveToNext()) {
                CacheEntry entry = new CacheEntry();
                entry.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                entry.setKey(cursor.getString(cursor.getColumnIndex("key")));
                entry.setHead(decrypt(cursor.getString(cursor.getColumnIndex("head"))));
                entry.setData(Base64.decode(decrypt(cursor.getString(cursor.getColumnIndex("data"))), Base64.DEFAULT));
                entry.setLocalExpires(Long.parseLong(decrypt(cursor.getString(cursor.getColumnIndex("local_expires")))));
                entries.add(entry);
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }
        // Never null; it may be empty or hold only the rows read before an error.
        return entries;
    }

    @Override
    protected String getTableName() {
        return "cache_table";
    }

    private String encrypt(String content) throws BadPaddingException, IllegalBlockSizeException {
        return cipher.encrypt(content);
    }

    private String decrypt(String content) throws BadPaddingException, IllegalBlockSizeException {
        return cipher.decrypt(content);
    }
}
