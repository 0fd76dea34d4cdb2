package stubs.gdt;

import com.qq.e.comm.util.AdError;

/**
 * What the gdt stand-ins ({@code com.qq.e.*}) share beside {@link stubs.ads.AdStandIn}: a load
 * needs both ids.
 */
public final class GdtStandIn {
    /** The error code answered when an app id or placement id is empty. */
    public static final int MISSING_ID = 4001;

    private GdtStandIn() {
    }

    /** Null when both ids are given, else the missing-id error. */
    public static AdError checkIds(String appId, String posId) {
        boolean missing = appId == null || appId.isEmpty() || posId == null || posId.isEmpty();
        return missing ? new AdError(MISSING_ID, "appId or posId is empty") : null;
    }
}
