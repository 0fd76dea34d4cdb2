/*
 * Resolves a host name to an IP address for the JavaScript side without blocking the caller.
 * resolve(id, host) checks the host, starts a ResolveTask in the background and returns at once;
 * the outcome arrives later as a RESOLVE event tagged with the same id. The task runs the lookup
 * on its own thread and waits up to 20 seconds, so the listener hears one of success, unknown
 * host, unexpected exception or timeout.
 */
package mobi.oneway.sdk.port;

import android.os.ConditionVariable;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicBoolean;

import mobi.oneway.sdk.common.codes.BridgeModule;
import mobi.oneway.sdk.common.codes.CompletionResult;
import mobi.oneway.sdk.common.codes.JsExposed;
import mobi.oneway.sdk.common.codes.NetworkError;
import mobi.oneway.sdk.common.bridge.ResolveResult;
import mobi.oneway.sdk.common.util.Logger;
import mobi.oneway.sdk.common.util.ThreadUtils;
import mobi.oneway.sdk.webbridge.WebViewApp;

public class Resolve {
    public interface IResolveHostListener {
        void onResolve(String host, String ip);

        void onFailed(String host, NetworkError error, String message);
    }

    @JsExposed
    public static ResolveResult resolve(final String id, String host) {
        // The listener turns each outcome into a RESOLVE event with id and host; failures add the
        // error name and message.
        if (resolve(host, new IResolveHostListener() {
            @Override
            public void onResolve(String host, String ip) {
                WebViewApp.dispatchEvent(BridgeModule.RESOLVE, CompletionResult.COMPLETE, id, host, ip);
            }

            @Override
            public void onFailed(String host, NetworkError error, String message) {
                WebViewApp.dispatchEvent(BridgeModule.RESOLVE, CompletionResult.FAILED, id, host, error.name(), message);
            }
        })) {
            // Success here only means the lookup was started; the address comes later by event.
            return ResolveResult.success(id);
        }

        // An invalid host is reported both by this return value and by the FAILED event the
        // listener already dispatched.
        return ResolveResult.failure(NetworkError.INVALID_HOST, id);
    }

    private static boolean resolve(String host, IResolveHostListener listener) {
        // A host shorter than 3 characters, e.g. "ab", is rejected before any lookup, with the
        // same message as null.
        if (null == host || host.length() < 3) {
            listener.onFailed(host, NetworkError.INVALID_HOST, "Host is NULL");
            return false;
        }

        // 异步进行
        ThreadUtils.runInBackground(new ResolveTask(host, listener));
        return true;
    }

    private static class ResolveTask extends Thread {
        private String host;
        private IResolveHostListener listener;

        ResolveTask(String host, IResolveHostListener listener) {
            this.host = host;
            this.listener = listener;
        }

        @Override
        public void run() {
            // Lets run() wait for the lookup thread but give up after 20000 ms.
            final ConditionVariable cv = new ConditionVariable();
            // the lookup's answer and the timeout: only the first is told
            final AtomicBoolean answered = new AtomicBoolean();
            Thread thread = null;
            try {
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            InetAddress address = InetAddress.getByName(host);
                            String ip = address.getHostAddress();
                            if (answered.compareAndSet(false, true)) {
                                listener.onResolve(host, ip);
                            }
                        } catch (UnknownHostException e) {
                            Logger.logException("Unknown host", e);
                            if (answered.compareAndSet(false, true)) {
                                listener.onFailed(host, NetworkError.UNKNOWN_HOST, e.getMessage());
                            }
                        }
                        // Opened after either outcome so block() below returns early; an exception
                        // other than UnknownHostException skips this and leaves the answer to the
                        // timeout.
                        cv.open();
                    }
                });
                thread.start();
            } catch (Exception e) {
                Logger.logException("resolving host Exception", e);
                listener.onFailed(host, NetworkError.UNEXPECTED_EXCEPTION, e.getMessage());
            }
            // block() returns false when 20 seconds pass without open(); the null check skips the
            // case where starting the thread failed, already reported above.
            if (!cv.block(20000)) {
                if (thread != null && answered.compareAndSet(false, true)) {
                    thread.interrupt();
                    listener.onFailed(host, NetworkError.TIMEOUT, "Timeout");
                }
            }
        }
    }
}
