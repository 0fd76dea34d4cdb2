package de.robv.android.xposed;

import java.util.HashMap;

/** Test data: the caches of a hooking framework that has hooked two device APIs. */
public class XposedHelpers {
    /**
     * Keys name a class and member joined by '#'; every cached value is null.
     */
    static HashMap<String, Object> fieldCache = new HashMap<String, Object>();
    static HashMap<String, Object> methodCache = new HashMap<String, Object>();

    static {
        fieldCache.put("android.os.Build#SERIAL", null);
        methodCache.put("android.telephony.TelephonyManager#getDeviceId()#exact", null);
        methodCache.put("java.util.HashMap#get(java.lang.Object)#exact", null);
    }
}
