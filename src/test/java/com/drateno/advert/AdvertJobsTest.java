package com.drateno.advert;

import static com.drateno.advert.AdvertTestSupport.bannerEvents;
import static com.drateno.advert.AdvertTestSupport.channels;
import static com.drateno.advert.AdvertTestSupport.freshStart;
import static com.drateno.advert.AdvertTestSupport.idle;
import static com.drateno.advert.AdvertTestSupport.interstitialEvents;
import static com.drateno.advert.AdvertTestSupport.runUntil;
import static com.drateno.advert.AdvertTestSupport.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.NativeCallback;
import com.drateno.advert.callback.SplashCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.interstitial.channel.AdvertAdaptertestnet;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.advert.unity.UnityYodo1Advertising;
import com.drateno.android.sdk.helper.Yodo1AnalyticsHelper;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** One test for each public job of Yodo1Advert and UnityYodo1Advertising, through the gdt channels. */
@RunWith(RobolectricTestRunner.class)
public class AdvertJobsTest {
    /**
     * Callback events of each test, in the order they arrived.
     */
    private final List<String> events = new ArrayList<>();
    private JSONObject config;

    @Before
    public void setUp() throws Exception {
        config = freshStart();
    }

    @Test
    public void initCreatesTheConfiguredChannelsPreloadsAndForwardsTheLifecycle() throws Exception {
        // put at index 0 replaces the first interstitial channel with testnet.
        channels(config, "Platform_InterstitialAd").put(0, new JSONObject("{\"name\":\"testnet\"}"));
        Activity activity = start(config);
        Yodo1Advert.onResume(activity);
        Yodo1Advert.onStart(activity);
        Yodo1Advert.onStop(activity);
        Yodo1Advert.onPause(activity);
        Yodo1Advert.onDestroy(activity);

        // testnet receives onCreateApplication and onCreate before validation and its first
        // reload. onStart and onStop never reach it.
        assertEquals(Arrays.asList("onCreateApplication", "onCreate", "validateAdsAdapter", "reload", "onResume",
                "onPause", "onDestroy"), AdvertAdaptertestnet.calls);
        // The video type keeps its own channels from the example configuration and has preloaded.
        assertTrue(Yodo1Advert.videoIsReady(activity));
    }

    @Test
    public void interstitialShowsReportsItsEventsAndReloads() throws Exception {
        // An interval of 0 removes the wait between interstitials.
        config.getJSONObject("Platform_InterstitialAd").put("interval", "0");
        Activity activity = start(config);
        assertTrue(Yodo1Advert.interstitialIsReady(activity));

        assertTrue(Yodo1Advert.showInterstitial(activity, interstitialEvents(events)));
        runUntil(() -> events.contains("shown"));
        // The interstitial is the first child added to the content view, and its own first child
        // is the clickable ad.
        ViewGroup container = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        container.getChildAt(0).performClick();
        // The shown ad is used up, so the type is not ready until the reload after close.
        assertFalse(Yodo1Advert.interstitialIsReady(activity));
        runUntil(() -> events.contains("closed"));
        runUntil(() -> Yodo1Advert.interstitialIsReady(activity));

        assertEquals(Arrays.asList("shown", "clicked", "closed"), events);
        assertTrue(Yodo1Advert.interstitialIsReady(activity));
        // Exactly one analytics event per show, naming the channel and the ad type.
        assertEquals(Arrays.asList("advert_show gdt success Interstitial"), Yodo1AnalyticsHelper.events);
    }

    @Test
    public void videoReportsFinishedOnlyAfterItsRewardAndIsNotReadyOnceShownOrExpired() throws Exception {
        Activity activity = start(config);
        assertTrue(Yodo1Advert.showVideo(activity, new VideoCallback() {
            public void onVideoClosed(boolean finished) { events.add("closed " + finished); }
            public void onVideoShow() { events.add("shown"); }
            public void onVideoShowFailed(AdErrorCode errorCode) { events.add("failed " + errorCode); }
            public void onVideoClicked() { events.add("clicked"); }
        }));
        assertFalse(Yodo1Advert.videoIsReady(activity));
        // Waits for both the show and the close.
        runUntil(() -> events.size() == 2);

        assertEquals(Arrays.asList("shown", "closed true"), events);
        // The closed video is reloaded; the stand-in's ad expires 30 minutes after it loads.
        runUntil(() -> Yodo1Advert.videoIsReady(activity));
        // idle moves the looper's clock, so the expiry is reached without any real wait.
        idle(30 * 60 * 1000);
        assertFalse(Yodo1Advert.videoIsReady(activity));
    }

