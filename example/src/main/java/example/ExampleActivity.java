package example;

import android.app.Activity;
import android.provider.Settings;

import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.SplashCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.advert.unity.UnityYodo1Advertising;
import android.widget.FrameLayout;

import com.drateno.cache.CacheEntry;
import com.drateno.cache.SqliteCache;
import com.ss.sys.ces.SdkProvider;
import com.ss.sys.ces.api.CesApi;
import com.ss.sys.ces.api.CesManager;
import com.ss.sys.ces.env.EnvDetector;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.AdvertService;
import stubs.server.CesService;
import stubs.server.StubServer;
import mobi.oneway.sdk.OWInterstitialAd;
import mobi.oneway.sdk.OWInterstitialAdListener;
import mobi.oneway.sdk.OWRewardedAd;
import mobi.oneway.sdk.OWRewardedAdListener;
import mobi.oneway.sdk.OWSplashAd;
import mobi.oneway.sdk.OWSplashAdListener;
import mobi.oneway.sdk.OnewayAdCloseType;
import mobi.oneway.sdk.OnewaySdk;
import mobi.oneway.sdk.OnewaySdkError;
import mobi.oneway.sdk.data.UserMetaData;
import stubs.oneway.OnewayAdsServer;
import stubs.oneway.OnewayPageShadow;

/**
 * The example app: one Activity that calls the libraries' public entries the way a game does and
 * prints what they hand back. {@link Launcher} runs it under Robolectric as its host.
 */
public class ExampleActivity extends Activity {

    /**
     * All output goes to standard output, so the console of Launcher shows every step in order.
     */
    static void print(String line) {
        System.out.println(line);
    }

    /** The encrypted cache: two entries in, both read back. */
    public void runCache() {
        // Expiry is local wall-clock time in milliseconds; the two entries expire 60 and 120
        // seconds after they are written.
        SqliteCache cache = new SqliteCache(this);
        cache.insert(entry("level-1", "etag-1", "first payload", System.currentTimeMillis() + 60000L));
        cache.insert(entry("level-2", "etag-2", "second payload", System.currentTimeMillis() + 120000L));
        List<CacheEntry> entries = cache.queryAll();
        for (CacheEntry entry : entries) {
            // The bytes were written with the default charset in entry(), and they are decoded
            // with the same one here.
            print("cache: " + entry.getKey() + " head=" + entry.getHead() + " data=" + new String(entry.getData())
                    + " expires=" + entry.getLocalExpires());
        }
        // This opens its own helper and reads the table directly, not through SqliteCache, to show
        // the stored form of the data column beside the value read back above.
        android.database.sqlite.SQLiteDatabase db = new com.drateno.cache.CacheOpenHelper(this).getReadableDatabase();
        // The key is passed as a bound argument, not pasted into the SQL.
        android.database.Cursor cursor = db.rawQuery("SELECT data FROM cache_table WHERE key = ?", new String[]{"level-1"});
        // moveToFirst is false when no row has that key, and then nothing is printed.
        if (cursor.moveToFirst()) print("cache: raw data column of level-1 = " + cursor.getString(0));
        cursor.close();
        db.close();
    }

    /** The device check: the api for an app key, registration and settings from the service, the report. */
    public void runCes() throws Exception {
        // A fixed ANDROID_ID is in place before the api is created, so each run sees the same one.
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b7d3e64");
        // The property must be set before CesService.install and CesManager.getInstance, so the
        // client is pointed at the stub server that start() returns.
        System.setProperty("ces.server.url", StubServer.start());
        CesService.install();
        final CesApi api = CesManager.getInstance(this, "example-app-key");
        // Both conditions must hold. The result of waitUntil is ignored, so after a 10 second
        // timeout the lines below print whatever state was reached.
        ExampleRun.waitUntil(() -> SdkProvider.registered && !api.pullSg().isEmpty(), 10000);
        print("ces: device id = " + api.getDeviceID());
        print("ces: registered = " + SdkProvider.registered);
        print("ces: pullSg = " + api.pullSg());
        print("ces: pullVer(sdk) = " + api.pullVer("sdk"));
        print("ces: report = " + EnvDetector.buildDetectionReport(this));
    }

