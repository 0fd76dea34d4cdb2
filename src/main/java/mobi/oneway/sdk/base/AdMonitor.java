package mobi.oneway.sdk.base;

import mobi.oneway.sdk.OnewayAdCloseType;
import mobi.oneway.sdk.OnewaySdkError;

/**
 * What the page reports about one ad type's placements, as {@link mobi.oneway.sdk.port.Monitor}
 * hands it on.
 */
public interface AdMonitor {

    void onAdReady();

    void onAdShow(String tag);

    void onAdClick(String tag);

    void onAdClose(String tag, OnewayAdCloseType type);

    void onAdFinish(String tag, OnewayAdCloseType type, String sessionId);

    /**
     * AdMonitorImpl treats this as final, and nothing after it reaches its listener.
     */
    void onSdkError(OnewaySdkError error, String message);
}
