/*
 * Registration call against the /v2/r endpoint, whose response decides SdkProvider.registered.
 */
package com.ss.sys.ces.net;

import android.content.Context;

import com.ss.sys.ces.SecurityUtils;
import com.ss.sys.ces.SdkProvider;

public class RegisterRequest extends BaseRequest {

    public RegisterRequest(Context context, String baseUrl) {
        super(context, baseUrl);
        // The URL is fixed at construction from the host selected then; the baseUrl argument only
        // reaches the base class.
        requestUrl = ServerConfig.getHostUrl() + "/v2/r" + buildQueryString();
    }

    @Override
    public boolean onResponse(int code, byte[] response) {
        try {
            // Only a 200 with a non-empty body changes registered: a body that decrypts to an
            // empty string sets it false, anything else true; other responses leave it unchanged,
            // and errors are logged.
            if (code == 200 && response != null && response.length > 0) {
                boolean available = !(new String(SecurityUtils.decrypt(response)).equals(""));
                if (available) {
                    SdkProvider.registered = true;
                } else {
                    SdkProvider.registered = false;
                }
            }
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
        return true;
    }
}
