package example;

import android.app.Activity;

import com.drateno.cache.CacheEntry;
import com.drateno.cache.SqliteCache;
import com.ss.sys.ces.SdkProvider;
import com.ss.sys.ces.api.CesApi;
import com.ss.sys.ces.api.CesManager;
import com.ss.sys.ces.env.EnvDetector;

import java.util.List;

import stubs.server.CesService;
import stubs.server.StubServer;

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

    /** The device check: the api for an app key, registration and settings from the service, the report. */
    public void runCes() throws Exception {
        System.setProperty("ces.server.url", StubServer.start());
        CesService.install();
        final CesApi api = CesManager.getInstance(this, "example-app-key");
        ExampleRun.waitUntil(() -> SdkProvider.registered && !api.pullSg().isEmpty(), 10000);
        print("ces: device id = " + api.getDeviceID());
        print("ces: registered = " + SdkProvider.registered);
        print("ces: pullSg = " + api.pullSg());
        print("ces: pullVer(sdk) = " + api.pullVer("sdk"));
        print("ces: report = " + EnvDetector.buildDetectionReport(this));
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
