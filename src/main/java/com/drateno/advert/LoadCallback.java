package com.drateno.advert;

/**
 * What a channel reports after a load: filled, or failed with type 5 (configuration missing) or
 * type 6 (the network's own error, with its code and message).
 */
public interface LoadCallback {

    void onLoaded(String advertCode);

    /**
     * The code and message are passed to ErrorCollector together with the type.
     */
    void onFailed(int type, int code, String message, String advertCode);
}
