package com.ss.sys.ces.api;

import java.util.HashMap;

/**
 * Every method here is implemented by the object SdkProvider.createApi returns.
 */
public interface CesApi {
    String getDeviceID();

    String getAppKey();

    String pullSg();

    String pullVer(String key);

    void reportNow(String scene);

    void SetRegionType(int regionType);

    void setParams(String key, String value);

    void setCustomInfo(HashMap<String, Object> value);

}
