package com.ss.sys.ces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.FileUtils;
import android.provider.Settings;

import com.ss.sys.ces.api.CesApi;
import com.ss.sys.ces.api.CesManager;
import com.ss.sys.ces.env.EnvDetector;
import com.ss.sys.ces.net.RegisterRequest;
import com.ss.sys.ces.net.ServerConfig;
import com.ss.sys.ces.net.SettingsRequest;
import com.ss.sys.ces.util.IoUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubs.server.CesService;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CesTest {
    private static final String KEY = "test-app-key";
    private Application app;
    private String url;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Fixes ANDROID_ID so the device id the api reports is the same in every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0a1b2c3d4e5f6071");
        url = StubServer.start();
        // Points the SDK at the stub server; this must be set before the first api() call.
        System.setProperty("ces.server.url", url);
        CesService.install();
    }

    private CesApi api() {
        return CesManager.getInstance(app, KEY);
    }

    /** The api once the program's own registration and settings have come back. */
    private CesApi readyApi() throws Exception {
        final CesApi api = api();
        // Registration and settings arrive on background threads. The api is ready once the
        // registered flag is set and sg is non-empty.
        waitUntil(() -> SdkProvider.registered && !api.pullSg().isEmpty());
        return api;
    }

    private static void waitUntil(Callable<Boolean> done) throws Exception {
        // Ten-second cap, polled every 20 ms. A stuck wait fails with "timed out" instead of
        // hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * Returns the first report posted to /v2/r whose scene matches, or null while none has
     * arrived.
     */
    private static JSONObject reportWithScene(String scene) throws Exception {
        for (StubServer.Request request : StubServer.received("/v2/r")) {
            JSONObject body = new JSONObject(request.bodyText());
            if (scene.equals(body.optString("scene"))) {
                return body;
            }
        }
        return null;
    }

    @Test
    public void managerBuildsOneApiThatRegistersAndAppliesTheSettings() throws Exception {
        CesApi api = api();
        // getInstance with arguments builds the singleton, and the no-argument form returns that
        // same instance.
        assertSame(api, CesManager.getInstance());
        assertEquals(KEY, api.getAppKey());
        assertFalse(api.getDeviceID().isEmpty());

        readyApi();
        // The sg from settings is 32 characters. An unknown version name gives "", not null.
        assertEquals(32, api.pullSg().length());
        assertEquals("0.5.01.17", api.pullVer("sdk"));
        assertEquals("", api.pullVer("missing"));
    }

    @Test
    public void reportNowSendsTheReportWithParamsAndCustomInfo() throws Exception {
        CesApi api = api();
        api.setParams("level", "3");
        HashMap<String, Object> custom = new HashMap<String, Object>();
        custom.put("user", "u1");
        api.setCustomInfo(custom);
        api.reportNow("pay");

        waitUntil(() -> reportWithScene("pay") != null);
        JSONObject body = reportWithScene("pay");
        assertEquals("3", body.getJSONObject("params").getString("level"));
        assertEquals("u1", body.getJSONObject("custom").getString("user"));
        // The device report inside each report finds no xposed under the test VM.
        assertEquals(0, body.getJSONObject("report").getInt("xposed"));
    }

    @Test
    public void regionTypePicksTheHostOfLaterRequests() throws Exception {
        // Region 2 reads its host from ces.server.url.2. The finally restores region 0 so later
        // requests use the main url, which the last assert checks.
        System.setProperty("ces.server.url.2", url + "/secondary");
        CesApi api = api();
        try {
            api.SetRegionType(2);
            api.reportNow("region");
            waitUntil(() -> !StubServer.received("/secondary/v2/r").isEmpty());
        } finally {
            api.SetRegionType(0);
        }
        assertEquals(url, ServerConfig.getHostUrl());
    }

    @Test
    public void emptyOrFailedRegisterAnswerLeavesRegisteredAsItWas() throws Exception {
        readyApi();
        RegisterRequest request = new RegisterRequest(app, url);
        try {
            // An empty 200 body or a non-200 status must neither set nor clear the flag. Both
            // starting values are checked.
            SdkProvider.registered = false;
            request.onResponse(200, new byte[0]);
            request.onResponse(500, CesService.encrypt(KEY, "ok"));
            assertFalse(SdkProvider.registered);
            SdkProvider.registered = true;
            request.onResponse(200, new byte[0]);
            request.onResponse(404, null);
            assertTrue(SdkProvider.registered);
        } finally {
            // Restored so tests that rely on readyApi see the flag set.
            SdkProvider.registered = true;
        }
    }

    @Test
    public void invalidSettingsAnswerIsNotApplied() throws Exception {
        CesApi api = readyApi();
        String before = api.pullSg();
        SettingsRequest request = new SettingsRequest(app, url);
        // collect 5 with sg "other" is rejected, as are non-JSON and empty bodies; sg keeps its
        // earlier value.
        assertFalse(request.onResponse(200, CesService.encrypt(KEY, "{\"collect\":5,\"sg\":\"other\"}")));
        assertFalse(request.onResponse(200, CesService.encrypt(KEY, "not json")));
        assertFalse(request.onResponse(200, new byte[0]));
        assertEquals(before, api.pullSg());
    }

    @Test
    public void errorAnswerIsAFailureThatIsRetried() throws Exception {
        api();
        RegisterRequest request = new RegisterRequest(app, url);
        // With maxRetries at 2, the 400 answer leads to two posts of this body, and the wait ends
        // once both have arrived.
        request.maxRetries = 2;
        // The service answers 400 to a body without a device report.
        request.startRequest(1, 1, "{\"scene\":\"no-report\"}".getBytes("UTF-8"));
        waitUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // moves the clock the retry waits on
            return StubServer.received("/v2/r").stream().filter(r -> r.bodyText().contains("no-report")).count() == 2;
        });
    }

    @Test
    public void startRequestWhileOneIsInProgressDoesNothing() {
        api();
        SettingsRequest request = new SettingsRequest(app, url);
        // Marks the request as running, so startRequest must return without creating a worker
        // thread or clearing the flag.
        request.inProgress = true;
        request.startRequest(2, 0, null);
        assertNull(request.workerThread);
        assertTrue(request.inProgress);
    }

    @Test
    public void reportHoldsEnvInfoAndChecksAndScansHooksOnA2Vm() throws Exception {
        JSONObject report = EnvDetector.buildDetectionReport(app);
        // The test environment reports SDK level 35.
        assertEquals(35, report.getInt("sdk"));
        for (String key : new String[]{"xposed", "cydia", "frida", "vapp"}) {
            assertEquals(key, 0, report.getInt(key));
        }
        // Under the default VM version no api entries are listed. Under a 2.x java.vm.version the
        // report lists two.
        assertEquals(0, report.getJSONArray("api").length());
        // A path inside another package's virtual/data tree that ends in this package's data dir
        // counts as a virtual app (1).
        assertEquals(1, SecurityUtils.checkVirtualApp("/data/user/0/io.va.host/virtual/data/user/0/com.game/files", "com.game"));

        String vm = System.getProperty("java.vm.version");
        System.setProperty("java.vm.version", "2.1.0");
        try {
            JSONArray api = EnvDetector.buildDetectionReport(app).getJSONArray("api");
            assertEquals(2, api.length());
            List<Object> items = java.util.Arrays.asList(api.get(0), api.get(1));
            assertTrue(items.contains("android.os.Build.SERIAL"));
            assertTrue(items.contains("android.telephony.TelephonyManager.getDeviceId()"));
        } finally {
            // Restored in finally because the property is JVM-wide and would leak into later
            // tests.
            System.setProperty("java.vm.version", vm);
        }
    }

    /** Records the hidden FileUtils call, whose chmod Robolectric leaves undone. */
    @Implements(value = FileUtils.class, isInAndroidSdk = false)
    public static class RecordingFileUtils {
        /**
         * Holds the boxed arguments of the last call, so the test can compare them as a list.
         */
        static Object[] call;

        @Implementation
        protected static int setPermissions(String path, int mode, int uid, int gid) {
            call = new Object[]{path, mode, uid, gid};
            // Returns 0 for success without touching the file.
            return 0;
        }
    }

    @Test
    @Config(shadows = RecordingFileUtils.class)
    public void setPermissionsGoesThroughFileUtils() {
        // 0600 is octal. The expected -1 uid and gid leave the owner unchanged.
        IoUtils.setPermissions("/tmp/ces-file", 0600);
        assertEquals(java.util.Arrays.asList("/tmp/ces-file", 0600, -1, -1), java.util.Arrays.asList(RecordingFileUtils.call));
    }
}
