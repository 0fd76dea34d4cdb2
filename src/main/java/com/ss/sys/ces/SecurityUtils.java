package com.ss.sys.ces;

import android.os.Build;

import com.ss.sys.ces.env.EnvDetector;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The service's answer cipher, the environment info that the device report starts from, and two
 * environment checks, all in plain Java.
 */
public class SecurityUtils {

    /**
     * The service answers with a 16-byte IV followed by AES/CBC/PKCS5 cipher text, keyed by the
     * first 16 bytes of the SHA-256 of the app key.
     */
    public static byte[] decrypt(byte[] data) throws GeneralSecurityException {
        // The key comes from SdkProvider.appKey, so createApi must have set it before any answer
        // is decrypted.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(SdkProvider.appKey.getBytes(Charset.forName("UTF-8")));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Data under 16 bytes holds no full IV, and IvParameterSpec throws
        // IllegalArgumentException.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"),
                new IvParameterSpec(data, 0, 16));
        // A wrong key or damaged data fails the padding check and throws.
        return cipher.doFinal(data, 16, data.length - 16);
    }

    /** The device and runtime, as a JSON object's text. */
    public static String getEnvInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("sdk", Build.VERSION.SDK_INT);
            info.put("abi", Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");
            // A null property drops the "vm" key instead of storing null.
            info.put("vm", System.getProperty("java.vm.version"));
        } catch (Throwable thr) {
            // Fields put before a failure stay in the result.
            thr.printStackTrace();
        }
        return info.toString();
    }

    /** True if a Frida agent or gadget library is mapped into this process. */
    public static boolean isFridaDetected() {
        return EnvDetector.isLibraryLoaded("frida-agent") || EnvDetector.isLibraryLoaded("frida-gadget");
    }

    /**
     * 1 if the app's files directory lies inside another app's data (as a virtual-app container
     * puts it), 0 if not.
     */
    public static int checkVirtualApp(String filesDir, String packageName) {
        // For "/data/user/0/com.example.app/files" the segments are "", "data", "user", "0",
        // "com.example.app" and "files". own is 4, and nothing before it has a dot, so the result
        // is 0.
        String[] segments = filesDir.split("/");
        // The app's own data directory: the last one named after the package, else the parent of files.
        int own = segments.length - 2;
        // The search runs from the end, so the deepest segment naming the package wins.
        for (int i = segments.length - 1; i >= 0; i--) {
            if (segments[i].startsWith(packageName)) {
                own = i;
                break;
            }
        }
        // Above it, a directory named like a package is the data of the app that hosts this one.
        for (int i = 0; i < own; i++) {
            // For "/data/data/com.host.app/virtual/com.example.app/files", "com.host.app" lies
            // before own, so the result is 1.
            if (segments[i].contains(".")) {
                return 1;
            }
        }
        return 0;
    }
}
