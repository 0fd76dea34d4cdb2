/*
 * Runnable that runs execute and hands any Throwable, Errors included, to onError, so nothing
 * escapes run.
 */
package mobi.oneway.sdk.common.task;

public abstract class SafeRunnable implements Runnable {
    protected abstract void execute();

    @Override
    public void run() {
        try {
            execute();
        } catch (Throwable e) {
            onError(e);
        }
    }

    protected abstract void onError(Throwable e);
}