    @Test
    public void bannerIsPlacedByItsAlignHiddenShownAgainAndRemoved() throws Exception {
        Activity activity = start(config);
        FrameLayout content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        BannerCallback callback = bannerEvents(events);
        Yodo1Advert.ShowBanner(activity, callback);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getChildAt(before).getLayoutParams();
        // With no align set, the banner sits at the bottom, centred.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);

        Yodo1Advert.HideBanner(activity);
        // Hiding takes the banner view off the content rather than only making it invisible.
        assertEquals(before, content.getChildCount());
        Yodo1Advert.SetBannerAlign(activity, 1 | 8);
        Yodo1Advert.ShowBanner(activity, callback);
        params = (FrameLayout.LayoutParams) content.getChildAt(before).getLayoutParams();
        assertEquals(Gravity.LEFT | Gravity.TOP, params.gravity);

        Yodo1Advert.RemoveBanner(activity);
        assertEquals(before, content.getChildCount());
        // Each show reports once. Hide and remove report nothing.
        assertEquals(Arrays.asList("shown", "shown"), events);
    }

    @Test
    public void splashCoversTheContentUntilDismissed() throws Exception {
        Activity activity = start(config);
        FrameLayout content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        assertTrue(Yodo1Advert.showSplash(activity, new SplashCallback() {
            public void onSplashClosed() { events.add("closed"); }
            public void onSplashShow() { events.add("shown " + content.getChildCount()); }
            public void onSplashShowFailed(AdErrorCode errorCode) { events.add("failed " + errorCode); }
            public void onSplashClicked() { events.add("clicked"); }
        }));
        runUntil(() -> events.contains("closed"));

        // During the show the splash adds exactly one view over the content, and it removes that
        // view on close.
        assertEquals(Arrays.asList("shown " + (before + 1), "closed"), events);
        assertEquals(before, content.getChildCount());
    }

    @Test
    public void nativeFailsWithoutAChannel() throws Exception {
        // The native type is switched on but has no channel, so every show fails NotReady.
        config.getJSONObject("Platform_NativeAd").put("switch", "on");
        Activity activity = start(config);
        NativeCallback callback = new NativeCallback() {
            public void onNativeClosed() { events.add("closed"); }
            public void onNativeShow() { events.add("shown"); }
            public void onNativeShowFailed(AdErrorCode errorCode) { events.add("failed " + errorCode); }
            public void onNativeClicked() { events.add("clicked"); }
        };

        assertFalse(Yodo1Advert.showNative(activity, 0, 0, 300, 200, callback));
        assertFalse(Yodo1Advert.nativeIsReady(activity));
        Yodo1Advert.removeNative(activity);
        // Only the show reports. nativeIsReady and removeNative call back nothing.
        assertEquals(Arrays.asList("failed NotReady"), events);
    }

    @Test
    public void unityCallsReachTheGameObjectAsJson() throws Exception {
        Activity activity = start(config);
        // The Unity calls take no activity, so the test supplies the current one here.
        UnityPlayer.currentActivity = activity;

        UnityYodo1Advertising.showInterstitial("Ads", "OnResult");
        UnityYodo1Advertising.showNativeAd("Ads", 0, 0, 300, 200, "OnResult");
        // One message for the interstitial and two for the native ad, in that order.
        runUntil(() -> UnityPlayer.sentMessages.size() == 3);

        assertArrayEquals(new String[]{
                "Ads.OnResult({\"resulType\":1005,\"code\":-1,\"advertCode\":\"\"})",
                "Ads.OnResult({\"resulType\":1002,\"code\":4,\"advertCode\":\"\"})",
                "Ads.OnResult({\"resulType\":1002,\"code\":0,\"advertCode\":\"\"})"},
                UnityPlayer.sentMessages.toArray(new String[0]));
    }
}
