package mobi.oneway.sdk.core;

import org.junit.Test;

import mobi.oneway.sdk.OnewayPlacementState;
import mobi.oneway.sdk.common.codes.AdType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class AdMonitorRegistryTest {

    @Test
    public void aTypeIsReadyWhenItsDefaultPlacementIs() {
        // Before banner has a default placement, its state is NOT_AVAILABLE.
        assertEquals(OnewayPlacementState.NOT_AVAILABLE, AdMonitorRegistry.getPlacementState(AdType.banner));
        // The state is given as the enum constant's name.
        AdMonitorRegistry.setPlacementState("banner-1", "READY");
        assertFalse("not the default placement yet", AdMonitorRegistry.isReady(AdType.banner));
        AdMonitorRegistry.setDefaultPlacement(AdType.banner.getCode(), "banner-1");
        assertTrue(AdMonitorRegistry.isReady(AdType.banner));
        // Readiness follows the default placement's current state, not whether it was ever ready.
        AdMonitorRegistry.setPlacementState("banner-1", "NO_FILL");
        assertFalse(AdMonitorRegistry.isReady(AdType.banner));
        assertEquals(OnewayPlacementState.NO_FILL, AdMonitorRegistry.getPlacementState(AdType.banner));
    }

    @Test
    public void aPlacementsEventsGoToItsTypesMonitor() {
        mobi.oneway.sdk.OWInterstitialAdListener monitor = new mobi.oneway.sdk.OWInterstitialAdListener() {
            public void onAdReady() { }
            public void onAdShow(String tag) { }
            public void onAdClick(String tag) { }
            public void onAdClose(String tag, mobi.oneway.sdk.OnewayAdCloseType type) { }
            public void onAdFinish(String tag, mobi.oneway.sdk.OnewayAdCloseType type, String sessionId) { }
            public void onSdkError(mobi.oneway.sdk.OnewaySdkError error, String message) { }
        };
        AdMonitorRegistry.setListener(AdType.recommend, monitor);
        // Listeners are kept per type. A placement reaches one only once it is that type's
        // default.
        assertNull(AdMonitorRegistry.getListener("recommend-1"));
        AdMonitorRegistry.setDefaultPlacement(AdType.recommend.getCode(), "recommend-1");
        assertSame(monitor, AdMonitorRegistry.getListener("recommend-1"));
    }
}
