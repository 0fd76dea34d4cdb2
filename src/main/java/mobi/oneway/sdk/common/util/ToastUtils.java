/*
 * Shows a toast, defaulting to BaseHelper's context and the short duration. When the calling
 * thread has no looper, the toast is posted to the main thread instead.
 */
package mobi.oneway.sdk.common.util;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils extends BaseHelper {

    public static void showToast(String message) {
        showToast(getContext(), message, Toast.LENGTH_SHORT);
    }

    public static void showToast(final Context context, final String message, final int duration) {
        // A toast needs a Looper on the thread that creates it. Threads without one hand off
        // through runOnUiThread, while background threads with their own looper show the toast
        // directly.
        if (!ThreadUtils.isMainThread() && Looper.myLooper() == null) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, duration).show();
                }
            });
        } else {
            Toast.makeText(context, message, duration).show();
        }
    }
}
