package stubs.gdt;

import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

/**
 * What the gdt stand-ins ({@code com.qq.e.*}) share: a load with both ids fills after a short delay
 * on the main thread.
 */
public final class GdtStandIn {
    /** How long a load takes before it fills, and a shown ad's steps apart, in milliseconds. */
    public static final long DELAY_MS = 100;
    /** The error code answered when an app id or placement id is empty. */
    public static final int MISSING_ID = 4001;

    private GdtStandIn() {
    }

    /** Null when both ids are given, else the missing-id error. */
    public static AdError checkIds(String appId, String posId) {
        boolean missing = appId == null || appId.isEmpty() || posId == null || posId.isEmpty();
        return missing ? new AdError(MISSING_ID, "appId or posId is empty") : null;
    }

    /** Runs the task on the main thread after {@code steps} times DELAY_MS. */
    public static void later(int steps, Runnable task) {
        new Handler(Looper.getMainLooper()).postDelayed(task, steps * DELAY_MS);
    }

}
