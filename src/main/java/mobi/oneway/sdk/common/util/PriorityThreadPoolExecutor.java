/*
 * Thread pool whose waiting tasks are ordered by an integer priority. Every Runnable is wrapped in
 * PriorityTask, which compares by priority so the PriorityBlockingQueue hands out lower values
 * first; plain execute uses priority 0. Failures are logged rather than thrown, both at submission
 * and inside the task.
 */
package mobi.oneway.sdk.common.util;

import android.support.annotation.NonNull;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * a thread pool executor with priority queue
 */
public class PriorityThreadPoolExecutor extends ThreadPoolExecutor {

    public PriorityThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit) {
        // The queue is unbounded, so once corePoolSize threads are busy, new tasks wait in the
        // queue instead of adding threads up to maximumPoolSize; the ordering only affects tasks
        // that are queued.
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, new PriorityBlockingQueue<Runnable>());
    }

    @Override
    public void execute(Runnable command) {
        executeWithPriority(command, 0);
    }

    /**
     * A rejection or any other throwable from submission is logged and swallowed, so the caller
     * cannot tell that the task was dropped.
     */
    public void executeWithPriority(Runnable command, int priority) {
        try {
            super.execute(new PriorityTask(command, priority));
        } catch (Throwable e) {
            Logger.logException("Exception on execute runnable: " + command, e);
        }
    }

    static class PriorityTask implements Comparable, Runnable {
        private Runnable task;
        private int priority;

        public PriorityTask(Runnable task, int priority) {
            this.task = task;
            this.priority = priority;
        }

        /**
         * Negative when this priority is lower, e.g. 1 against 5 gives -4, so priority 1 leaves
         * the queue before 5.
         */
        public int comparePriority(@NonNull PriorityTask another) {
            return priority - another.priority;
        }

        @Override
        public void run() {
            try {
                task.run();
            } catch (Throwable e) {
                Logger.logException("Exception on execute runnable: " + task, e);
            }
        }

        @Override
        public int compareTo(@NonNull Object o) {
            return comparePriority((PriorityTask) o);
        }
    }

}
