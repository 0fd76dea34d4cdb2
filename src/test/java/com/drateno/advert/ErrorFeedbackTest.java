package com.drateno.advert;

import static com.drateno.advert.AdvertTestSupport.channels;
import static com.drateno.advert.AdvertTestSupport.freshStart;
import static com.drateno.advert.AdvertTestSupport.idle;
import static com.drateno.advert.AdvertTestSupport.runUntil;
import static com.drateno.advert.AdvertTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.drateno.advert.callback.SplashCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.entity.AdvertType;
import com.drateno.advert.errors.ErrorCollector;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.util.common.PrefUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.AdvertService;
import stubs.server.StubServer;

/**
 * Load failures go to ErrorCollector (type 5: the gdt interstitial lacks its placement id, the gdt
 * video has no ids), and the batch is posted on pause.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorFeedbackTest {
    /**
     * The shared-preferences key the collector caches pending errors under; after an upload it
     * reads back empty.
     */
    private static final String CACHE_KEY = "Yodo1ErrorUpdataMsg";
    private JSONObject config;

    @Before
    public void setUp() throws Exception {
        config = freshStart();
        // The gdt interstitial gets an app id but no placement id, and the gdt video no keys at
        // all, so both loads fail at start with type 1000 and seed the cache with two errors.
        channels(config, "Platform_InterstitialAd").put(0, new JSONObject("{\"name\":\"gdt\",\"keys\":{\"ad_gdt_app_id\":\"a\"}}"));
        channels(config, "Platform_VideoAd").put(0, new JSONObject("{\"name\":\"gdt\"}"));
    }

    /**
     * Turns the cached JSON array into "target step_id type_id" strings in cache order, so a test
     * can compare whole lists.
     */
    private static List<String> cachedErrors(Activity activity) throws Exception {
        JSONArray errors = new JSONArray(PrefUtils.getString(activity, CACHE_KEY));
        List<String> list = new ArrayList<>();
        for (int i = 0; i < errors.length(); i++) {
            JSONObject error = errors.getJSONObject(i);
            list.add(error.getString("target") + " " + error.getString("step_id") + " " + error.getString("type_id"));
        }
        return list;
    }

    @Test
    public void loadFailuresArePostedOnPauseAndTheCacheCleared() throws Exception {
        Activity activity = start(config);
        // Both failures are recorded during start, the interstitial before the video.
        assertEquals(Arrays.asList("gdt requestInterstitialAD 1000", "gdt requestVideoAD 1000"), cachedErrors(activity));

        Yodo1Advert.onPause(activity);
        // The upload does not finish within onPause, so the test waits for the cache to empty
        // before checking the server.
        runUntil(() -> PrefUtils.getString(activity, CACHE_KEY).isEmpty());

        List<StubServer.Request> posts = StubServer.received(AdvertService.FEEDBACK_PATH);
        // One post carries the whole batch of two.
        assertEquals(1, posts.size());
        JSONObject data = new JSONObject(posts.get(0).bodyText()).getJSONObject("data");
        assertEquals("test-app-key", data.getString("game_appkey"));
        assertEquals(2, data.getJSONArray("error").length());
        assertEquals("", PrefUtils.getString(activity, CACHE_KEY));

        // An error after the upload is cached alone, without the batch already sent.
        ErrorCollector.getInstance().recordError(activity, "gdt", 6, 4001, "no fill", AdvertType.Banner);
        assertEquals(Arrays.asList("gdt requestBannerAD 4001"), cachedErrors(activity));
    }

    @Test
    public void aFailedSplashShowGoesOutWithTheNextBatch() throws Exception {
        // gdt comes first in the splash order. The callback sees only shown and closed, while the
        // gdt failure is recorded and rides in the next batch.
        channels(config, "Platform_SplashAd").put(0, new JSONObject("{\"name\":\"gdt\",\"keys\":{\"ad_gdt_splash_id\":\"s\"}}"))
                .put(1, new JSONObject("{\"name\":\"toutiao\",\"keys\":{\"ad_toutiao_appid\":\"t\",\"ad_toutiao_splash_id\":\"s\"}}"));
        Activity activity = start(config);
        List<String> events = new ArrayList<>();
        Yodo1Advert.showSplash(activity, new SplashCallback() {
            public void onSplashClosed() { events.add("closed"); }
            public void onSplashShow() { events.add("shown"); }
            public void onSplashShowFailed(AdErrorCode errorCode) { events.add("failed " + errorCode); }
            public void onSplashClicked() { events.add("clicked"); }
        });
        runUntil(() -> events.contains("closed"));
        assertEquals(Arrays.asList("shown", "closed"), events);

        Yodo1Advert.onPause(activity);
        runUntil(() -> !StubServer.received(AdvertService.FEEDBACK_PATH).isEmpty());
        JSONArray batch = new JSONObject(StubServer.received(AdvertService.FEEDBACK_PATH).get(0).bodyText())
                .getJSONObject("data").getJSONArray("error");
        // The splash error is recorded after the two start errors, so it is the last item of the
        // batch.
        JSONObject splash = batch.getJSONObject(batch.length() - 1);
        assertEquals("gdt requestSplashAD 1003", splash.getString("target") + " " + splash.getString("step_id")
                + " " + splash.getString("type_id"));
    }

    @Test
    public void aFailureIsRecordedOncePerChannelAndType() throws Exception {
        // With feedback off nothing is posted, so errors stay cached where a second init could add
        // duplicates.
        config.put("Platform_Feedback_SwitchAd", "off");
        Activity activity = start(config);
        ViewGroup content = activity.findViewById(android.R.id.content);
        int views = content.getChildCount();
        // A second init with the same config runs the failing loads again. The new view and the
        // idle let those loads finish before the cache is read.
        Yodo1Advert.initSDK(activity, "test-app-key");
        runUntil(() -> content.getChildCount() > views);
        idle(500);

        assertEquals(Arrays.asList("gdt requestInterstitialAD 1000", "gdt requestVideoAD 1000"), cachedErrors(activity));
    }

    @Test
    public void withTheFeedbackSwitchOffNothingIsPosted() throws Exception {
        config.put("Platform_Feedback_SwitchAd", "off");
        Activity activity = start(config);
        Yodo1Advert.onPause(activity);
        // Idle, sleep and idle again give any background post time to start and land before
        // asserting that none did.
        idle(500);
        Thread.sleep(200);
        idle(500);

        assertTrue(StubServer.received(AdvertService.FEEDBACK_PATH).isEmpty());
        // The two start errors stay cached for a later post.
        assertEquals(2, cachedErrors(activity).size());
    }
}
