package com.ss.sys.ces.api;

import android.content.Context;

import com.ss.sys.ces.SdkProvider;

/**
 * api manager of ces sdk.
 */
public class CesManager {

    private static volatile CesApi api = null;

    /**
     * get instance of CesApi, creating it on first call.
     *
     * @return CesApi
     */
    public static CesApi getInstance(Context context, String appKey) {
        // Double-checked creation, so only one instance is ever built; the field is volatile, so
        // no thread sees it before it is fully built. Later calls ignore their context and appKey.
        if (api == null) {
            synchronized (CesManager.class) {
                if (api == null) {
                    api = SdkProvider.createApi(context, appKey);
                }
            }
        }
        return api;
    }

    /**
     * get instance of CesApi.
     * it returns null if no instance was created yet.
     *
     * @return CesApi
     */
    public static CesApi getInstance() {
        // No lock is taken here, so this may return null until the two-argument overload has run.
        return api;
    }

}
