package com.drateno.advert;

import static com.drateno.advert.AdvertTestSupport.channels;
import static com.drateno.advert.AdvertTestSupport.freshStart;
import static com.drateno.advert.AdvertTestSupport.idle;
import static com.drateno.advert.AdvertTestSupport.interstitialEvents;
import static com.drateno.advert.AdvertTestSupport.runUntil;
import static com.drateno.advert.AdvertTestSupport.start;
import static com.drateno.advert.AdvertTestSupport.stubConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.ViewGroup;

import com.altavel.adsdk.Act;
import com.altavel.adsdk.gdService;
import com.drateno.advert.callback.SplashCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.interstitial.InterstitialAdapter;
import com.drateno.advert.interstitial.channel.AdvertAdaptergdt;
import com.drateno.advert.interstitial.channel.AdvertAdapteroneway;
import com.drateno.advert.interstitial.channel.AdvertAdaptertoutiao;
import com.drateno.advert.interstitial.channel.AdvertAdapteruniplay;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.advert.toutiao.ToutiaoSdkHelper;
import com.drateno.advert.video.VideoAdapter;
import com.drateno.advert.video.channel.AdvertAdaptermintegral_gp;
import com.drateno.core.ConfigManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.oneway.OnewayAdsServer;
import stubs.oneway.OnewayPageShadow;
import stubs.server.AdvertService;
import stubs.server.StubServer;

