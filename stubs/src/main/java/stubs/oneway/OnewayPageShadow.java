package stubs.oneway;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the web-view SDK's ad page, which needs a JavaScript engine that Robolectric lacks:
 * a Robolectric shadow of {@link WebView} (register it with {@code @Config(shadows =
 * OnewayPageShadow.class)}) that plays the page the SDK loads from a file. It reads the page's
 * {@code page-config} block (each ad type code's placements, the first its default; the reward of
 * the rewarded ones), calls the SDK's ports through the {@code webviewbridge} interface as the
 * page's script would, and answers what the SDK asks through {@code window.nativebridge.*}: on
 * load it reports Kit.loadComplete, the default placements and Kit.initComplete; initAd makes a
 * listed placement ready; show of a listed one opens the ad (Unit.open) and reports show, click,
 * finish and close through Monitor, each a step on the main looper. A placement that the file does
 * not list gets the page's error: the call answers ERROR, and Monitor.sendErrorEvent reports it.
 */
@Implements(WebView.class)
public class OnewayPageShadow extends ShadowWebView {

    private static final String PORTS = "mobi.oneway.sdk.port.";
    private static final List<String> RECEIVED = new CopyOnWriteArrayList<>();
    private static volatile boolean answering = true;

    private JSONObject config;
    private int calls;

    /** What the SDK has asked, answered or told the page so far: "module.method [args]", or the answers' or event's args. */
    public static List<String> received() {
        return new ArrayList<>(RECEIVED);
    }

    /** A page that stops answering the SDK's calls (still taking them down), or answers again. */
    public static void setAnswering(boolean answering) {
        OnewayPageShadow.answering = answering;
    }

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        if (!url.startsWith("file://")) {
            return;
        }
        try {
            File file = new File(url.substring("file://".length()).replaceFirst("\\?.*$", ""));
            String html = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            int start = html.indexOf('>', html.indexOf("id=\"page-config\"")) + 1;
            config = new JSONObject(html.substring(start, html.indexOf("</script>", start)));
        } catch (Exception e) {
            throw new IllegalStateException("page not readable: " + url, e);
        }
        step(() -> {
            call("Kit", "loadComplete");
            JSONObject placements = config.getJSONObject("placements");
            for (Iterator<String> it = placements.keys(); it.hasNext(); ) {
                String type = it.next();
                JSONArray ids = placements.getJSONArray(type);
                call("AdPlacement", "setDefaultPlacement", Integer.valueOf(type), ids.getString(0));
                for (int i = 0; i < ids.length(); i++) {
                    call("AdPlacement", "setPlacementState", ids.getString(i), "WAITING");
                }
            }
            call("Kit", "initComplete");
        });
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        super.evaluateJavascript(script, resultCallback);
        int open = script.indexOf('(');
        String function = script.substring(script.indexOf("nativebridge.") + "nativebridge.".length(), open);
        try {
            JSONArray args = new JSONArray(script.substring(open + 1, script.lastIndexOf(')')));
            if (function.equals("handleInvocation")) {
                handleInvocation(args);
            } else {
                RECEIVED.add(args.toString());
            }
        } catch (Exception e) {
            throw new IllegalStateException("page could not run: " + script, e);
        }
    }

    /** [module, method, callbackId, params...] */
    private void handleInvocation(JSONArray args) throws Exception {
        final String method = args.getString(0) + "." + args.getString(1);
        RECEIVED.add(method + " " + args.toString());
        if (!answering) {
            return;
        }
        final String callbackId = args.optString(2, null);
        final String placementId;
        if (method.equals("webview.initAd")) {
            placementId = args.getJSONArray(4).getString(0);
        } else if (method.equals("webview.show")) {
            placementId = args.getString(3);
        } else {
            step(() -> answer(callbackId, "ERROR"));
            return;
        }
        if (typeOf(placementId) == null) {
            step(() -> {
                answer(callbackId, "ERROR");
                call("Monitor", "sendErrorEvent", placementId, "SHOW_ERROR", "The page has no placement " + placementId);
            });
            return;
        }
        step(() -> {
            answer(callbackId, "OK");
            if (method.equals("webview.show")) {
                show(placementId);
            } else {
                call("AdPlacement", "setPlacementState", placementId, "READY");
                call("Monitor", "sendReadyEvent", placementId);
            }
        });
    }

    private void show(String placementId) throws Exception {
        String requestId = "request-" + (++calls);
        String callbackData = "1".equals(typeOf(placementId)) ? config.getJSONObject("reward").toString() : "";
        step(() -> {
            call("Unit", "open");
            call("Monitor", "sendShowEvent", placementId, requestId);
        });
        step(() -> call("Monitor", "sendClickEvent", placementId, requestId));
        step(() -> call("Monitor", "sendFinishEvent", placementId, "COMPLETED", requestId, callbackData));
        step(() -> {
            call("Monitor", "sendCloseEvent", placementId, "COMPLETED", requestId);
            call("Unit", "close");
        });
    }

    /** The ad type code under which the page file lists the placement, or null. */
    private String typeOf(String placementId) throws Exception {
        JSONObject placements = config.getJSONObject("placements");
        for (Iterator<String> it = placements.keys(); it.hasNext(); ) {
            String type = it.next();
            JSONArray ids = placements.getJSONArray(type);
            for (int i = 0; i < ids.length(); i++) {
                if (ids.getString(i).equals(placementId)) {
                    return type;
                }
            }
        }
        return null;
    }

    /** Calls a port as the page's script does: webviewbridge.handleInvocation([[class, method, [params], id]]). */
    private void call(String port, String method, Object... params) throws Exception {
        JSONArray invocation = new JSONArray().put(PORTS + port).put(method).put(new JSONArray(params))
                .put("PAGE_" + (++calls));
        bridge().getClass().getMethod("handleInvocation", String.class)
                .invoke(bridge(), new JSONArray().put(invocation).toString());
    }

    /** Answers a native call as the page does: webviewbridge.handleCallback(id, status, []). */
    private void answer(String callbackId, String status) throws Exception {
        if (callbackId != null) {
            bridge().getClass().getMethod("handleCallback", String.class, String.class, String.class)
                    .invoke(bridge(), callbackId, status, "[]");
        }
    }

    private Object bridge() {
        return getJavascriptInterface("webviewbridge");
    }

    private interface Step {
        void run() throws Exception;
    }

    /** Runs a step of the page's script later on the main looper, as the page's event loop would. */
    private static void step(Step step) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                step.run();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