    /**
     * The data is stored as bytes in the default charset.
     */
    private static CacheEntry entry(String key, String head, String data, long expires) {
        CacheEntry entry = new CacheEntry();
        entry.setKey(key);
        entry.setHead(head);
        entry.setData(data.getBytes());
        entry.setLocalExpires(expires);
        return entry;
    }

    /**
     * This is a thread-safe list, so the checks in waitUntil can read it while callbacks add to it
     * from any thread.
     */
    private final List<String> advertEvents = new CopyOnWriteArrayList<>();

    private void advert(String event) {
        advertEvents.add(event);
        print("advert: " + event);
    }

    /** The ad-mediation layer: the stub configuration, each ad type from the gdt stand-in, one Unity call. */
    public void runAdvert() throws Exception {
        final Activity activity = this;
        // The stub service must be installed before createApp and initSDK, so the configuration
        // request reaches it.
        AdvertService.install();
        Yodo1Advert.createApp(getApplication());
        Yodo1Advert.initSDK(this, "example-app-key");
        // Interstitial and video are the only types that initSDK preloads, so these two are the
        // only ones worth waiting for.
        ExampleRun.waitUntil(() -> Yodo1Advert.interstitialIsReady(activity) && Yodo1Advert.videoIsReady(activity), 15000);
        print("advert: interstitial ready " + Yodo1Advert.interstitialIsReady(this) + ", video ready " + Yodo1Advert.videoIsReady(this));

        Yodo1Advert.showInterstitial(this, new InterstitialCallback() {
            public void onInterstitialClosed() { advert("interstitial closed"); }
            public void onInterstitialShowSucceeded() { advert("interstitial shown"); }
            public void onInterstitialShowFailed(AdErrorCode errorCode) { advert("interstitial failed " + errorCode); }
            public void onInterstitialClicked() { advert("interstitial clicked"); }
        });
        ExampleRun.waitUntil(() -> advertEvents.contains("interstitial closed"), 15000);

        Yodo1Advert.showVideo(this, new VideoCallback() {
            public void onVideoClosed(boolean finished) { advert("video closed, finished=" + finished); }
            public void onVideoShow() { advert("video shown"); }
            public void onVideoShowFailed(AdErrorCode errorCode) { advert("video failed " + errorCode); }
            public void onVideoClicked() { advert("video clicked"); }
        });
        // Only a rewarded close ends this wait; a close without a reward runs the wait out to its
        // full 15 seconds.
        ExampleRun.waitUntil(() -> advertEvents.contains("video closed, finished=true"), 15000);

        // 34 is 32 (bottom) plus 2 (centred).
        Yodo1Advert.SetBannerAlign(this, 34);
        Yodo1Advert.ShowBanner(this, new BannerCallback() {
            public void onBannerClosed() { advert("banner closed"); }
            public void onBannerShow() { advert("banner shown"); }
            public void onBannerShowFailed(AdErrorCode errorCode) { advert("banner failed " + errorCode); }
            public void onBannerClicked() { advert("banner clicked"); }
        });
        ExampleRun.waitUntil(() -> advertEvents.contains("banner shown"), 15000);
        android.view.ViewGroup content = findViewById(android.R.id.content);
        // The child counts before and after RemoveBanner show the banner view being added to the
        // content and then taken away.
        print("advert: content holds " + content.getChildCount() + " views with the banner");
        Yodo1Advert.RemoveBanner(this);
        print("advert: banner removed, content holds " + content.getChildCount() + " views");

        Yodo1Advert.showSplash(this, new SplashCallback() {
            public void onSplashClosed() { advert("splash closed"); }
            public void onSplashShow() { advert("splash shown"); }
            public void onSplashShowFailed(AdErrorCode errorCode) { advert("splash failed " + errorCode); }
            public void onSplashClicked() { advert("splash clicked"); }
        });
        ExampleRun.waitUntil(() -> advertEvents.contains("splash closed"), 15000);

        // The Unity entry takes no activity argument, so the current activity is set first.
        UnityPlayer.currentActivity = this;
        // The video shown above is loaded again after its close; this waits for that load before
        // the Unity call.
        ExampleRun.waitUntil(() -> Yodo1Advert.videoIsReady(activity), 15000);
        UnityYodo1Advertising.showVideo("AdvertObject", "OnAdvertResult");
        // This waits for at least two messages sent back to the game object.
        ExampleRun.waitUntil(() -> UnityPlayer.sentMessages.size() >= 2, 15000);
        for (String message : UnityPlayer.sentMessages) {
            print("advert: unity " + message);
        }
        // onPause also posts the load errors collected so far.
        Yodo1Advert.onPause(this);
    }

