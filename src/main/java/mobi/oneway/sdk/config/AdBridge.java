package mobi.oneway.sdk.config;

import android.os.ConditionVariable;

import java.lang.reflect.Method;

import mobi.oneway.sdk.core.AdConfig;
import mobi.oneway.sdk.common.bridge.ResultStatus;
import mobi.oneway.sdk.webbridge.WebViewApp;

import org.json.JSONObject;

/**
 * Synchronous wrappers around web-app calls; each blocks until its callback or AdConfig's timeout.
 */
public class AdBridge {

    /**
     * One static latch per call kind, so two overlapping show or fetch calls overwrite each
     * other's latch.
     */
    private static ConditionVariable fetchLatch;
    private static ConditionVariable showLatch;

    /**
     * @param placementId 广告位
     * @param impressData 广告PV上报信息
     * @param event       事件
     * @param fetch       是否立即加载该广告位
     * @return 结果是否为OK
     */
    public static boolean show(String placementId, JSONObject impressData, String event, boolean fetch) {
        try {
            Method callback = AdBridge.class.getMethod("onShowResult", ResultStatus.class);
            showLatch = new ConditionVariable();
            WebViewApp.getInstance().invokeMethod("webview", "show", callback, placementId, fetch, event, impressData);
            // A false return means no OK arrived before the timeout; it is not an exception.
            return showLatch.block(AdConfig.getTimeout());
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * @param placementId 广告位
     * @return 预加载结果是否为OK
     */
    public static boolean fetchAd(String placementId) {
        try {
            Method callback = AdBridge.class.getMethod("onFetchResult", ResultStatus.class);
            fetchLatch = new ConditionVariable();
            WebViewApp.getInstance().invokeMethod("webview", "fetchAd", callback, placementId);
            // Any callback releases the wait, so true means a reply arrived, not that the result
            // was OK.
            return fetchLatch.block(AdConfig.getTimeout());
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // show result callback, looked up by name via reflection
    public static void onShowResult(ResultStatus result) {
        // Only an OK result releases show; other results time out and return false.
        if (showLatch != null && ResultStatus.OK.equals(result)) {
            showLatch.open();
        }
    }

    // fetch result callback, looked up by name via reflection
    public static void onFetchResult(ResultStatus result) {
        if (fetchLatch == null) {
            return;
        }
        fetchLatch.open();
    }

    // rethrows checked exceptions unchanged without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
