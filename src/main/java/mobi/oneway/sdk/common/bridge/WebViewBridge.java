/*
 * Entry points that JavaScript in a WebView calls through @JavascriptInterface. handleInvocation
 * parses a JSON batch and runs each entry through BridgeRegistry. It then hands the whole list of
 * responses to the BridgeHost in one call. handleCallback routes a JavaScript reply to the
 * MethodRef the host finds for the given id. The host is given the calling thread's looper before
 * the batch runs.
 */
package mobi.oneway.sdk.common.bridge;

import android.os.Looper;
import android.webkit.JavascriptInterface;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;

import mobi.oneway.sdk.common.util.JsonArrayUtils;
import mobi.oneway.sdk.common.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The bridging component between WebView and native container
 *
 */
public class WebViewBridge {
    private BridgeHost host;

    public WebViewBridge(BridgeHost host) {
        this.host = host;
    }

    /**
     * Handle multiple invocations from JavaScript in JSON format
     *
     * @param invocationsJson The invocation list in JSON format
     */
    @JavascriptInterface
    public void handleInvocation(String invocationsJson) throws JSONException {
        // Records the looper of the thread calling this interface before any invocation is
        // dispatched.
        host.setLooper(Looper.myLooper());
        JSONArray invocations = new JSONArray(invocationsJson);
        ArrayList<ArrayList<Object>> responseArray = new ArrayList<>();
        for (int i = 0, length = invocations.length(); i < length; i++) {
            // Each entry is [className, methodName, params, callbackId], for example ["a.B",
            // "foo", [1], "cb"]. The first two are required and cast to String, so a missing or
            // non-string value throws. params and callbackId are read with opt and may be absent.
            JSONArray invocation = (JSONArray) invocations.get(i);
            responseArray.add(BridgeRegistry.invoke(
                    (String) invocation.get(0),
                    (String) invocation.get(1),
                    JsonArrayUtils.toObjectArray((JSONArray) invocation.opt(2)),
                    (String) invocation.opt(3)));
        }
        // Responses are delivered together in request order, only after the whole batch has run.
        host.handleInvocations(responseArray);
    }

    @JavascriptInterface
    public void handleCallback(String callbackId, String status, String parametersJSON)
            throws JSONException, InvocationTargetException, IllegalAccessException {
        Logger.info("handleCallback " + callbackId + " " + status + " " + parametersJSON);
        Object[] parameters = JsonArrayUtils.toObjectArray(new JSONArray(parametersJSON));
        MethodRef methodRef = host.findCallback(callbackId);
        // An unknown callback id is logged and ignored rather than thrown.
        if (methodRef == null) {
            Logger.warning("NativeCallback Not Found: id=" + callbackId + ", status=" + status
                    + ", parameters=" + Arrays.toString(parameters));
            return;
        }
        try {
            methodRef.invoke(status, parameters);
        } catch (InvocationTargetException | IllegalAccessException | IllegalArgumentException e) {
            Logger.error("Error while invoking method.", e);
            // The error is logged here and then rethrown, so it still reaches the JavaScript-side
            // caller.
            throw e;
        }
    }

}