    /**
     * The other ad channels: the stub configuration {@code example-channels} orders toutiao,
     * mintegral_gp, uniplay and oneway for interstitials and videos. With loading off the mobile
     * network, a shown channel stays spent, so each show goes to the next channel in the order.
     */
    public void runChannels() throws Exception {
        final Activity activity = this;
        // The oneway channel loads from this stub, so its URL must be set before initSDK.
        System.setProperty("oneway.config.url", OnewayAdsServer.install());
        AdvertService.install();
        // The waits below read the mediation layer's log lines through ShadowLog, so logging must
        // be on; it is switched off again at the end.
        Yodo1Advert.setOnLog(true);
        Yodo1Advert.createApp(getApplication());
        Yodo1Advert.initSDK(this, "example-channels");
        // 8 is 4 channels times 2 types: one filled-load line for each channel's interstitial and
        // each channel's video.
        ExampleRun.waitUntil(() -> channelLog(" 加载成功 ").size() == 8, 20000);
        print("channels: loaded " + channelLog(" 加载成功 "));
        // With this false, load() returns unless the network type is 1. A channel that has been
        // shown is then not loaded again, and firstReady moves on to the next channel.
        Yodo1Advert.setLoadAdForMobile(false);
        // There are four rounds, one for each configured channel.
        for (int i = 1; i <= 4; i++) {
            // The round number keeps each wait tied to its own show. The match on toString also
            // takes "closed i failed ...", so a failed show ends the wait too.
            final String closed = "interstitial closed " + i;
            Yodo1Advert.showInterstitial(this, new InterstitialCallback() {
                public void onInterstitialClosed() { channel(closed); }
                // ShowRelay logs event 4 before it calls shown(), so the last logged event is this
                // show's own.
                public void onInterstitialShowSucceeded() { channel("interstitial shown by " + lastChannel()); }
                public void onInterstitialShowFailed(AdErrorCode errorCode) { channel(closed + " failed " + errorCode); }
                public void onInterstitialClicked() { channel("interstitial clicked"); }
            });
            ExampleRun.waitUntil(() -> advertEvents.toString().contains(closed), 15000);
            final String videoClosed = "video closed " + i;
            Yodo1Advert.showVideo(this, new VideoCallback() {
                public void onVideoClosed(boolean finished) { channel(videoClosed + ", finished=" + finished); }
                public void onVideoShow() { channel("video shown by " + lastChannel()); }
                public void onVideoShowFailed(AdErrorCode errorCode) { channel(videoClosed + " failed " + errorCode); }
                public void onVideoClicked() { channel("video clicked"); }
            });
            ExampleRun.waitUntil(() -> advertEvents.toString().contains(videoClosed), 15000);
        }
        // The defaults are restored so that runAdvert loads and logs as usual.
        Yodo1Advert.setLoadAdForMobile(true);
        Yodo1Advert.setOnLog(false);
        // The game's next interstitial comes after the interval that the example-app-key configuration asks.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
    }

    private void channel(String event) {
        advertEvents.add(event);
        print("channels: " + event);
    }

