package mobi.oneway.sdk.common.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadUtils {

    /**
     * Fixed at three worker threads.
     */
    private final static PriorityThreadPoolExecutor pool = new PriorityThreadPoolExecutor(3, 3, 1, TimeUnit.SECONDS);

    /**
     * A single thread, so scheduled tasks never overlap each other.
     */
    private final static ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);

    /**
     * Running task on UI thread as soon as possible
     */
    public static void runOnUiThread(Runnable task) {
        runOnUiThread(task, 0);
    }

    /**
     * Running task on UI thread after a certain time
     * @param task runnable task to be run on UI thread
     * @param delay The time to run the task after
     */
    public static void runOnUiThread(Runnable task, long delay) {
        try {
            // On the main thread with no delay, the task runs inline and finishes before this
            // returns. Otherwise it is posted to the main looper.
            if (delay <= 0 && isMainThread()) {
                task.run();
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(task, delay);
            }
        } catch (Throwable e) {
            // Exceptions from a task run inline are logged here instead of reaching the caller.
            Logger.error("Error on runOnUiThread.", e);
        }
    }

    /**
     * Check if the current running thread is main thread
     *
     * @return true for UI thread false otherwise
     */
    public static boolean isMainThread() {
        return Thread.currentThread().equals(Looper.getMainLooper().getThread());
    }

    /**
     * Run a runnable in the background
     * @param task The task should be running in background
     */
    public static void runInBackground(Runnable task) {
        // All background work shares the pool at priority 20.
        pool.executeWithPriority(task, 20);
    }

    /**
     * Simple method to run different task in the thread pool
     * @param task The task to be run asynchronously
     * @param priority Priority of the task
     */
    public static void execute(Runnable task, int priority) {
        pool.executeWithPriority(task, priority);
    }

    /**
     * Run certain task after a given period of time
     * @param task The task to be run asynchronously
     * @param delay The period of time to wait before the execution
     */
    public static void schedule(Runnable task, long delay) {
        // The delay is in milliseconds.
        scheduler.schedule(task, delay, TimeUnit.MILLISECONDS);
    }
}
