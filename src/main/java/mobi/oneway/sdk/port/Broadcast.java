/*
 * Lets bridge code add and remove broadcast listeners in BroadcastRegistry, turning a JSON array
 * of event names into a String array before registering.
 */
package mobi.oneway.sdk.port;

import mobi.oneway.sdk.common.codes.JsExposed;
import mobi.oneway.sdk.common.codes.JsonError;
import mobi.oneway.sdk.common.bridge.ResolveResult;
import mobi.oneway.sdk.utils.BroadcastRegistry;

import org.json.JSONArray;
import org.json.JSONException;

public class Broadcast {
	
	public Broadcast() {
	}

    @JsExposed
    public static ResolveResult addBroadcastListener(String broadcastName, JSONArray events) {
        // Same as the three-argument form with no session id.
        return addBroadcastListener(broadcastName, null, events);
    }
    
    @JsExposed
    public static ResolveResult addBroadcastListener(String broadcastName, String sessionId, JSONArray events) {
        try {
            // An empty event list registers nothing but still reports success.
            if (events.length() == 0)
                return ResolveResult.success();

            String[] eventNames = new String[events.length()];

            for (int i = 0; i < eventNames.length; i++)
                eventNames[i] = events.getString(i);

            BroadcastRegistry.addListener(broadcastName, sessionId, eventNames);
            return ResolveResult.success();
        } catch (JSONException e) {
            // A JSONException while reading entries happens before addListener runs, so nothing is
            // registered and JSON_ERROR is returned.
            return ResolveResult.failure(JsonError.JSON_ERROR);
        }
    }

    @JsExposed
    public static void removeBroadcastListener(String broadcastName) {
        BroadcastRegistry.removeListener(broadcastName);
    }

    @JsExposed
    public static void removeAllBroadcastListeners() {
        BroadcastRegistry.removeAllListeners();
    }

}
