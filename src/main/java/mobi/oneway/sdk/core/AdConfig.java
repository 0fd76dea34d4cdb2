package mobi.oneway.sdk.core;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;

/**
 * Where the SDK keeps its files, the loaded configuration and the ad calls' timeout.
 */
public class AdConfig {

    /**
     * The configuration that {@link SdkConfig#load()} fetched last, or null.
     */
    public static JSONObject loadedConfig;

    /**
     * A page to load instead of the downloaded one, when set.
     */
    public static String customRootPath;

    /**
     * 10 000 ms until the page sets another value.
     */
    private static int showTimeout = 10 * 1000;

    /**
     * Null for a null context, and also when the folder neither exists nor can be created.
     */
    public static File getCacheDirectory(Context context) {
        if (context == null) {
            return null;
        }
        File dir = new File(context.getFilesDir(), "OnewaySdk");
        return dir.exists() || dir.mkdirs() ? dir : null;
    }

    /**
     * The local copy of the page, or null before the SDK has a context.
     */
    public static String getWebViewPath() {
        File dir = getCacheDirectory(AppContext.getContext());
        return dir == null ? null : new File(dir, "webview.html").getAbsolutePath();
    }

    /**
     * How long, in ms, a call to the page waits for its answer.
     */
    public static int getTimeout() {
        return showTimeout;
    }

    /**
     * A null timeout throws when it is unboxed.
     */
    public static void setShowTimeout(Integer timeout) {
        showTimeout = timeout;
    }
}
