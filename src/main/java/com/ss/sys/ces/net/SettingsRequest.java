/*
 * Fetches remote collection settings from /v2/s and applies them to CollectSwitch when they pass
 * its check.
 */
package com.ss.sys.ces.net;

import android.content.Context;

import com.ss.sys.ces.SecurityUtils;
import com.ss.sys.ces.CollectSwitch;

public class SettingsRequest extends BaseRequest {
    public SettingsRequest(Context context, String baseUrl) {
        super(context, baseUrl);
        requestUrl = ServerConfig.getHostUrl() + "/v2/s" + buildQueryString();
    }

    @Override
    public boolean onResponse(int code, byte[] response) {
        boolean result = false;
        String resp = "";
        try {
            // Unlike registration, a 200 with an empty body is still decrypted and checked; the
            // config is applied only when isValidConfig accepts it, and the returned flag does not
            // affect the base class retries.
            if (code == 200 && response != null) {
                resp = new String(SecurityUtils.decrypt(response));
                result = CollectSwitch.isValidConfig(resp);
                if (result) {
                    CollectSwitch.applyConfig(resp);
                }
            }
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
        return result;
    }
}
