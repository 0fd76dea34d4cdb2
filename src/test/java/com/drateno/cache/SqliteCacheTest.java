package com.drateno.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SqliteCacheTest {
    private SqliteCache cache;

    @Before
    public void setUp() {
        // Each test gets a fresh Robolectric application, so the table starts empty.
        cache = new SqliteCache(RuntimeEnvironment.getApplication());
    }

    private static CacheEntry entry(String key, String head, String data, long expires) {
        CacheEntry entry = new CacheEntry();
        entry.setKey(key);
        entry.setHead(head);
        entry.setData(data.getBytes());
        entry.setLocalExpires(expires);
        return entry;
    }

    /**
     * Opens the table directly, past SqliteCache, to read stored values or plant rows.
     */
    private SQLiteDatabase rawDatabase() {
        return new CacheOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    @Test
    public void insertsEncryptedAndReadsBack() {
        cache.insert(entry("a", "head-a", "data-a", 100L));
        cache.insert(entry("b", "head-b", "data-b", 200L));

        List<CacheEntry> entries = cache.queryAll();
        assertEquals(2, entries.size());
        // queryAll returns rows in insertion order here.
        assertEquals("a", entries.get(0).getKey());
        assertEquals("head-a", entries.get(0).getHead());
        assertArrayEquals("data-a".getBytes(), entries.get(0).getData());
        assertEquals(100L, entries.get(0).getLocalExpires());
        assertEquals(200L, entries.get(1).getLocalExpires());

        SQLiteDatabase db = rawDatabase();
        Cursor cursor = db.rawQuery("SELECT head, data FROM cache_table WHERE key = ?", new String[]{"a"});
        cursor.moveToFirst();
        // The stored head and data differ from the plain values, so they are encrypted at rest.
        assertNotEquals("head-a", cursor.getString(0));
        assertNotEquals("data-a", cursor.getString(1));
        cursor.close();
        db.close();
    }

    @Test
    public void secondInsertUnderOneKeyReplacesTheFirst() {
        // The same key inserted twice leaves one row holding the later values.
        cache.insert(entry("a", "old", "old", 1L));
        cache.insert(entry("a", "new", "new", 2L));

        List<CacheEntry> entries = cache.queryAll();
        assertEquals(1, entries.size());
        assertEquals("new", entries.get(0).getHead());
    }

    @Test
    public void rowThatFailsToDecryptEndsTheReadAndKeepsEarlierRows() {
        cache.insert(entry("a", "head-a", "data-a", 1L));
        // Plants a row that skips encryption, with local_expires given as text, between two good
        // rows.
        SQLiteDatabase db = rawDatabase();
        ContentValues bad = new ContentValues();
        bad.put("key", "broken");
        bad.put("head", "not cipher text");
        bad.put("data", "x");
        bad.put("local_expires", "y");
        db.insert("cache_table", null, bad);
        db.close();
        cache.insert(entry("c", "head-c", "data-c", 3L));

        List<CacheEntry> entries = cache.queryAll();
        // Reading stops at the broken row. "a" before it is kept, and "c" after it is lost rather
        // than skipped.
        assertEquals(1, entries.size());
        assertEquals("a", entries.get(0).getKey());
    }
}
