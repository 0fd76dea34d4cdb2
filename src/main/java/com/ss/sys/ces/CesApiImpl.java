package com.ss.sys.ces;

import android.content.Context;

import com.ss.sys.ces.api.CesApi;
import com.ss.sys.ces.env.EnvDetector;
import com.ss.sys.ces.net.RegisterRequest;
import com.ss.sys.ces.net.ServerConfig;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.HashMap;

/**
 * The CesApi that SdkProvider.createApi builds. The device report goes to the register service
 * with the params and custom info set so far.
 */
class CesApiImpl implements CesApi {
    private final Context context;
    private final HashMap<String, String> params = new HashMap<String, String>();
    /**
     * Not final because setCustomInfo swaps in a fresh copy instead of changing the map a report
     * may be reading.
     */
    private HashMap<String, Object> customInfo = new HashMap<String, Object>();

    CesApiImpl(Context context) {
        this.context = context;
    }

    @Override
    public String getDeviceID() {
        return SdkProvider.deviceId;
    }

    @Override
    public String getAppKey() {
        return SdkProvider.appKey;
    }

    /** The token of the settings pulled last; empty until they arrive. */
    @Override
    public String pullSg() {
        return CollectSwitch.getSg();
    }

    /** The version the pulled settings give for key; empty if they give none. */
    @Override
    public String pullVer(String key) {
        return CollectSwitch.getVer(key);
    }

    /** Sends the device report now for the scene, unless the settings turned collection off. */
    @Override
    public void reportNow(String scene) {
        // The register report sent by SdkProvider.createApi goes out without this check.
        if (CollectSwitch.isCollectOn()) {
            report(scene);
        }
    }

    /** Picks the service host (ServerConfig's index) for the requests made from now on. */
    @Override
    public void SetRegionType(int regionType) {
        ServerConfig.setHostIndex(regionType);
    }

    @Override
    public synchronized void setParams(String key, String value) {
        params.put(key, value);
    }

    @Override
    public synchronized void setCustomInfo(HashMap<String, Object> value) {
        // Copied, so later changes to the caller's map do not reach reports. Null clears the
        // custom info.
        customInfo = value == null ? new HashMap<String, Object>() : new HashMap<String, Object>(value);
    }

    /**
     * Synchronized with the setters, so a report never sees params or custom info half changed.
     */
    synchronized void report(String scene) {
        JSONObject body = new JSONObject();
        try {
            body.put("scene", scene);
            body.put("report", EnvDetector.buildDetectionReport(context));
            body.put("params", new JSONObject(params));
            body.put("custom", new JSONObject(customInfo));
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
        // POST (1) with a JSON body (1).
        new RegisterRequest(context, ServerConfig.getHostUrl())
                .startRequest(1, 1, body.toString().getBytes(Charset.forName("UTF-8")));
    }
}
