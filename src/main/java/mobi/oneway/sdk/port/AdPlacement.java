/*
 * Bridge-callable wrappers that pass placement state and the default placement to
 * AdMonitorRegistry, and report splash full visibility.
 */
package mobi.oneway.sdk.port;

import mobi.oneway.sdk.core.AdMonitorRegistry;
import mobi.oneway.sdk.common.codes.JsExposed;
import mobi.oneway.sdk.config.splash.SplashSettings;

public class AdPlacement {
    @JsExposed
    public static void setPlacementState(String placementId, String placementState) {
        AdMonitorRegistry.setPlacementState(placementId, placementState);
    }

    @JsExposed
    public static void setDefaultPlacement(Integer adType, String placementId) {
        AdMonitorRegistry.setDefaultPlacement(adType, placementId);
    }

    @JsExposed
    public static boolean isFullVisible(String placementId) {
        // Reads the global splash setting; placementId does not affect the result.
        return SplashSettings.isFullVisible();
    }

}
