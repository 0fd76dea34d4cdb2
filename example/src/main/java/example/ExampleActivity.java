package example;

import android.app.Activity;

import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.SplashCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.advert.unity.UnityYodo1Advertising;
import com.drateno.cache.CacheEntry;
import com.drateno.cache.SqliteCache;
import com.unity3d.player.UnityPlayer;

import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import stubs.server.AdvertService;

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
        android.database.Cursor cursor = new com.drateno.cache.CacheOpenHelper(this).getReadableDatabase()
                .rawQuery("SELECT data FROM cache_table WHERE key = ?", new String[]{"level-1"});
        if (cursor.moveToFirst()) print("cache: raw data column of level-1 = " + cursor.getString(0));
        cursor.close();
    }

    private static CacheEntry entry(String key, String head, String data, long expires) {
        CacheEntry entry = new CacheEntry();
        entry.setKey(key);
        entry.setHead(head);
        entry.setData(data.getBytes());
        entry.setLocalExpires(expires);
        return entry;
    }

    private final List<String> advertEvents = new CopyOnWriteArrayList<>();

    private void advert(String event) {
        advertEvents.add(event);
        print("advert: " + event);
    }

    /** Runs the main looper, its clock moving 50 ms a step, until {@code done} or 15 s of it have passed. */
    private static boolean runUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        return done.call();
    }

    /** The ad-mediation layer: the stub configuration, each ad type from the gdt stand-in, one Unity call. */
    public void runAdvert() throws Exception {
        final Activity activity = this;
        AdvertService.install();
        Yodo1Advert.createApp(getApplication());
        Yodo1Advert.initSDK(this, "example-app-key");
        runUntil(() -> Yodo1Advert.interstitialIsReady(activity) && Yodo1Advert.videoIsReady(activity));
        print("advert: interstitial ready " + Yodo1Advert.interstitialIsReady(this) + ", video ready " + Yodo1Advert.videoIsReady(this));

        Yodo1Advert.showInterstitial(this, new InterstitialCallback() {
            public void onInterstitialClosed() { advert("interstitial closed"); }
            public void onInterstitialShowSucceeded() { advert("interstitial shown"); }
            public void onInterstitialShowFailed(AdErrorCode errorCode) { advert("interstitial failed " + errorCode); }
            public void onInterstitialClicked() { advert("interstitial clicked"); }
        });
        runUntil(() -> advertEvents.contains("interstitial closed"));

        Yodo1Advert.showVideo(this, new VideoCallback() {
            public void onVideoClosed(boolean finished) { advert("video closed, finished=" + finished); }
            public void onVideoShow() { advert("video shown"); }
            public void onVideoShowFailed(AdErrorCode errorCode) { advert("video failed " + errorCode); }
            public void onVideoClicked() { advert("video clicked"); }
        });
        runUntil(() -> advertEvents.contains("video closed, finished=true"));

        Yodo1Advert.SetBannerAlign(this, 34);
        Yodo1Advert.ShowBanner(this, new BannerCallback() {
            public void onBannerClosed() { advert("banner closed"); }
            public void onBannerShow() { advert("banner shown"); }
            public void onBannerShowFailed(AdErrorCode errorCode) { advert("banner failed " + errorCode); }
            public void onBannerClicked() { advert("banner clicked"); }
        });
        runUntil(() -> advertEvents.contains("banner shown"));
        android.view.ViewGroup content = findViewById(android.R.id.content);
        print("advert: content holds " + content.getChildCount() + " views with the banner");
        Yodo1Advert.RemoveBanner(this);
        print("advert: banner removed, content holds " + content.getChildCount() + " views");

        Yodo1Advert.showSplash(this, new SplashCallback() {
            public void onSplashClosed() { advert("splash closed"); }
            public void onSplashShow() { advert("splash shown"); }
            public void onSplashShowFailed(AdErrorCode errorCode) { advert("splash failed " + errorCode); }
            public void onSplashClicked() { advert("splash clicked"); }
        });
        runUntil(() -> advertEvents.contains("splash closed"));

        UnityPlayer.currentActivity = this;
        runUntil(() -> Yodo1Advert.videoIsReady(activity));
        UnityYodo1Advertising.showVideo("AdvertObject", "OnAdvertResult");
        runUntil(() -> UnityPlayer.sentMessages.size() >= 2);
        for (String message : UnityPlayer.sentMessages) {
            print("advert: unity " + message);
        }
        Yodo1Advert.onPause(this);
    }
}
