package mobi.oneway.sdk;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import mobi.oneway.sdk.common.bridge.ResultStatus;
import mobi.oneway.sdk.common.bridge.WebViewBridge;
import mobi.oneway.sdk.config.AdBridge;
import mobi.oneway.sdk.config.WebViewLoader;
import mobi.oneway.sdk.config.splash.SplashSettings;
import mobi.oneway.sdk.data.MetaData;
import mobi.oneway.sdk.data.StorageManager;
import mobi.oneway.sdk.data.UserMetaData;
import mobi.oneway.sdk.port.Intent;
import mobi.oneway.sdk.port.Kit;
import mobi.oneway.sdk.port.Unit;
import mobi.oneway.sdk.views.PopupWebView;
import mobi.oneway.sdk.webbridge.WebViewApp;
import stubs.oneway.OnewayAdsServer;
import stubs.oneway.OnewayPageShadow;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK's jobs, run against the stand-in ads server and page. Configuration happens once in the
 * process; each test configures, which after the first is a no-op.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OnewayPageShadow.class)
public class OnewaySdkTest {

    private Activity activity;
    private final List<String> calls = new CopyOnWriteArrayList<>();

    /**
     * Polls about every 10 ms for up to 10 s of wall-clock time, idling the main looper between
     * polls. It returns false on timeout rather than throwing, so callers must assert the result.
     */
    static boolean waitUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // the clock moves on too, so that a wait the SDK times by it (a show's timeout) ends
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            if (done.call()) return true;
            Thread.sleep(10);
        }
        return false;
    }

    @Before
    public void setUp() throws Exception {
        // Points the SDK's config fetch at the stub server. It must be set before configure, which
        // does its work only once in the process.
        System.setProperty("oneway.config.url", OnewayAdsServer.install());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        OnewaySdk.configure(activity, "app-key");
        // Configuration completes after configure returns, so the test waits for it.
        assertTrue(waitUntil(OnewaySdk::isConfigured));
    }

    /** Records each listener call, with the activity the ad shows over at its show. */
    private class Listener implements OWInterstitialAdListener, OWRewardedAdListener, OWSplashAdListener {
        public void onAdReady() { calls.add("ready"); }
        /**
         * Records whether Unit held this test's activity at the show. After the ad closes, it must
         * be null again.
         */
        public void onAdShow(String tag) { calls.add("show over " + (Unit.getActAdShow() == activity)); }
        public void onAdClick(String tag) { calls.add("click"); }
        public void onAdClose(String tag, OnewayAdCloseType type) { calls.add("close " + type); }
        /**
         * data follows a space, so empty data leaves a trailing space, as in "finish COMPLETED ".
         */
        public void onAdFinish(String tag, OnewayAdCloseType type, String data) { calls.add("finish " + type + " " + data); }
        public void onSdkError(OnewaySdkError error, String message) { calls.add("error " + error); }
        public void onAdShow() { calls.add("show"); }
        public void onAdFinish() { calls.add("finish"); }
        public void onAdError(OnewaySdkError error, String message) { calls.add("error " + error); }
        public void onAdClick() { calls.add("click"); }
    }

    @Test
    public void configureFetchesConfigAndPageAndLoadsIt() {
        assertFalse(StubServer.received(OnewayAdsServer.CONFIG).isEmpty());
        assertFalse(StubServer.received(OnewayAdsServer.PAGE).isEmpty());
        String url = shadowOf(WebViewApp.getInstance().getWebView()).getLastLoadedUrl();
        // The page loads from a local file, with the SDK version and app key in its query.
        assertTrue(url, url.startsWith("file://") && url.contains("version=2.3.0") && url.contains("appId=app-key"));
        assertTrue(OnewaySdk.isSupported());
        assertEquals("2.3.0", OnewaySdk.getVersion());
        OnewaySdk.setDebugMode(true);
        assertTrue(OnewaySdk.isDebugMode());
        // Debug mode is process-wide, so it is turned off again for later tests.
        OnewaySdk.setDebugMode(false);
    }

    @Test
    public void interstitialInitsShowsOverTheActivityAndReports() throws Exception {
        Listener listener = new Listener();
        OWInterstitialAd.init(listener);
        assertTrue(waitUntil(OWInterstitialAd::isReady));
        assertEquals(OnewayPlacementState.READY, OWInterstitialAd.getPlacementState());
        assertSame(listener, OWInterstitialAd.getListener());
        OWInterstitialAd.show(activity);
        // Five calls: ready, show, click, finish and close.
        assertTrue(waitUntil(() -> calls.size() == 5));
        // An interstitial carries no reward, so its finish has empty data and ends in a space.
        assertEquals("[ready, show over true, click, finish COMPLETED , close COMPLETED]", calls.toString());
        // The shown activity is released once the ad closes.
        assertEquals(null, Unit.getActAdShow());
    }

    @Test
    public void aNamedPlacementReportsToItsTypesListenerWithTheReward() throws Exception {
        OWRewardedAd.init(new Listener());
        assertTrue(waitUntil(OWRewardedAd::isReady));
        // A named placement still reports to the rewarded listener given to init.
        OWRewardedAd.show(activity, "rewarded-video-2");
        assertTrue(waitUntil(() -> calls.size() == 5));
        assertEquals("[ready, show over true, click, finish COMPLETED {\"name\":\"coins\",\"amount\":10}, close COMPLETED]",
                calls.toString());
    }

    @Test
    public void aPlacementThatThePageDoesNotListReachesOnSdkError() throws Exception {
        OWInterstitialAd.init(new Listener());
        // the listener hears ready a little after the state turns ready
        assertTrue(waitUntil(() -> OWInterstitialAd.isReady() && calls.contains("ready")));
        // Shortens the show timeout so that the unanswered show fails well within waitUntil's 10
        // s. The timeout is process-wide, so the finally block restores 10000.
        Kit.setShowTimeout(100);
        try {
            OWInterstitialAd.show(activity, "no-such-placement");
            // the page's error, then the show call's own, as the page never answers it OK
            assertTrue(waitUntil(() -> calls.size() == 3));
            assertEquals("[ready, error SHOW_ERROR, error SHOW_ERROR]", calls.toString());
            assertEquals(null, Unit.getActAdShow());
        } finally {
            Kit.setShowTimeout(10000);
        }
    }

    @Test
    public void splashShowsInTheContainer() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        OWSplashAd.show(container, new OWSplashAdListener() {
            public void onAdShow() { calls.add("show in container " + (container.getChildCount() == 1)); }
            public void onAdFinish() { calls.add("finish"); }
            public void onAdError(OnewaySdkError error, String message) { calls.add("error " + error); }
            public void onAdClick() { calls.add("click"); }
        });
        // The splash view sits in the container during its show and is removed after finish.
        assertTrue(waitUntil(() -> calls.size() == 3 && container.getChildCount() == 0));
        assertEquals("[show in container true, click, finish]", calls.toString());
    }

    @Test
    public void splashErrorsOnMissingContainerAndOnTimeout() throws Exception {
        // A null container fails at once, before any wait, so no waitUntil is needed here.
        OWSplashAd.show(null, new Listener());
        assertEquals("[error INVALID_ARGUMENT]", calls.toString());
        calls.clear();
        // The page stops answering, so this show can end only by its timeout.
        OnewayPageShadow.setAnswering(false);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // Baseline count, used to tell when the show call has reached the page.
        int received = OnewayPageShadow.received().size();
        try {
            OWSplashAd.show(container, new Listener(), 1000);
            // Waits up to about 5 s for the call to reach the page, so the timeout has started
            // before the clock is moved.
            for (int i = 0; i < 500 && OnewayPageShadow.received().size() == received; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            // After 999 ms of a 1000 ms timeout nothing has fired; the last 1 ms fires it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
            assertTrue(calls.isEmpty());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            assertEquals("[error TIMEOUT]", calls.toString());
            // the page answers the show call after the timeout: its ad opens outside the container
            Unit.open();
            AdBridge.onShowResult(ResultStatus.OK);
            ShadowLooper.idleMainLooper();
            assertEquals(0, container.getChildCount());
            // The container is dropped at the timeout, so a late OK cannot place the splash in it.
            assertEquals(null, SplashSettings.getContainer());
            Unit.close();
        } finally {
            OnewayPageShadow.setAnswering(true);
        }
    }

    @Test
    public void portsDoTheirWorkForThePage() throws Exception {
        // Both are 16 characters. A round trip must give back the plain text.
        String key = "0123456789abcdef";
        String iv = "fedcba9876543210";
        assertEquals("secret", Kit.da(Kit.ea("secret", key, iv), key, iv));
        String page = StubServer.url() + OnewayAdsServer.PAGE;
        // One batch of four invocations, each of the form [class, method, args, callback id]. The
        // ids T1 to T4 match the answers.
        new WebViewBridge(WebViewApp.getInstance()).handleInvocation("[[\"mobi.oneway.sdk.port.Http\",\"get\",[\"h1\",\""
                + page + "\",[],5000,5000],\"T1\"],[\"mobi.oneway.sdk.port.Store\",\"set\",[\"PRIVATE\",\"game.level\",3],\"T2\"],"
                + "[\"mobi.oneway.sdk.port.Buffer\",\"download\",[\"" + page + "\",\"page-copy.html\"],\"T3\"],"
                + "[\"mobi.oneway.sdk.port.Broadcast\",\"addBroadcastListener\",[\"screen\",[\"android.intent.action.SCREEN_ON\"]],\"T4\"]]");
        // Fires the action that T4 registered under "screen", which must reach the page as a
        // BROADCAST ACTION event.
        activity.sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_SCREEN_ON));
        assertTrue(waitUntil(() -> OnewayPageShadow.received().toString().contains("[\"HTTP\",\"COMPLETE\",\"h1\"")
                && OnewayPageShadow.received().toString().contains("[\"BUFFER\",\"DOWNLOAD_END\"")
                && OnewayPageShadow.received().toString().contains("[\"BROADCAST\",\"ACTION\",\"screen\"")));
        String received = OnewayPageShadow.received().toString();
        // A Store set both keeps the value and tells the page about it.
        assertTrue(received, received.contains("[\"STORE\",\"SET\",\"PRIVATE\",\"game.level\",3]"));
        // A callback's answer has the form [id, status, args].
        assertTrue(received, received.contains("[\"T1\",\"OK\",[\"h1\"]]"));
        assertEquals(3, StorageManager.getStorage(StorageManager.StorageScope.PRIVATE).get("game.level"));

        Intent.launchWebView(page);
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PopupWebView);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Returns true when the download starts; its end reaches the page as DOWNLOAD_APK_FINISH.
        assertTrue(Intent.launchDownloader(new JSONObject().put("apkUrl", page).put("apkFileName", "ad.apk")
                .put("isNeedConfirm", false).put("dm", 1).put("sessionId", "s1").put("campaignId", "c1")));
        assertTrue(waitUntil(() -> OnewayPageShadow.received().toString().contains("DOWNLOAD_APK_FINISH")));
    }

    @Test
    public void userIdIsStoredAndToldToThePage() throws Exception {
        UserMetaData metaData = new UserMetaData(activity);
        try {
            metaData.commit();
            // Reached only if commit does not throw. AssertionError is an Error, not an Exception,
            // so the catch below lets it through.
            throw new AssertionError("commit without a user id");
        } catch (Exception expected) {
            assertEquals("UserMetaData has no key: userId", expected.getMessage());
        }
        metaData.setUserId("user-42");
        metaData.commit();
        assertTrue(waitUntil(() -> OnewayPageShadow.received().toString().contains("\"user.userId.value\":\"user-42\"")));
        // The user id is kept in PUBLIC storage under the same key the page hears.
        assertEquals("user-42", StorageManager.getStorage(StorageManager.StorageScope.PUBLIC).get("user.userId.value"));
    }

    @Test
    public void metaDataCommittedBeforeAnySetTellsThePageNothing() throws Exception {
        new MetaData().commit();
        // A commit with nothing set still sends an empty PUBLIC set.
        assertTrue(waitUntil(() -> OnewayPageShadow.received().contains("[\"STORE\",\"SET\",\"PUBLIC\",{}]")));
    }

    @Test
    public void awaitInitAfterASuccessfulInitSchedulesNoReload() throws Exception {
        // retryScheduled is private and static. It is reset so that a reload scheduled by an
        // earlier test cannot decide this one.
        Field field = WebViewLoader.class.getDeclaredField("retryScheduled");
        field.setAccessible(true);
        AtomicBoolean retryScheduled = (AtomicBoolean) field.get(null);
        retryScheduled.set(false);
        // setUp's configure has succeeded, so awaitInit must leave the flag false.
        WebViewLoader.awaitInit();
        assertFalse(retryScheduled.get());
    }
}
