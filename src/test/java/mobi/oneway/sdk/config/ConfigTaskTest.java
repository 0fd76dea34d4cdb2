package mobi.oneway.sdk.config;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;

import mobi.oneway.sdk.core.AdConfig;
import mobi.oneway.sdk.core.AppContext;
import mobi.oneway.sdk.core.SdkConfig;
import mobi.oneway.sdk.webbridge.WebViewApp;
import stubs.oneway.OnewayAdsServer;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ConfigTaskTest {

    private String base;

    @Before
    public void setUp() {
        OnewayAdsServer.install();
        base = StubServer.start();
        AppContext.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
    }

    /** Waits until the task has made {@code requests} requests and waits (in a retry's sleep or for the network). */
    private static void awaitWaiting(Thread task, String path, int requests) throws InterruptedException {
        // Bounded at 25 s. It returns silently on timeout, and the assertions that follow catch
        // it.
        long end = System.currentTimeMillis() + 25000;
        // Waits for both the request count and a timed wait by the thread, i.e. a retry's sleep or
        // the wait for the network.
        while ((StubServer.received(path).size() < requests || task.getState() != Thread.State.TIMED_WAITING)
                && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
    }

    @Test
    public void configRetriesTwiceThenWaitsForNetworkThenHalts() throws Exception {
        // A path the stub server does not serve, so every fetch fails.
        String path = "/oneway/missing/config.json";
        System.setProperty("oneway.config.url", base + path);
        // Clears any config left by another test, so the task must fetch one.
        AdConfig.loadedConfig = null;
        WebViewApp app = WebViewApp.getInstance();
        ConfigTask task = new ConfigTask();
        task.start();
        // each of the two retries sleeps 10 s; then no connectivity event within the 60 s the step
        // waits for the network
        awaitWaiting(task, path, 3);
        // 61 s passes the 60 s network wait. The interrupt then wakes the thread so it can halt.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        task.interrupt();
        task.join(5000);
        assertFalse(task.isAlive());
        // Three fetches: the first try and two retries, with none after the network wait.
        assertEquals(3, StubServer.received(path).size());
        // The failed config leaves the WebViewApp instance unchanged.
        assertSame(app, WebViewApp.getInstance());
    }

    @Test
    public void pageIsKeptOnlyWhenItsHashMatches() throws Exception {
        final String pageUrl = base + OnewayAdsServer.PAGE;
        // An array, so the anonymous config sees the later change. "0000" matches no page.
        final String[] hash = {"0000"};
        SdkConfig config = new SdkConfig() {
            @Override
            public String getWebViewUrl() {
                return pageUrl;
            }

            @Override
            public String getWebViewHash() {
                return hash[0];
            }
        };
        File page = new File(AdConfig.getWebViewPath());
        try {
            WebViewLoader.prepareWebView(config);
            fail("a page with another hash was taken");
        } catch (Exception e) {
            assertEquals("Invalid webViewHash.", e.getMessage());
        }
        // A page with the wrong hash is not kept on disk.
        assertFalse(page.exists());

        System.setProperty("oneway.config.url", base + OnewayAdsServer.CONFIG);
        // Takes the page's matching hash from the config the stub serves.
        hash[0] = new SdkConfig().load().getWebViewHash();
        AdConfig.loadedConfig = null;
        assertEquals(page.getPath(), WebViewLoader.prepareWebView(config));
        assertTrue(page.exists());
        int downloads = StubServer.received(OnewayAdsServer.PAGE).size();
        // With a matching page already on disk, a second prepare downloads nothing.
        WebViewLoader.prepareWebView(config);
        assertEquals("the page on disk is up to date", downloads, StubServer.received(OnewayAdsServer.PAGE).size());
    }

    @Test
    public void fallbackLoadFetchesThePageOffTheMainThread() throws Exception {
        System.setProperty("oneway.config.url", base + OnewayAdsServer.CONFIG);
        File page = new File(AdConfig.getWebViewPath());
        WebViewLoader.execute(new LoadConfigTask(0));
        try {
            // the main looper does not run meanwhile
            for (int i = 0; i < 500 && !page.exists(); i++) {
                Thread.sleep(10);
            }
            assertTrue(page.exists());
        } finally {
            // Reset so that later tests load the config again.
            AdConfig.loadedConfig = null;
        }
    }
}
