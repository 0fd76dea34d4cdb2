package stubs.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * What the ad-network stand-ins share: answers that come after a short delay on the main thread,
 * and the plain solid-coloured views they hand out. The delay is waited off the main thread, so a
 * run that idles the main looper (as {@code ExampleRun.waitUntil} does) sees the answer.
 */
public final class AdStandIn {

    /** How long a network takes to answer, in milliseconds. */
    public static final long DELAY_MS = 100;

    private AdStandIn() {
    }

    /** Runs the task on the main thread after {@link #DELAY_MS}. */
    public static void later(final Runnable task) {
        final Handler main = new Handler(Looper.getMainLooper());
        Thread waiter = new Thread(() -> {
            try {
                Thread.sleep(DELAY_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            main.post(task);
        }, "ad-stand-in");
        waiter.setDaemon(true);
        waiter.start();
    }

    /** A plain view of one colour, standing for the network's ad view. */
    public static View placeholder(Context context, int color) {
        View view = new View(context);
        view.setBackgroundColor(color);
        return view;
    }
}
