package mobi.oneway.sdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mobi.oneway.sdk.common.codes.ActionType;
import mobi.oneway.sdk.common.codes.BridgeModule;
import mobi.oneway.sdk.common.util.Logger;
import mobi.oneway.sdk.core.AppContext;
import mobi.oneway.sdk.webbridge.WebViewApp;

/**
 * Forwards the system broadcasts the page names to the page, under the name it gave them.
 */
public class BroadcastRegistry {

    /**
     * Keyed by the page's listener name. A name holds at most one receiver, because addListener
     * unregisters the previous one first.
     */
    private static final Map<String, BroadcastReceiver> receivers = new ConcurrentHashMap<>();

    public static void addListener(final String name, final String sessionId, String[] actions) {
        // Re-adding a name replaces its receiver, so the old one never stays registered after it
        // has left the map.
        removeListener(name);
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                JSONObject extras = new JSONObject();
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    for (String key : bundle.keySet()) {
                        try {
                            // JSONObject.wrap turns arrays, collections and maps into JSON. An
                            // extra that throws is logged and left out, and the remaining extras
                            // are still sent.
                            extras.put(key, JSONObject.wrap(bundle.get(key)));
                        } catch (Exception e) {
                            Logger.warning("Broadcast extra skipped: " + key);
                        }
                    }
                }
                // An intent without data is forwarded with an empty string, never null.
                String data = intent.getDataString() == null ? "" : intent.getDataString();
                WebViewApp.dispatchEvent(BridgeModule.BROADCAST, ActionType.ACTION, name, sessionId, intent.getAction(), data, extras);
            }
        };
        receivers.put(name, receiver);
        AppContext.getContext().registerReceiver(receiver, filter);
    }

    public static void removeListener(String name) {
        BroadcastReceiver receiver = receivers.remove(name);
        if (receiver != null) {
            AppContext.getContext().unregisterReceiver(receiver);
        }
    }

    public static void removeAllListeners() {
        // removeListener deletes from the map while this loop walks its keys. ConcurrentHashMap's
        // iterator allows that without a ConcurrentModificationException.
        for (String name : receivers.keySet()) {
            removeListener(name);
        }
    }
}
