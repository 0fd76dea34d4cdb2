package example;

import android.app.Activity;

import com.drateno.cache.CacheEntry;
import com.drateno.cache.SqliteCache;

import java.util.List;

/**
 * The example app: one Activity that calls the libraries' public entries the way a game does and
 * prints what they hand back. {@link Launcher} runs it under Robolectric as its host.
 */
public class ExampleActivity extends Activity {

    static void print(String line) {
        System.out.println(line);
    }

    /** The encrypted cache: two entries in, both read back. */
    public void runCache() {
        SqliteCache cache = new SqliteCache(this);
        cache.insert(entry("level-1", "etag-1", "first payload", System.currentTimeMillis() + 60000L));
        cache.insert(entry("level-2", "etag-2", "second payload", System.currentTimeMillis() + 120000L));
        List<CacheEntry> entries = cache.queryAll();
        for (CacheEntry entry : entries) {
            print("cache: " + entry.getKey() + " head=" + entry.getHead() + " data=" + new String(entry.getData())
                    + " expires=" + entry.getLocalExpires());
        }
        android.database.sqlite.SQLiteDatabase db = new com.drateno.cache.CacheOpenHelper(this).getReadableDatabase();
        android.database.Cursor cursor = db.rawQuery("SELECT data FROM cache_table WHERE key = ?", new String[]{"level-1"});
        if (cursor.moveToFirst()) print("cache: raw data column of level-1 = " + cursor.getString(0));
        cursor.close();
        db.close();
    }

    private static CacheEntry entry(String key, String head, String data, long expires) {
        CacheEntry entry = new CacheEntry();
        entry.setKey(key);
        entry.setHead(head);
        entry.setData(data.getBytes());
        entry.setLocalExpires(expires);
        return entry;
    }
}
