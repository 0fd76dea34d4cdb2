/*
 * Lists members that Xposed has resolved through its helper caches and reports those that touch
 * device-identity or debugging APIs. The single instance scans once, in its constructor, so
 * foundItems reflects the caches as they stood at the first getInstance call. scanXposedCaches
 * loads the helper class, and collectCacheKeys copies keys from its three reflection caches into
 * foundItems, skipping common library packages; getMatchedItems then filters those keys against
 * suspiciousPrefixes and rewrites them into "class.member" form. When the helper class cannot be
 * loaded or instantiated, foundItems stays empty and every match list is empty.
 */
package com.ss.sys.ces.env;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class HookScanner {
    private static HookScanner instance = null;

    public Set<String> foundItems = new HashSet<String>();

    /**
     * Prefixes compared with startsWith against cache keys in "class#member" form; the last entry
     * matches any key under the com.ss. package.
     */
    private String[] suspiciousPrefixes = {"android.os.Build#SERIAL",
                "android.os.Build#PRODUCT",
                "android.os.Build#DEVICE",
                "android.os.Build#FINGERPRINT",
                "android.os.Build#MODEL",
                "android.os.Build#BOARD",
                "android.os.Build#BRAND",
                "android.os.Build#BOOTLOADER",
                "android.os.Build#HARDWARE",
                "android.os.SystemProperties#get(java.lang.String,java.lang.String)",
                "android.os.SystemProperties#get(java.lang.String)",
                "java.lang.System#getProperty(java.lang.String)",
                "android.telephony.TelephonyManager#getDeviceId()",
                "android.telephony.TelephonyManager#getSubscriberId()",
                "android.net.wifi.WifiInfo#getMacAddress()",
                "android.os.Debug#isDebuggerConnected()",
                "android.app.ActivityManager#isUserAMonkey()",
                "com.ss."
    };

    private HookScanner() {
        scanXposedCaches();
    }

    public static HookScanner getInstance() {
        // The null check runs under the class lock, so concurrent first calls still create one
        // instance and run one scan.
        synchronized (HookScanner.class) {
            if (instance == null) {
                instance = new HookScanner();
            }
        }
        return instance;
    }

    public void scanXposedCaches() {
        try {
            ClassLoader classLoader = ClassLoader.getSystemClassLoader();
            Class<?> helpersClass = classLoader.loadClass("de.robv.android.xposed.XposedHelpers");
            // The instance serves only as a receiver for the field reads; any failure here,
            // including a missing class, is swallowed.
            Object helpersObject = helpersClass.newInstance();
            if (helpersObject != null) {
                collectCacheKeys(helpersObject, "fieldCache");
                collectCacheKeys(helpersObject, "methodCache");
                collectCacheKeys(helpersObject, "constructorCache");
            }
        } catch (Throwable thr) {

        }
    }

    private void collectCacheKeys(Object helpersObject, String cacheName) {
        try {
            Class<?> helpersClass = helpersObject.getClass();
            Field field = helpersClass.getDeclaredField(cacheName);
            field.setAccessible(true);
            // The cache is read as a HashMap keyed by string; an absent field or a value of
            // another type ends in the catch and adds nothing.
            HashMap<String, ?> hashMap = (HashMap<String, ?>)field.get(helpersObject);
            Set<String> keys = hashMap.keySet();

            if (keys != null && !keys.isEmpty()) {
                for (String key: keys) {
                    if (key != null && key.length() > 0) {
                        // Keys are lowercased before comparing, so exclusions match whatever the
                        // case; for example "java.util.HashMap#get" is dropped.
                        if (!key.toLowerCase().startsWith("android.support") &&
                            !key.toLowerCase().startsWith("javax.") &&
                            !key.toLowerCase().startsWith("android.webkit") &&
                            !key.toLowerCase().startsWith("java.util") &&
                            !key.toLowerCase().startsWith("android.widget") &&
                            !key.toLowerCase().startsWith("sun.")) {

                            foundItems.add(key);
                        }
                    }
                }
            }
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
    }

    public ArrayList<String> getMatchedItems() {
        ArrayList<String> matchedItems = new ArrayList<>();
        for (String foundItem: foundItems) {
            for (String suspiciousPrefix: suspiciousPrefixes) {
                if (foundItem.startsWith(suspiciousPrefix)) {
                    // For example "android.telephony.TelephonyManager#getDeviceId()#exact" becomes
                    // "android.telephony.TelephonyManager.getDeviceId()": the match suffix is cut
                    // first, then the remaining "#" turns into ".".
                    String item = foundItem.replace(")#exact", ")");
                    item = item.replace(")#bestmatch", ")");
                    item = item.replace("#", ".");
                    if (item.length() > 0) {
                        matchedItems.add(item);
                    }
                }
            }
        }
        return matchedItems;
    }
}
