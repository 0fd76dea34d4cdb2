package mobi.oneway.sdk.port;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import mobi.oneway.sdk.core.AdConfig;
import mobi.oneway.sdk.core.AppContext;
import mobi.oneway.sdk.core.SdkConfig;
import mobi.oneway.sdk.common.codes.JsExposed;
import mobi.oneway.sdk.common.util.AppInfo;
import mobi.oneway.sdk.common.util.Base64;
import mobi.oneway.sdk.common.util.CipherUtils;
import mobi.oneway.sdk.common.util.FileUtils;
import mobi.oneway.sdk.common.util.Logger;
import mobi.oneway.sdk.common.util.Md5Utils;
import mobi.oneway.sdk.config.WebViewLoader;
import mobi.oneway.sdk.webbridge.WebViewApp;

/**
 * provides basic android-js bridge methods
 */
public class Kit {

    /**
     * called by Js and told android sdk load finished, the return is the configuration of current sdk, must contains 10 parts
     *
     * @return configuration of current android sdk
     */
    @JsExposed
    public static Object[] loadComplete() {
        Logger.debug("kit loadComplete");

        WebViewApp engine = WebViewApp.getInstance();

        // Without a running WebViewApp the JS side gets an empty array instead of the ten-part
        // configuration, so it must check the length before reading positions.
        if (null == engine) {
            return new Object[0];
        }

        SdkConfig config = engine.getConfig();

        // JS reads this array by position, so the order and count must stay as they are. 230 and
        // "2.3.0" are the numeric and text forms of the same version and should change together.
        return new Object[]{
                AppContext.getPackageName(),
                AppInfo.getAppName(),
                AppContext.getAppId(),
                230,
                "2.3.0",
                AppContext.getChannel(),
                config.getAppKey(),
                config.getUserId(),
                config.getGameId(),
                config.getRegion()
        };
    }

    /**
     * called by js and told android sdk init finished
     */
    @JsExposed
    public static void initComplete() {
        Logger.debug("kit initComplete");
        WebViewLoader.markInited();
    }

    /**
     * print js error
     *
     * @param msg the error message
     */
    @JsExposed
    public static void logError(String msg) {
        Logger.error(msg);
    }

    /**
     * set timeout for show ad
     *
     * @param timeout timeout for show ad
     */
    @JsExposed
    public static void setShowTimeout(Integer timeout) {
        AdConfig.setShowTimeout(timeout);
    }

    /**
     * set debug mode for sdk
     *
     * @param isOpen set debug mode or not
     */
    @JsExposed
    public static void setDebugMode(Boolean isOpen) {
        Logger.setDebugMode(isOpen);
    }

    /**
     * get current debug mode
     *
     * @return debug mode or not
     */
    @JsExposed
    public static boolean getDebugMode() {
        return Logger.isDebugMode();
    }

    /**
     * print js warning
     *
     * @param msg the warning message
     */
    @JsExposed
    public static void logWarning(String msg) {
        Logger.warning(msg);
    }

    /**
     * print js information
     *
     * @param msg the information message
     */
    @JsExposed
    public static void logInfo(String msg) {
        Logger.info(msg);
    }

    /**
     * print js debug message
     *
     * @param msg the debug message
     */
    @JsExposed
    public static void logDebug(String msg) {
        Logger.debug(msg);
    }

    @JsExposed
    public static void reinitialize(){

    }

    /**
     * encrypt text with the given key and iv
     */
    @JsExposed
    public static String ea(String text, String key, String iv){
        try {
            return CipherUtils.encrypt(text, key, iv);
        } catch (Exception e) {
            Logger.logException("Exception on ea.", e);
        }

        // Any failure returns the literal "error" and the exception is only logged, so JS must
        // compare against that string.
        return "error";
    }

    /**
     * decrypt text with the given key and iv
     */
    @JsExposed
    public static String da(String text, String key, String iv){
        try {
            return CipherUtils.decrypt(text, key, iv);
        } catch (Exception e) {
            Logger.logException("Exception on da.", e);
        }

        return "error";
    }

    /**
     * base64 encode text
     */
    @JsExposed
    public static String eb(String text){

        try {
            return Base64.encode(text);
        } catch (UnsupportedEncodingException e) {
            Logger.logException("Exception on eb.", e);
            // On failure the exception text is returned in place of the encoded string.
            return e.toString();
        }
    }

    /**
     * base64 decode text
     */
    @JsExposed
    public static String db(String text){
        return Base64.decode(text);
    }

    /**
     * md5 of the two strings joined
     */
    @JsExposed
    public static String em(String input, String suffix) 
    {   
        // Java string concatenation turns a null part into "null", so a null input or suffix is
        // hashed as that text.
        String text = input + suffix;
        try {
            return Md5Utils.md5(text);
        } catch (UnsupportedEncodingException e) {
            Logger.logException("Exception on em.", e);
            return e.toString();
        }
    }
    
    /**
     * A file of the SDK's folder (a relative path is taken there, as {@link Buffer#download} does);
     * a path outside it is refused.
     */
    @JsExposed
    public static String readFile(String path){
        try {
            // The folder is made canonical so the prefix test below compares resolved paths, with
            // ".." and links already followed on both sides.
            File dir = AdConfig.getCacheDirectory(AppContext.getContext()).getCanonicalFile();
            File file = new File(path).isAbsolute() ? new File(path) : new File(dir, path);
            // The appended separator stops a sibling such as "cache2" from matching "cache". It
            // also means the folder itself is refused and only entries inside it pass.
            if (!file.getCanonicalPath().startsWith(dir.getPath() + File.separator)) {
                throw new IOException("Not in the SDK's folder: " + path);
            }
            return FileUtils.readFile(file);
        } catch (Throwable e) {
            // Every failure, including a refused path, comes back as the exception text, so JS
            // always receives a string.
            return e.toString();
        }
    }
}
