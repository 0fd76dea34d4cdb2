package mobi.oneway.sdk.common.bridge;

import android.os.Looper;

import java.util.ArrayList;

/**
 * The host component of WebView that supports communication with native layer
 *
 */
public interface BridgeHost {

    /**
     * Stores the looper related to the current running host
     * @param looper The {@link Looper} for hosting webview
     */
    void setLooper(Looper looper);

    /**
     * Handle multiple invocations from JavaScript
     * @param result The results of the invocations
     */
    void handleInvocations(ArrayList<ArrayList<Object>> result);

    /**
     * Find {@link MethodRef} that performs the callback
     * from JavaScript
     * @param callbackId The key that to associate the callback
     * @return {@link MethodRef} Reference that binds to {@link java.lang.reflect.Method}
     * @see java.lang.reflect.Method
     */
    MethodRef findCallback(String callbackId);
}