    /** The mediation layer's log lines that hold {@code part}. */
    private static List<String> channelLog(String part) {
        List<String> lines = new java.util.ArrayList<>();
        // Lines accumulate for the whole run. The "Yodo1Advert " prefix is cut from each line.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("drateno")) {
            if (item.msg.contains(part)) lines.add(item.msg.replace("Yodo1Advert ", ""));
        }
        return lines;
    }

    /** The advert code of the last event that the mediation layer logged. */
    private static String lastChannel() {
        // This throws on an empty list; it is only called from a show callback, after the relay
        // has logged its event.
        List<String> events = channelLog(" 事件 ");
        String last = events.get(events.size() - 1);
        // The code is the last word of the line; a line ending "... 4 gdt" gives "gdt".
        return last.substring(last.lastIndexOf(' ') + 1);
    }

    /** The web-view ad SDK: configure, an interstitial and a rewarded ad, a splash in a container, a user id. */
    public void runOneway() throws Exception {
        // The property must be set before configure, so the SDK loads its configuration from the
        // stub.
        System.setProperty("oneway.config.url", OnewayAdsServer.install());
        OnewaySdk.configure(this, "example-app-key");
        ExampleRun.waitUntil(OnewaySdk::isConfigured, 20000);
        print("oneway: configured=" + OnewaySdk.isConfigured() + " supported=" + OnewaySdk.isSupported()
                + " version=" + OnewaySdk.getVersion());
        final List<String> calls = new CopyOnWriteArrayList<>();
        // One listener class serves both ad types; the name keeps their entries in calls apart.
        OWInterstitialAd.init(new OnewayListener("interstitial", calls));
        OWRewardedAd.init(new OnewayListener("rewarded", calls));
        ExampleRun.waitUntil(() -> OWInterstitialAd.isReady() && OWRewardedAd.isReady(), 10000);
        print("oneway: interstitial " + OWInterstitialAd.getPlacementState() + ", rewarded " + OWRewardedAd.getPlacementState());
        OWInterstitialAd.show(this);
        ExampleRun.waitUntil(() -> calls.contains("interstitial close"), 10000);
        OWRewardedAd.show(this);
        ExampleRun.waitUntil(() -> calls.contains("rewarded close"), 10000);
        // a placement other than the type's default, named at the show
        OWRewardedAd.show(this, "rewarded-video-2");
        // This holds only once a second "rewarded close" has been added after the first.
        ExampleRun.waitUntil(() -> calls.lastIndexOf("rewarded close") > calls.indexOf("rewarded close"), 10000);

        FrameLayout container = new FrameLayout(this);
        // -1 is MATCH_PARENT in both directions, so the splash gets the whole content area.
        addContentView(container, new FrameLayout.LayoutParams(-1, -1));
        OWSplashAd.show(container, new OWSplashAdListener() {
            public void onAdShow() { print("oneway: splash onAdShow, views in container: " + container.getChildCount()); }
            public void onAdClick() { print("oneway: splash onAdClick"); }
            public void onAdFinish() { calls.add("splash finish"); print("oneway: splash onAdFinish"); }
            // An error also adds "splash finish", so the wait ends on failure as well.
            public void onAdError(OnewaySdkError error, String message) { calls.add("splash finish"); print("oneway: splash onAdError " + error + " " + message); }
        });
        ExampleRun.waitUntil(() -> calls.contains("splash finish"), 10000);

        UserMetaData userMetaData = new UserMetaData(this);
        userMetaData.setUserId("player-1");
        userMetaData.commit();
        // commit hands the user id to the page; the wait ends once the page has received it.
        ExampleRun.waitUntil(() -> OnewayPageShadow.received().toString().contains("player-1"), 10000);
        for (String received : OnewayPageShadow.received()) {
            // Of the messages the page received, only the STORE messages are printed.
            if (received.startsWith("[\"STORE\"")) print("oneway: the page was told " + received);
        }
    }

    /** Prints every call of an interstitial or rewarded ad's listener. */
    private static class OnewayListener implements OWInterstitialAdListener, OWRewardedAdListener {
        private final String name;
        private final List<String> calls;

        OnewayListener(String name, List<String> calls) {
            this.name = name;
            this.calls = calls;
        }

        private void call(String line) {
            print("oneway: " + name + " " + line);
            // The first word loses its four-letter prefix and is lower-cased: "onAdClose tag type"
            // adds "rewarded close".
            calls.add(name + " " + line.split(" ")[0].substring(4).toLowerCase());
        }

        public void onAdReady() { call("onAdReady"); }
        public void onAdShow(String tag) { call("onAdShow " + tag); }
        public void onAdClick(String tag) { call("onAdClick " + tag); }
        public void onAdClose(String tag, OnewayAdCloseType type) { call("onAdClose " + tag + " " + type); }
        public void onAdFinish(String tag, OnewayAdCloseType type, String data) { call("onAdFinish " + tag + " " + type + " " + data); }
        public void onSdkError(OnewaySdkError error, String message) { call("onSdkError " + error + " " + message); }
    }
}
