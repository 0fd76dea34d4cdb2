package mobi.oneway.sdk.port;

import android.os.Build;

import java.util.Locale;

import mobi.oneway.sdk.common.codes.JsExposed;
import mobi.oneway.sdk.common.util.EmulatorDetector;
import mobi.oneway.sdk.common.util.NetworkMonitor;
import mobi.oneway.sdk.common.util.ScreenUtils;
import mobi.oneway.sdk.common.util.TelephonyUtils;
import mobi.oneway.sdk.core.AppContext;

/**
 * The device facts the page asks for.
 */
public class MobileInfo {

    @JsExposed
    public static String getModel() {
        return Build.MODEL;
    }

    @JsExposed
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    @JsExposed
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    @JsExposed
    public static int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    @JsExposed
    public static String getLanguage() {
        // The locale's full form, such as en_US, not only the language.
        return Locale.getDefault().toString();
    }

    @JsExposed
    public static int getScreenWidth() {
        return ScreenUtils.getWidth();
    }

    @JsExposed
    public static int getScreenHeight() {
        return ScreenUtils.getHeight();
    }

    @JsExposed
    public static int getScreenDensity() {
        // Dots per inch, such as 480, not a scale factor.
        return ScreenUtils.getDensityDpi();
    }

    @JsExposed
    public static String getOperatorName() {
        // Null when no telephony service is returned.
        return TelephonyUtils.getOperatorName();
    }

    @JsExposed
    public static int getNetworkTypeCode() {
        return NetworkMonitor.getNetworkTypeCode();
    }

    @JsExposed
    public static boolean isEmulator() {
        // Receives a null context until the SDK has been given an activity.
        return EmulatorDetector.isEmulator(AppContext.getContext());
    }
}
