/*
 * Lets the JavaScript side turn network change notifications on or off and read the current
 * network state, using one shared listener that forwards each connect or disconnect as a NETWORK
 * event to the web view.
 */
package mobi.oneway.sdk.port;

import mobi.oneway.sdk.common.codes.BridgeModule;
import mobi.oneway.sdk.common.codes.JsExposed;
import mobi.oneway.sdk.common.codes.NetworkState;
import mobi.oneway.sdk.common.util.NetworkMonitor;
import mobi.oneway.sdk.webbridge.WebViewApp;

public class Network {
    /**
     * One static instance is needed so that removeListener gets the same object that addListener
     * registered.
     */
    private static final NetworkMonitor.ConnectivityDisconnectListener LISTENER = new NetworkMonitor.ConnectivityDisconnectListener() {
        @Override
        public void onConnected(NetworkMonitor.NetworkType networkType) {
            boolean isWifi = networkType == NetworkMonitor.NetworkType.wifi;
            int networkTypeCode = NetworkMonitor.getNetworkTypeCode();
            // Connect events carry a wifi flag and the numeric type code; disconnect events carry
            // nothing extra.
            WebViewApp.dispatchEvent(BridgeModule.NETWORK, NetworkState.CONNECTED, isWifi, networkTypeCode);
        }

        @Override
        public void onDisconnected() {
            WebViewApp.dispatchEvent(BridgeModule.NETWORK, NetworkState.DISCONNECTED);
        }
    };

    @JsExposed
    public static void setConnectionMonitoring(Boolean isOpen) {
        if (isOpen) {
            NetworkMonitor.addListener(LISTENER);
        } else {
            NetworkMonitor.removeListener(LISTENER);
        }
    }

    @JsExposed
    public static String getNetworkType() {
        return NetworkMonitor.getNetworkState().name();
    }
}
