package com.drateno.advert;

import android.app.Activity;

import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.altavel.AltavelComponentRegistrar;
import com.drateno.advert.errors.AdvertManager;
import com.drateno.advert.errors.ErrorCollector;
import com.drateno.advert.interstitial.channel.AdvertAdaptertestnet;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.advert.toutiao.ToutiaoSdkHelper;
import com.drateno.android.sdk.helper.Yodo1AnalyticsHelper;
import com.drateno.core.ConfigManager;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubs.server.AdvertService;
import stubs.server.StubServer;

/**
 * Starts each test on a new AdvertManager, an empty configuration and error batch, and the stub
 * server; the configuration is the example's (or the channels' example), changed by the test.
 */
public final class AdvertTestSupport {

    private AdvertTestSupport() {
    }

    public static JSONObject freshStart() throws Exception {
        // An answer that an earlier test's request still had on its way lands now, not in this test.
        Thread.sleep(200);
        // Runs whatever is already posted now, so it cannot run inside this test.
        idle(0);
        // The constructor is private. Reflection gives a new manager with no state from earlier
        // tests.
        Constructor<AdvertManager> constructor = AdvertManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        // The singleton and Yodo1Advert's own reference both get the new manager; otherwise
        // Yodo1Advert would keep the old state.
        AdvertManager manager = constructor.newInstance();
        set(AdvertManager.class, null, "instance", manager);
        set(Yodo1Advert.class, null, "helper", manager);
        set(ErrorCollector.class, ErrorCollector.getInstance(), "reportedKeys", new ArrayList<String>());
        set(ErrorCollector.class, null, "pendingErrors", new JSONArray());
        set(ConfigManager.class, ConfigManager.getInstance(), "config", new JSONObject());
        // Every test starts with loading on mobile networks allowed, and a test turns it off
        // itself.
        Yodo1Advert.loadAdForTypeMobile = true;
        UnityPlayer.sentMessages.clear();
        AdvertAdaptertestnet.reset();
        Yodo1AnalyticsHelper.events.clear();
        AdvertService.install();
        StubServer.clearReceived();
        set(ToutiaoSdkHelper.class, null, "initialized", false);
        set(AltavelComponentRegistrar.class, null, "instance", null);
        // Tests edit this configuration before passing it to start.
        return stubConfig("example-app-key");
    }

    /** The stub server's configuration file of the app key. */
    public static JSONObject stubConfig(String appKey) throws Exception {
        try (InputStream in = AdvertTestSupport.class.getClassLoader()
                .getResourceAsStream("stubserver/hades/config/" + appKey + ".json")) {
            // The "\A" delimiter makes the whole stream one token. A missing resource leaves in
            // null, and an empty file makes next throw.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    private static void set(Class<?> owner, Object target, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** Serves {@code config}, starts the SDK on a new activity and lets the preloads finish. */
    public static Activity start(final JSONObject config) throws Exception {
        // config.toString() runs on each request, so edits made after start appear in later
        // configuration requests.
        StubServer.handle(AdvertService.CONFIG_PATH, request -> StubServer.Response.json(config.toString()));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Yodo1Advert.createApp(activity.getApplication());
        Yodo1Advert.initSDK(activity, "test-app-key");
        // The configuration counts as loaded once Platform_VideoAd is in ConfigManager.
        runUntil(() -> ConfigManager.getInstance().getString("Platform_VideoAd", null) != null);
        // Half a second more on the looper lets the preloads started by the configuration finish.
        idle(500);
        return activity;
    }

    /** Runs the main looper, its clock moving 20 ms a step, until {@code done} (for 10 s at most). */
    public static void runUntil(Callable<Boolean> done) throws Exception {
        // 500 steps of 20 ms give 10 s of looper time, and the 2 ms sleep lets background threads
        // answer. If done never holds, this returns quietly and the assertions fail instead.
        for (int i = 0; i < 500 && !done.call(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(2);
        }
    }

    public static void idle(long ms) {
        // Moves the main looper's clock by ms and runs what falls due. With 0 it runs only what is
        // due now.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** An interstitial callback that adds each call to {@code events}. */
    public static InterstitialCallback interstitialEvents(final List<String> events) {
        return new InterstitialCallback() {
            public void onInterstitialClosed() { events.add("closed"); }
            public void onInterstitialShowSucceeded() { events.add("shown"); }
            public void onInterstitialShowFailed(AdErrorCode errorCode) { events.add("failed " + errorCode); }
            public void onInterstitialClicked() { events.add("clicked"); }
        };
    }

    /** A banner callback that adds each call to {@code events}. */
    public static BannerCallback bannerEvents(final List<String> events) {
        return new BannerCallback() {
            public void onBannerClosed() { events.add("closed"); }
            public void onBannerShow() { events.add("shown"); }
            public void onBannerShowFailed(AdErrorCode errorCode) { events.add("failed " + errorCode); }
            public void onBannerClicked() { events.add("clicked"); }
        };
    }

    /** The channels of an ad type, in order, as a configuration holds them. */
    public static JSONArray channels(JSONObject config, String platform) throws Exception {
        return config.getJSONObject(platform).getJSONArray("channels");
    }
}
