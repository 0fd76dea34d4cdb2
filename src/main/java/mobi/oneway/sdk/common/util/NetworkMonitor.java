/*
 * Reports the device's current connectivity and notifies registered listeners when it changes.
 * Listeners live in a concurrent map used as a set. The connectivity broadcast receiver is
 * registered with the context when the first listener is added and unregistered when the last is
 * removed, guarded by an atomic flag. On each broadcast the receiver rereads the active network
 * and calls onConnected for a connected state, or onDisconnected on listeners that implement the
 * disconnect interface.
 */
package mobi.oneway.sdk.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class NetworkMonitor extends BaseHelper {

    public interface ConnectivityListener {
        void onConnected(NetworkType networkType);
    }

    /**
     * One-shot: the first connected broadcast removes it from the listener set, then calls
     * onWifiStateChanged with true only for a Wi-Fi network, so later changes are not delivered.
     * Removing itself while the receiver iterates is allowed because ConcurrentHashMap iterators
     * are weakly consistent.
     */
    public static abstract class ConnectivityCallback implements ConnectivityListener {

        public abstract void onWifiStateChanged(boolean isWifi);

        @Override
        public void onConnected(NetworkType networkType) {
            NetworkMonitor.removeListener(this);
            onWifiStateChanged(NetworkType.wifi.equals(networkType));
        }
    }

    public interface ConnectivityDisconnectListener extends ConnectivityListener {
        void onDisconnected();
    }

    public enum NetworkType {
        none, wifi, mobile
    }

    /**
     * Every value is presentMarker and only the keys matter; put returning null tells addListener
     * that the listener was new.
     */
    private static final Map<ConnectivityListener, Object> listeners = new ConcurrentHashMap<>();
    private static final Object presentMarker = new Object();
    private static final ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
    /**
     * True while connectivityReceiver is registered; compareAndSet keeps register and unregister
     * from running twice when adds and removes race.
     */
    private static final AtomicBoolean receiverRegistered = new AtomicBoolean(false);

    public static boolean isConnected() {
        return getNetworkState() != NetworkType.none;
    }

    /**
     * Returns 99 on Wi-Fi; otherwise, including when there is no connection at all, it returns
     * TelephonyManager.getNetworkType(), or 0 if no telephony service is available.
     */
    public static int getNetworkTypeCode() {
        NetworkType networkState = getNetworkState();

        if (networkState == NetworkType.wifi) {
            return 99;
        }

        TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony == null) {
            return 0;
        }
        return telephony.getNetworkType();
    }

    /**
     * Connected Wi-Fi is wifi and any other connected type is mobile. A missing connectivity
     * manager, no active network or a disconnected network all give none.
     */
    @NonNull
    public static NetworkType getNetworkState() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == manager) {
            return NetworkType.none;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return NetworkType.wifi;
            } else {
                return NetworkType.mobile;
            }
        }
        return NetworkType.none;
    }

    /**
     * Adding a listener that is already present changes nothing and leaves the receiver
     * registration untouched.
     */
    public static void addListener(ConnectivityListener listener) {
        if (listeners.put(listener, presentMarker) == null) {
            updateReceiverRegistration();
        }
    }

    /**
     * Returns false if the listener was not registered; otherwise the receiver is unregistered
     * when this removal empties the set.
     */
    public static boolean removeListener(ConnectivityListener listener) {
        if (listeners.remove(listener) != null) {
            updateReceiverRegistration();
            return true;
        }
        return false;
    }

    private static void updateReceiverRegistration() {
        if (!listeners.isEmpty()) {
            registerConnectivityReceiver();
        } else {
            unregisterConnectivityReceiver();
        }
    }

    private static void registerConnectivityReceiver() {
        if (receiverRegistered.compareAndSet(false, true)) {
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            getContext().registerReceiver(connectivityReceiver, intentFilter);
        }
    }

    private static void unregisterConnectivityReceiver() {
        if (receiverRegistered.compareAndSet(true, false)) {
            getContext().unregisterReceiver(connectivityReceiver);
        }
    }

    /**
     * Ignores the intent contents and queries getNetworkState, so listeners see the state at
     * delivery time. A disconnect reaches only ConnectivityDisconnectListener implementations;
     * plain listeners hear nothing until the next connection.
     */
    private static class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkType state = NetworkMonitor.getNetworkState();
            Logger.info("Oneway Sdk connectivity state change: " + state);

            for (ConnectivityListener listener : listeners.keySet()) {
                if (state != NetworkType.none) {
                    listener.onConnected(state);
                } else if (listener instanceof ConnectivityDisconnectListener) {
                    ((ConnectivityDisconnectListener) listener).onDisconnected();
                }
            }
        }
    }

}
