package stubs.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * What the ad-network stand-ins share: answers that come after a short delay on the main thread
 * (posted to the main looper, so they come as its clock moves, e.g. in {@code ExampleRun.waitUntil}),
 * and the plain solid-coloured views they hand out.
 */
public final class AdStandIn {

    /** How long a network takes to answer, in milliseconds. */
    public static final long DELAY_MS = 100;

    private AdStandIn() {
    }

    /** Runs the task on the main thread after {@link #DELAY_MS}. */
    public static void later(Runnable task) {
        later(1, task);
    }

    /** Runs the task on the main thread after {@code steps} times {@link #DELAY_MS}. */
    public static void later(int steps, Runnable task) {
        new Handler(Looper.getMainLooper()).postDelayed(task, steps * DELAY_MS);
    }

    /** A plain view of one colour, standing for the network's ad view. */
    public static View placeholder(Context context, int color) {
        View view = new View(context);
        view.setBackgroundColor(color);
        return view;
    }
}
