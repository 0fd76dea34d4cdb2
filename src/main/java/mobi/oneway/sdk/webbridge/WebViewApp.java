/*
 * Hosts the SDK's web app in an OWebView and carries calls both ways between native code and its
 * JavaScript. init builds the single instance, whose constructor registers the port classes with
 * BridgeRegistry, then loadWebApp creates the view on the UI thread, attaches WebViewBridge and
 * loads a local file URL. Outbound, sendEvent and invokeMethodWithReceiver build a JSONArray and
 * run window.nativebridge.handleEvent or handleInvocation through invokeJs. Inbound replies come
 * back as batches to handleInvocations, which answers through handleCallback, and findCallback
 * hands out each pending MethodRef once.
 */
package mobi.oneway.sdk.webbridge;

import android.os.Looper;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mobi.oneway.sdk.OnewaySdkError;
import mobi.oneway.sdk.core.AdConfig;
import mobi.oneway.sdk.core.AppContext;
import mobi.oneway.sdk.core.SdkConfig;
import mobi.oneway.sdk.common.bridge.BridgeHost;
import mobi.oneway.sdk.common.bridge.BridgeRegistry;
import mobi.oneway.sdk.common.bridge.ResultStatus;
import mobi.oneway.sdk.common.bridge.MethodRef;
import mobi.oneway.sdk.common.bridge.WebViewBridge;
import mobi.oneway.sdk.common.util.JsonArrayUtils;
import mobi.oneway.sdk.common.util.Logger;
import mobi.oneway.sdk.common.util.ThreadUtils;
import mobi.oneway.sdk.common.webview.OWebChromeClient;
import mobi.oneway.sdk.common.webview.OWebView;
import mobi.oneway.sdk.common.webview.OneWayWebViewClient;
import mobi.oneway.sdk.config.WebViewLoader;
import mobi.oneway.sdk.port.AdPlacement;
import mobi.oneway.sdk.port.Broadcast;
import mobi.oneway.sdk.port.Buffer;
import mobi.oneway.sdk.port.Http;
import mobi.oneway.sdk.port.Intent;
import mobi.oneway.sdk.port.Kit;
import mobi.oneway.sdk.port.MobileInfo;
import mobi.oneway.sdk.port.Monitor;
import mobi.oneway.sdk.port.Network;
import mobi.oneway.sdk.port.Player;
import mobi.oneway.sdk.port.Resolve;
import mobi.oneway.sdk.port.Store;
import mobi.oneway.sdk.port.Unit;

import org.json.JSONArray;

public class WebViewApp implements BridgeHost {

    /**
     * Set by init or setInstance; stays null until then, which dispatchEvent checks.
     */
    private static WebViewApp instance;
    private SdkConfig config;
    /**
     * System.nanoTime value taken just before the web app URL is loaded; public and static so
     * other code can read it.
     */
    public static long loadStartTime;
    private OWebView webView;
    /**
     * Callbacks waiting for a JavaScript reply, keyed by MethodRef id. Each entry is removed once,
     * by findCallback.
     */
    private final Map<String, MethodRef> pendingCalls = new ConcurrentHashMap<>();
    private Looper looper = null;

    public OWebView getWebView() {
        return webView;
    }

    public void setWebView(OWebView webView) {
        this.webView = webView;
    }

    public SdkConfig getConfig() {
        return config;
    }

    /**
     * Registration happens here, before loadWebApp creates the view and its bridge.
     */
    private WebViewApp(SdkConfig config) {
        this.config = config;
        BridgeRegistry.registerMethods(new Class[]{Unit.class, Broadcast.class, Buffer.class, Network.class, MobileInfo.class, Monitor.class, Store.class, Kit.class, Http.class, Resolve.class, Player.class, AdPlacement.class, Intent.class});
    }

    private boolean invokeJs(String namespace, String target, JSONArray data) {
        // Example: namespace nativebridge, target handleEvent and data ["UNIT","X"] give
        // window.nativebridge.handleEvent(["UNIT","X"]); the call fails with false only when no
        // view is set.
        String js = "window." + namespace + "." + target + "(" + data.toString() + ");";
        OWebView webView = getWebView();
        if (webView == null) {
            Logger.debug("invoke js: " + js);
            Logger.error("Invoke javascript method error: webView is null.");
            return false;
        } else {
            webView.runJavascript(js);
        }
        return true;
    }

    public boolean sendEvent(Enum eventType, Enum eventName, Object... eventSpecificParams) {
        // Example: sendEvent(BridgeModule.DOWNLOAD, DownloadEvent.DOWNLOAD_STARTED, url) sends
        // ["DOWNLOAD","DOWNLOAD_STARTED",url]; constant names are used, not toString.
        JSONArray data = JsonArrayUtils.toJsonArray(eventType.name(), eventName.name());
        JsonArrayUtils.appendAll(data, eventSpecificParams);

        return invokeJs("nativebridge", "handleEvent", data);
    }

    public boolean invokeMethod(String moduleName, String methodName, Method nativeCallback, Object... callbackSpecificParams) {
        return invokeMethodWithReceiver(moduleName, methodName, null, nativeCallback, callbackSpecificParams);
    }

