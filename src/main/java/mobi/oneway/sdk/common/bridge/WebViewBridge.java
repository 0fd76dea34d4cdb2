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
     * @param result The invocation list in JSON format
     */
    @JavascriptInterface
    public void handleInvocation(String result) throws JSONException {
        host.setLooper(Looper.myLooper());
        JSONArray arr = new JSONArray(result);
        ArrayList<ArrayList<Object>> responseArray = new ArrayList<>();
        for (int i = 0, length = arr.length(); i < length; i++) {
            JSONArray arr1 = (JSONArray) arr.get(i);
            responseArray.add(BridgeRegistry.invoke(
                    (String) arr1.get(0),
                    (String) arr1.get(1),
                    JsonArrayUtils.toObjectArray((JSONArray) arr1.opt(2)),
                    (String) arr1.opt(3)));
        }
        host.handleInvocations(responseArray);
    }

    @JavascriptInterface
    public void handleCallback(String callbackId, String status, String parametersJSON)
            throws JSONException, InvocationTargetException, IllegalAccessException {
        Logger.info("handleCallback " + callbackId + " " + status + " " + parametersJSON);
        Object[] parameters = JsonArrayUtils.toObjectArray(new JSONArray(parametersJSON));
        MethodRef methodRef = host.findCallback(callbackId);
        if (methodRef == null) {
            Logger.warning("NativeCallback Not Found: id=" + callbackId + ", status=" + status
                    + ", parameters=" + Arrays.toString(parameters));
            return;
        }
        try {
            methodRef.invoke(status, parameters);
        } catch (InvocationTargetException | IllegalAccessException | IllegalArgumentException e) {
            Logger.error("Error while invoking method.", e);
            throw e;
        }
    }

}
