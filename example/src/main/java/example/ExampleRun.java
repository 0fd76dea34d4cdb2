package example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubs.oneway.OnewayPageShadow;

/**
 * The host: starts {@link ExampleActivity} under Robolectric and has it run each part of the example.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = OnewayPageShadow.class)
public class ExampleRun {

    /**
     * Runs the main looper, its clock moving with real time, until {@code done} answers true or
     * {@code timeoutMs} has passed.
     */
    public static boolean waitUntil(Callable<Boolean> done, long timeoutMs) throws Exception {
        // Each step sleeps 20 ms of real time, then moves the looper clock by the same 20 ms. done
        // is checked only after a step. On timeout this returns false, and the callers do not
        // check it.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (done.call()) return true;
        }
        return false;
    }

    @Test
    public void run() throws Exception {
        // setup() takes the activity through create, start and resume, so the content view exists.
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // The parts share the AdvertManager singleton and the stubs, so they run in this order.
        activity.runCache();
        activity.runCes();
        activity.runChannels();
        activity.runAdvert();
        activity.runOneway();
    }
}