    /**
     * The arguments go in the order module, method, callback id or null, then the extra
     * parameters. A callback is registered before the script runs. If invokeJs fails with false,
     * it stays pending and this still returns true.
     */
    public boolean invokeMethodWithReceiver(String moduleName, String methodName, Object receiver, Method nativeCallback, Object... callbackSpecificParams) {
        JSONArray data = JsonArrayUtils.toJsonArray(moduleName, methodName);

        if (nativeCallback == null) {
            // The placeholder keeps the extra parameters at index 3 whether or not a callback
            // exists.
            data.put(null);
        } else {
            MethodRef methodRef = new MethodRef(nativeCallback, receiver);
            // The same id is sent to the script, so a reply carrying it can be matched through
            // findCallback.
            pendingCalls.put(methodRef.getCallbackId(), methodRef);
            data.put(methodRef.getCallbackId());
        }

        JsonArrayUtils.appendAll(data, callbackSpecificParams);

        try {
            invokeJs("nativebridge", "handleInvocation", data);
            return true;
        } catch (Exception e) {
            Logger.logException("Error invoking javascript method", e);
        }
        return false;
    }

    @Override
    public void handleInvocations(ArrayList<ArrayList<Object>> jsInvocations) {
        JSONArray allInvocations = new JSONArray();

        for (ArrayList<Object> bridgeCallback : jsInvocations) {
            // Every non-null entry must hold the request at index 0, a status enum or null at 1,
            // and an Object[] at 2.
            if (bridgeCallback == null) {
                continue;
            }

            ResultStatus request = (ResultStatus) bridgeCallback.get(0);
            Enum callbackStatus = (Enum) bridgeCallback.get(1);
            Object[] data = (Object[]) bridgeCallback.get(2);
            // The array must be non-empty: element 0 is the runner id, and the copy below drops it
            // so only the payload remains.
            String requestRunner = (String) (data[0]);
            data = Arrays.copyOfRange(data, 1, data.length);

            JSONArray invocation = new JSONArray();

            // With a null status the inner array starts directly with the payload.
            if (callbackStatus != null) {
                invocation.put(callbackStatus.name());
            }

            JsonArrayUtils.appendAll(invocation, data);

            // Example: data {"r1", 5, "x"} with status S becomes ["r1", request.toString(), ["S",
            // 5, "x"]].
            allInvocations.put(JsonArrayUtils.toJsonArray(requestRunner, request.toString(), invocation));
        }

        try {
            // each entry is [runner, request, [status, data...]]
            invokeJs("nativebridge", "handleCallback", allInvocations);
        } catch (Exception e) {
            Logger.logException("Error while invoking batch response for WebView", e);
        }
    }

    @Override
    public MethodRef findCallback(String token) {
        // Removal means a second lookup for the same token returns null.
        return pendingCalls.remove(token);
    }

    public static WebViewApp getInstance() {
        return instance;
    }

    public static void setInstance(WebViewApp instance) {
        WebViewApp.instance = instance;
    }

    /**
     * The instance is published before loadWebApp runs, so getInstance already returns it while
     * the page loads.
     */
    public static void init(final SdkConfig config) {
        WebViewApp app = new WebViewApp(config);
        WebViewApp.setInstance(app);
        app.loadWebApp();
    }

    @Override
    public void setLooper(Looper looper) {
        this.looper = looper;
    }

    public Looper getLooper() {
        return looper;
    }

    public void loadWebApp() {
        // Android requires a WebView to be created and used on the UI thread, so setup is posted
        // there.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    OWebView webView = new OWebView(AppContext.getContext());
                    webView.setWebViewClient(new OneWayWebViewClient(webView));
                    webView.setWebChromeClient(new OWebChromeClient(webView));
                    // Scripts in the page reach native code through the object named
                    // webviewbridge.
                    webView.addJavascriptInterface(new WebViewBridge(WebViewApp.this), "webviewbridge");
                    WebViewApp.this.setWebView(webView);
                    String params = "?platform=" + "android" + "&origin=" + encodeParam(config.getOrigin()) +
                            "&version=" + encodeParam(config.getVersion()) +
                            "&appId=" + encodeParam(AppContext.getAppId());
                    // A non-null customRootPath replaces the default web view path.
                    String rootPath = AdConfig.customRootPath != null ? AdConfig.customRootPath : AdConfig.getWebViewPath();
                    loadStartTime = System.nanoTime();
                    String urlString = "file://" + rootPath + params;
                    webView.loadUrl(urlString);
                } catch (Throwable e) {
                    // Any failure during setup, including in encoding, is logged and reported as
                    // INITIALIZE_FAILED instead of escaping the UI thread.
                    Logger.logException("Exception on load webViewApp.", e);
                    WebViewLoader.onInitFailed(OnewaySdkError.INITIALIZE_FAILED, "Exception on load webViewApp: " + e.getMessage());
                }
            }
        });
        // This runs on the calling thread right after the setup is posted, not inside the posted
        // Runnable.
        WebViewLoader.awaitInit();
    }

    private static String encodeParam(String value) throws UnsupportedEncodingException {
        // null becomes an empty value; otherwise UTF-8 form encoding turns spaces into plus signs.
        return value == null ? "" : URLEncoder.encode(value, "UTF-8");
    }

    public static void dispatchEvent(Enum eventType, Enum eventName, Object... eventSpecificParams) {
        WebViewApp app = WebViewApp.getInstance();
        // Events sent before init, or after the instance is cleared, are logged and dropped.
        if (app == null) {
            Logger.error("WebViewApp is null, is sdk inited?");
            return;
        }
        app.sendEvent(eventType, eventName, eventSpecificParams);
    }
}