/**
 * The toutiao, mintegral_gp, uniplay and oneway channels through Yodo1Advert, on the channels'
 * example configuration, and the rules their adapters rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OnewayPageShadow.class)
public class ChannelsTest {
    /**
     * The ad types only() filters. The native type is left as it is.
     */
    private static final String[] PLATFORMS = {"Platform_InterstitialAd", "Platform_VideoAd", "Platform_BannerAd", "Platform_SplashAd"};
    private final List<String> events = new ArrayList<>();
    private JSONObject config;

    @Before
    public void setUp() throws Exception {
        freshStart();
        // freshStart's own configuration is replaced by the channels' example.
        config = stubConfig("example-channels");
    }

    /** Keeps only the channels named {@code name}, and adds {@code extra} ones by platform. */
    private void only(String name, String... extra) throws Exception {
        for (String platform : PLATFORMS) {
            JSONArray kept = new JSONArray();
            JSONArray all = channels(config, platform);
            for (int i = 0; i < all.length(); i++) {
                // Matching channels keep their original order.
                if (all.getJSONObject(i).getString("name").equals(name)) kept.put(all.get(i));
            }
            config.getJSONObject(platform).put("channels", kept);
        }
        // extra comes in pairs, a platform followed by a channel's JSON. An odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extra.length; i += 2) {
            channels(config, extra[i]).put(new JSONObject(extra[i + 1]));
        }
    }

    private VideoCallback videoEvents() {
        return new VideoCallback() {
            public void onVideoClosed(boolean finished) { events.add("video closed " + finished); }
            public void onVideoShow() { events.add("video shown"); }
            public void onVideoShowFailed(AdErrorCode errorCode) { events.add("video failed " + errorCode); }
            public void onVideoClicked() { events.add("video clicked"); }
        };
    }

    private SplashCallback splashEvents() {
        return new SplashCallback() {
            public void onSplashClosed() { events.add("splash closed"); }
            public void onSplashShow() { events.add("splash shown"); }
            public void onSplashShowFailed(AdErrorCode errorCode) { events.add("splash failed " + errorCode); }
            public void onSplashClicked() { events.add("splash clicked"); }
        };
    }

    /** A channel's own callback of a show, which adds each event to {@code events}. */
    private AdvertCallback advertEvents() {
        return new AdvertCallback() {
            public void onEvent(int event, String advertCode) { events.add(event + " " + advertCode); }
            public void onEvent(int event, String message, String advertCode) { events.add(event + " " + message + " " + advertCode); }
        };
    }

    /** A channel's own callback of a load, which adds each result to {@code events}. */
    private LoadCallback loadEvents() {
        return new LoadCallback() {
            public void onLoaded(String advertCode) { events.add("loaded " + advertCode); }
            public void onFailed(int type, int code, String message, String advertCode) { events.add("load failed " + advertCode + " " + message); }
        };
    }

    /** Moves the main looper on until {@code done}, for 10 s at most, while the web-view SDK works on its threads. */
    private static void awaitOneway(Callable<Boolean> done) throws Exception {
        // Wall-clock time, not looper time, because the web-view SDK runs on its own threads in
        // real time.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !done.call()) {
            idle(20);
            Thread.sleep(10);
        }
    }

    /** Shows an interstitial, then a video, each once closed. */
    private void showInterstitialAndVideo(Activity activity) throws Exception {
        assertTrue(Yodo1Advert.interstitialIsReady(activity));
        assertTrue(Yodo1Advert.videoIsReady(activity));
        // The interstitial has closed before the video is asked for, so the two never overlap.
        assertTrue(Yodo1Advert.showInterstitial(activity, interstitialEvents(events)));
        runUntil(() -> events.contains("closed"));
        assertTrue(Yodo1Advert.showVideo(activity, videoEvents()));
        runUntil(() -> events.contains("video closed true"));
    }

    @Test
    public void toutiaoShowsEachAdTypeAndItsSplashLeavesTheContent() throws Exception {
        // Banner and splash get a toutiao channel with only their own ad id.
        only("toutiao", "Platform_BannerAd", "{\"name\":\"toutiao\",\"keys\":{\"ad_toutiao_banner_id\":\"b\"}}",
                "Platform_SplashAd", "{\"name\":\"toutiao\",\"keys\":{\"ad_toutiao_splash_id\":\"s\"}}");
        Activity activity = start(config);
        showInterstitialAndVideo(activity);
        Yodo1Advert.ShowBanner(activity, AdvertTestSupport.bannerEvents(events));
        Yodo1Advert.RemoveBanner(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        int views = content.getChildCount();
        Yodo1Advert.showSplash(activity, splashEvents());
        runUntil(() -> events.contains("splash closed"));

        assertEquals(Arrays.asList("shown", "closed", "video shown", "video closed true", "shown", "splash shown",
                "splash closed"), events);
        // The splash leaves the content view itself in place and removes its own views.
        assertSame(content, activity.findViewById(android.R.id.content));
        assertEquals(views, content.getChildCount());
    }

    @Test
    public void gdtAndToutiaoAdsShownFromTheirLoadCallbackShow() throws Exception {
        only("toutiao", "Platform_InterstitialAd", "{\"name\":\"gdt\",\"keys\":{\"ad_gdt_app_id\":\"a\",\"ad_gdt_interstitial_id\":\"i\"}}");
        final Activity activity = start(config);
        // Adapters are driven directly, outside Yodo1Advert, and each shows from inside its own
        // load callback.
        for (final InterstitialAdapter adapter : new InterstitialAdapter[]{new AdvertAdaptergdt(), new AdvertAdaptertoutiao()}) {
            adapter.onCreate(activity);
            adapter.reloadInterstitialAdvert(activity, new LoadCallback() {
                public void onLoaded(String advertCode) { adapter.showInterstitialAdvert(activity, advertEvents()); }
                public void onFailed(int type, int code, String message, String advertCode) { events.add("load failed " + advertCode); }
            });
            idle(1000);
        }
        final VideoAdapter video = new com.drateno.advert.video.channel.AdvertAdaptertoutiao();
        video.onCreate(activity);
        video.reloadVideoAdvert(activity, new LoadCallback() {
            public void onLoaded(String advertCode) { video.showVideoAdvert(activity, advertEvents()); }
            public void onFailed(int type, int code, String message, String advertCode) { events.add("load failed " + advertCode); }
        });
        idle(1000);
        // gdt's interstitial reports two events, toutiao's interstitial two and toutiao's video
        // three.
        assertEquals(Arrays.asList("4 gdt", "0 gdt", "4 Toutiao", "0 Toutiao", "4 Toutiao", "5 Toutiao", "0 Toutiao"), events);
    }

    @Test
    public void aRefreshLeavesOneBannerAndNoneIsShownAfterOnDestroy() throws Exception {
        only("toutiao", "Platform_BannerAd", "{\"name\":\"toutiao\",\"keys\":{\"ad_toutiao_banner_id\":\"b\"}}",
                "Platform_BannerAd", "{\"name\":\"gdt\",\"keys\":{\"ad_gdt_app_id\":\"a\",\"ad_gdt_banner_id\":\"b\"}}");
        config.getJSONObject("Platform_BannerAd").put("interval", "2");
        // The SDK is started by hand, so the content's child count is taken before initSDK and the
        // banner is asked for before any load ends.
        StubServer.handle(AdvertService.CONFIG_PATH, request -> StubServer.Response.json(config.toString()));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        int views = content.getChildCount();
        Yodo1Advert.initSDK(activity, "test-app-key");
        runUntil(() -> ConfigManager.getInstance().getString("Platform_BannerAd", null) != null);
        // Asked before either network has answered: gdt's banner shows when it loads, toutiao's at the refresh.
        Yodo1Advert.ShowBanner(activity, AdvertTestSupport.bannerEvents(events));
        idle(2500);
        // The first ask fails NotReady. gdt then shows on its load, toutiao at the refresh, and
        // one banner view remains.
        assertEquals(Arrays.asList("failed NotReady", "shown", "shown"), events);
        assertEquals(views + 1, content.getChildCount());

        // After onDestroy the refresh stops, so 4 s bring no further event.
        Yodo1Advert.onDestroy(activity);
        idle(4000);
        assertEquals(3, events.size());
    }

    @Test
    public void mintegralShowsInterstitialAndVideo() throws Exception {
        only("mintegral_gp");
        Activity activity = start(config);
        showInterstitialAndVideo(activity);

        assertEquals(Arrays.asList("shown", "closed", "video shown", "video closed true"), events);
    }

    @Test
    public void uniplayShowsEachAdTypeAndItsReceiverStartsTheDownloadService() throws Exception {
        only("uniplay", "Platform_SplashAd", "{\"name\":\"uniplay\",\"keys\":{\"ad_altavel_splash_id\":\"s\"}}");
        Activity activity = start(config);
        showInterstitialAndVideo(activity);
        Yodo1Advert.showSplash(activity, splashEvents());
        runUntil(() -> events.contains("splash closed"));
        assertEquals(Arrays.asList("shown", "closed", "video shown", "video closed true", "splash shown", "splash closed"), events);

        // The package-added broadcast reaches uniplay's receiver, which starts gdService with the
        // package name as "pkg".
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        idle(0);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(gdService.class.getName(), started.getComponent().getClassName());
        assertEquals("com.example.game", started.getBundleExtra("extra").getString("pkg"));
    }

    @Test
    public void onewayShowsOverTheWebViewSdk() throws Exception {
        // The oneway configuration address is the stub ad server installed here.
        System.setProperty("oneway.config.url", OnewayAdsServer.install());
        only("oneway");
        Activity activity = start(config);
        awaitOneway(() -> Yodo1Advert.interstitialIsReady(activity) && Yodo1Advert.videoIsReady(activity));
        showInterstitialAndVideo(activity);

        // The stub's ads report a click before each close.
        assertEquals(Arrays.asList("shown", "clicked", "closed", "video shown", "video clicked", "video closed true"), events);
    }

    @Test
    public void onewayAdsReadyBeforeTheirReloadAreReportedLoaded() throws Exception {
        System.setProperty("oneway.config.url", OnewayAdsServer.install());
        only("oneway");
        Activity activity = start(config);
        InterstitialAdapter interstitial = new AdvertAdapteroneway();
        VideoAdapter video = new com.drateno.advert.video.channel.AdvertAdapteroneway();
        interstitial.onCreate(activity);
        video.onCreate(activity);
        // Both ads are loaded before reload is called, so each reload reports loaded at once.
        awaitOneway(() -> interstitial.interstitialAdvertIsLoaded(activity) && video.videoAdvertIsLoaded(activity));
        interstitial.reloadInterstitialAdvert(activity, loadEvents());
        video.reloadVideoAdvert(activity, loadEvents());

        assertEquals(Arrays.asList("loaded Oneway", "loaded Oneway"), events);
    }

    @Test
    public void toutiaoWithoutAnAppIdStaysUnstartedAndHandsTheSplashOn() throws Exception {
        // The app-key example is used instead: a toutiao splash channel with a splash id but no
        // app id goes first, and the old first channel moves to index 1.
        config = stubConfig("example-app-key");
        channels(config, "Platform_SplashAd").put(1, channels(config, "Platform_SplashAd").get(0))
                .put(0, new JSONObject("{\"name\":\"toutiao\",\"keys\":{\"ad_toutiao_splash_id\":\"s\"}}"));
        Activity activity = start(config);
        Yodo1Advert.showSplash(activity, splashEvents());
        runUntil(() -> events.contains("splash closed"));

        assertEquals(Arrays.asList("splash shown", "splash closed"), events);
        try {
            ToutiaoSdkHelper.getAdManager();
            fail();
        } catch (RuntimeException expected) {
            // The toutiao SDK was never initialised, so the splash above came from the next
            // channel.
            assertEquals("TTAdSdk is not init, please check.", expected.getMessage());
        }
    }

    @Test
    public void uniplayReloadsAfterItsFirstLoadWaitAMinute() throws Exception {
        only("uniplay");
        Activity activity = start(config);
        Yodo1Advert.showInterstitial(activity, interstitialEvents(events));
        runUntil(() -> events.contains("closed"));

        // After a show uniplay waits a minute to reload: not ready at 59 s, ready by 60.2 s.
        idle(59000);
        assertFalse(Yodo1Advert.interstitialIsReady(activity));
        idle(1200);
        assertTrue(Yodo1Advert.interstitialIsReady(activity));
    }

    @Test
    public void uniplayLoadsAgainAfterAFailedLoad() throws Exception {
        only("uniplay");
        Activity activity = start(config);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        AdvertAdapteruniplay adapter = new AdvertAdapteruniplay();
        adapter.onCreate(activity);
        // With no active network the load fails at once.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        adapter.reloadInterstitialAdvert(activity, loadEvents());
        idle(500);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        adapter.reloadInterstitialAdvert(activity, loadEvents());
        // 60.5 s covers the minute that passes before uniplay's reload completes.
        idle(60500);

        assertEquals(Arrays.asList("load failed Altavel no network", "loaded Altavel"), events);
    }

    @Test
    public void mintegralShowBeforeItsVideoLoadedReportsNotPreloaded() throws Exception {
        only("mintegral_gp");
        start(config);
        // A new activity and new adapters that were never reloaded, so both shows come before any
        // load.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdvertAdaptermintegral_gp adapter = new AdvertAdaptermintegral_gp();
        adapter.onCreate(activity);
        AdvertCallback callback = advertEvents();
        adapter.showVideoAdvert(activity, callback);
        com.drateno.advert.interstitial.channel.AdvertAdaptermintegral_gp interstitial =
                new com.drateno.advert.interstitial.channel.AdvertAdaptermintegral_gp();
        interstitial.onCreate(activity);
        interstitial.showInterstitialAdvert(activity, callback);
        idle(500);
        // The video reports event 0 and the interstitial event 2, each with the same message.
        assertEquals(Arrays.asList("0 未成功预加载 mintegral_gp", "2 未成功预加载 mintegral_gp"), events);
    }

    @Test
    public void actStartsTheDownloadServiceForAPackageWithOrWithoutItsSchemePrefix() {
        // A "package:" uri, an opaque uri whose part itself starts with "package:", and a bare
        // name. Each should give the name without the prefix.
        Act.function(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.a")));
        Act.function(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", "package:com.example.b", null)));
        Act.function(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("com.example.c")));

        idle(0);
        List<String> packages = new ArrayList<>();
        for (Intent started : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            assertEquals("d", started.getStringExtra("action"));
            String pkg = started.getBundleExtra("extra").getString("pkg");
            // A package started more than once is counted once, in order of its first start.
            if (!packages.contains(pkg)) packages.add(pkg);
        }
        assertEquals(Arrays.asList("com.example.a", "com.example.b", "com.example.c"), packages);
    }
}
