package mobi.oneway.sdk.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mobi.oneway.sdk.OnewayPlacementState;
import mobi.oneway.sdk.base.AdMonitor;
import mobi.oneway.sdk.common.codes.AdType;
import mobi.oneway.sdk.config.AdInitTask;
import mobi.oneway.sdk.config.WebViewLoader;

/**
 * Each ad type's monitor and default placement, and each placement's state, as the page reports
 * them.
 */
public class AdMonitorRegistry {

    /**
     * None of these maps takes a null key or value. A null id or type passed in throws.
     */
    private static final Map<AdType, AdMonitor> monitors = new ConcurrentHashMap<>();
    private static final Map<AdType, String> defaultPlacements = new ConcurrentHashMap<>();
    private static final Map<String, AdType> placementTypes = new ConcurrentHashMap<>();
    private static final Map<String, OnewayPlacementState> placementStates = new ConcurrentHashMap<>();

    /**
     * Registers the monitor and has the page init the type's default placement.
     */
    public static void init(AdType adType, AdMonitor monitor) {
        setListener(adType, monitor);
        WebViewLoader.execute(new AdInitTask(adType));
    }

    public static void setListener(AdType adType, AdMonitor monitor) {
        // A null monitor unregisters the type, since the map can't hold null.
        if (monitor == null) {
            monitors.remove(adType);
        } else {
            monitors.put(adType, monitor);
        }
    }

    public static AdMonitor getMonitor(AdType adType) {
        return monitors.get(adType);
    }

    /**
     * The monitor of the ad type whose placement this is, or null.
     */
    public static AdMonitor getListener(String placementId) {
        // The null check keeps the map from throwing on a null key.
        AdType adType = placementId == null ? null : placementTypes.get(placementId);
        return adType == null ? null : monitors.get(adType);
    }

    /**
     * @param adType the code of an {@link AdType}
     */
    public static void setDefaultPlacement(Integer adType, String placementId) {
        // Also links the placement to the type, so that its events reach the type's monitor.
        AdType type = AdType.fromCode(adType);
        // A null placement id throws here. A later default replaces the earlier one.
        defaultPlacements.put(type, placementId);
        setPlacementType(placementId, type);
    }

    /**
     * Links the placement to its ad type, so that its events reach the type's monitor.
     */
    public static void setPlacementType(String placementId, AdType adType) {
        placementTypes.put(placementId, adType);
    }

    public static String getDefaultPlacement(AdType adType) {
        return defaultPlacements.get(adType);
    }

    public static void setPlacementState(String placementId, String placementState) {
        // The name must match an OnewayPlacementState constant exactly, or valueOf throws. A later
        // report replaces the earlier one.
        placementStates.put(placementId, OnewayPlacementState.valueOf(placementState));
    }

    /**
     * The state of the type's default placement; NOT_AVAILABLE while it has none.
     */
    public static OnewayPlacementState getPlacementState(AdType adType) {
        // Only the default placement counts. Before the page reports any default or state, the
        // result is NOT_AVAILABLE.
        String placementId = defaultPlacements.get(adType);
        OnewayPlacementState state = placementId == null ? null : placementStates.get(placementId);
        return state == null ? OnewayPlacementState.NOT_AVAILABLE : state;
    }

    public static boolean isReady(AdType adType) {
        return getPlacementState(adType) == OnewayPlacementState.READY;
    }
}
