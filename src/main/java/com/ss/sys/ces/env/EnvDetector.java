/*
 * Collects signs that the process runs under a hooking framework or an altered runtime and packs
 * them into one JSON report. buildDetectionReport is the entry point: it starts from the native
 * environment string of SecurityUtils, then adds 0/1 flags from the Xposed, Substrate and Frida
 * checks, a virtual-app value, and an "api" array. The Xposed and Substrate checks each need two
 * kinds of evidence together: a matching path in the process memory maps and a matching frame in
 * the current call stack. The "api" list comes from HookScanner's cache scan on runtimes reporting
 * a 2.x VM version, and otherwise from reflection on a fixed set of methods.
 */
package com.ss.sys.ces.env;

import android.content.ContentResolver;
import android.content.Context;

import com.ss.sys.ces.SecurityUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnvDetector {
    private static String tag = EnvDetector.class.getSimpleName();

    /**
     * The jar name and Substrate package are matched as substrings of mapped file paths, while the
     * two class names are compared exactly against stack-frame class names.
     */
    private static String xposedJarName = "XposedBridge.jar";
    private static String xposedBridgeClass = "de.robv.android.xposed.XposedBridge";
    private static String substratePackage = "com.saurik.substrate";
    private static String substrateHookClass = "com.saurik.substrate.MS$2";

    /**
     * Reads this process's own /proc/<pid>/maps, collects the distinct paths of mapped .so and
     * .jar files, and reports whether any path contains the given text.
     */
    public static boolean isLibraryLoaded(String libraryFeature) {
        try {
            Set<String> set = new HashSet<String>();
            int pid = android.os.Process.myPid();
            String maps = "/proc/" + pid + "/maps";
            FileReader fileReader = new FileReader(maps);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                // Only mappings whose line ends in .so or .jar are kept; anonymous and other
                // mappings are skipped.
                if (line.endsWith(".so") || line.endsWith(".jar")) {
                    // The path is the last space-separated field; for example, a line ending in
                    // "/system/framework/XposedBridge.jar" yields
                    // "/system/framework/XposedBridge.jar", which contains the jar name.
                    int lastSpace = line.lastIndexOf(" ");
                    String path = line.substring(lastSpace + 1);
                    set.add(path);
                }
            }
            bufferedReader.close();
            for (String entry : set) {
                if (entry.contains(libraryFeature)) {
                    return true;
                }
            }
        } catch (Throwable thr) {
            // Any failure opening or reading the maps file counts as not loaded.
            return false;
        }
        return false;
    }

    public static boolean hasXposedStackTrace() {
        try {
            // Throwing and catching a throwaway exception captures the current thread's call
            // stack, so the frames are those of whatever chain led to this call.
            throw new Exception("");
        } catch (Exception e) {
            for (StackTraceElement element : e.getStackTrace()) {
                if (element.getClassName().equals(xposedBridgeClass)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasSubstrateStackTrace() {
        try {
            throw new Exception("");
        } catch (Exception e) {
            // Counts ZygoteInit frames seen so far; the second one ends the scan with true.
            int cnt = 0;
            for (StackTraceElement element : e.getStackTrace()) {
                // ZygoteInit appearing twice in the stack means an injected zygote frame
                if (element.getClassName().equals("com.android.internal.os.ZygoteInit")) {
                    if (++cnt == 2) {
                        return true;
                    }
                }

                if (element.getClassName().equals(substrateHookClass)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isNativeMethod(String className, String methodName, Class... parameterTypes) {
        try {
            Class<?> clazz = Class.forName(className);
            // getDeclaredMethod needs the exact parameter types, so overloaded targets such as
            // Settings.Secure.getString(ContentResolver, String) must pass them; a missing class
            // or method lands in the catch, is logged, and gives false.
            Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
            int modifiers = method.getModifiers();

            if (Modifier.isNative(modifiers)) {
                return true;
            }
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
        return false;
    }

    public static boolean hasXposed(Context context) {
        // from jar
        if (isLibraryLoaded(xposedJarName) && hasXposedStackTrace()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean hasCydia(Context context) {
        // Same two-part rule as hasXposed: a mapped path containing the Substrate package and a
        // matching stack frame.
        if (isLibraryLoaded(substratePackage) && hasSubstrateStackTrace()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean hasFrida() {
        return SecurityUtils.isFridaDetected();
    }

    /**
     * Checks eight fixed methods in turn and lists, in check order, those whose declared modifiers
     * include native, each written as "class.method()" without parameter types; the list is empty
     * when none qualify.
     */
    public static LinkedList<String> getSuspiciousApis(Context context) {
        LinkedList<String> linkedList = new LinkedList<String>();

        String clazz = "android.telephony.TelephonyManager";
        String method = "getDeviceId";
        if (isNativeMethod(clazz, method)) {
            linkedList.add(clazz + "." + method + "()");
        }

        clazz = "android.telephony.TelephonyManager";
        method = "getLine1Number";
        if (isNativeMethod(clazz, method)) {
            linkedList.add(clazz + "." + method + "()");
        }

        clazz = "android.telephony.TelephonyManager";
        method = "getSubscriberId";
        if (isNativeMethod(clazz, method)) {
            linkedList.add(clazz + "." + method + "()");
        }

        clazz = "android.app.ActivityManager";
        method = "isUserAMonkey";
        if (isNativeMethod(clazz, method)) {
            linkedList.add(clazz + "." + method + "()");
        }

        clazz = "android.provider.Settings$Secure";
        method = "getString";
        if (isNativeMethod(clazz, method, ContentResolver.class, String.class)) {
            linkedList.add(clazz + "." + method + "()");
        }

        clazz = "android.net.wifi.WifiInfo";
        method = "getMacAddress";
        if (isNativeMethod(clazz, method)) {
            linkedList.add(clazz + "." + method + "()");
        }

        clazz = "java.lang.System";
        method = "getProperty";
        if (isNativeMethod(clazz, method, String.class)) {
            linkedList.add(clazz + "." + method + "()");
        }

        clazz = "android.os.Debug";
        method = "isDebuggerConnected";
        if (isNativeMethod(clazz, method)) {
            linkedList.add(clazz + "." + method + "()");
        }

        return linkedList;
    }

    private static boolean isVmVersion2() {
        String property = System.getProperty("java.vm.version");
        // For example "2.1.0" gives true, while "1.6.0" or a missing property gives false.
        return property != null && property.startsWith("2");
    }

    /**
     * Builds the report returned to callers; each detector flag is written as 1 or 0.
     */
    public static JSONObject buildDetectionReport(Context context) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(SecurityUtils.getEnvInfo());
        } catch (Throwable thr) {
            thr.printStackTrace();
        }

        try {
            // If the native string is missing or not valid JSON, an empty object is used instead,
            // so the result is never null.
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }

            if (hasXposed(context)) {
                jsonObject.put("xposed", 1);
            } else {
                jsonObject.put("xposed", 0);
            }

            if (hasCydia(context)) {
                jsonObject.put("cydia", 1);
            } else {
                jsonObject.put("cydia", 0);
            }

            if (hasFrida()) {
                jsonObject.put("frida", 1);
            } else {
                jsonObject.put("frida", 0);
            }

            // The virtual-app value is whatever SecurityUtils returns for this app's files
            // directory and package name.
            jsonObject.put("vapp", SecurityUtils.checkVirtualApp(context.getFilesDir().getAbsolutePath(), context.getPackageName()));

            if (isVmVersion2()) {
                // HookScanner's first use runs its cache scan, so the matched list reflects the
                // caches at that moment.
                jsonObject.put("api", new JSONArray(HookScanner.getInstance().getMatchedItems()));
            } else {
                jsonObject.put("api", new JSONArray(EnvDetector.getSuspiciousApis(context)));
            }
        } catch (Throwable thr) {
            thr.printStackTrace();
        }

        return jsonObject;
    }
}
